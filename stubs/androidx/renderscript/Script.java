/*
 * Stand-in for androidx.renderscript.Script (see RenderScript.java): global variables are kept
 * by slot, and forEach runs the kernel in Java (ScriptC supplies the kernels).
 */
package androidx.renderscript;

import java.util.HashMap;
import java.util.Map;

public class Script {
    public static final class FieldID {
        public final int slot;

        FieldID(int slot) {
            this.slot = slot;
        }
    }

    public static final class KernelID {
        public final int slot;

        KernelID(int slot) {
            this.slot = slot;
        }
    }

    public static final class LaunchOptions {
    }

    public final RenderScript rs;
    public final Map<Integer, Object> vars = new HashMap<>();

    Script(RenderScript rs) {
        this.rs = rs;
    }

    public void setVar(int index, float v) {
        vars.put(index, v);
    }

    public void setVar(int index, int v) {
        vars.put(index, v);
    }

    public void setVar(int index, Allocation v) {
        vars.put(index, v);
    }

    protected FieldID createFieldID(int slot, Element e) {
        return new FieldID(slot);
    }

    protected KernelID createKernelID(int slot, int sig, Element ein, Element eout) {
        return new KernelID(slot);
    }

    /**
     * Empty here, so a Script that is not a ScriptC runs no kernel and leaves aout unchanged; the
     * library launches the kernel on the allocations.
     */
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
    }

    float floatVar(int index, float def) {
        Object o = vars.get(index);
        return o instanceof Number ? ((Number) o).floatValue() : def;
    }
}
