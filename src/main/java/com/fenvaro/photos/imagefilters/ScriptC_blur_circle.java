/*
 * Gives Java access to the globals and the single kernel of a compiled RenderScript script, whose
 * 32-bit and 64-bit bitcode come from BlurCircleBitCode. Every setter pushes its value into a
 * numbered script slot with setVar and stores a Java copy, which the getter returns without
 * querying the script. forEach_dualBlur rejects input and output allocations that are not
 * four-channel 8-bit or whose shapes differ. It then launches kernel slot 1.
 */
package com.fenvaro.photos.imagefilters;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.FieldPacker;
import androidx.renderscript.RSRuntimeException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.Script;
import androidx.renderscript.ScriptC;
import androidx.renderscript.Type;

import photo.editor.image.core.BlurCircleBitCode;

public class ScriptC_blur_circle extends ScriptC {
    private static final String RESOURCE_NAME = "blur_circle";

    /**
     * Slot numbers of the script globals. The setters and getFieldID_ methods use the same numbers
     * written as literals, so both must change together.
     */
    private static final int G_IN_IDX = 2;

    private static final int RADIUS_IDX = 3;

    private static final int CLICK_Y_IDX = 6;

    private static final int G_WIDTH_IDX = 0;

    private static final int TYPE_IDX = 9;

    private static final int G_HEIGHT_IDX = 1;

    private static final int CIRCLE_IDX = 7;

    private static final int STRENGTH_IDX = 8;

    private static final int OFFSET_IDX = 4;

    private static final int CLICK_X_IDX = 5;

    /**
     * The kernel slot that forEach_dualBlur launches, which is also the slot handed to
     * createKernelID.
     */
    private static final int DUAL_BLUR_IDX = 1;

    private FieldPacker fpI32;

    private FieldPacker fpAllocation;

    private Element allocationElement;

    private FieldPacker fpF32;

    /**
     * The element used to validate both allocations in forEach_dualBlur.
     */
    private Element u8x4Element;

    private Element f32Element;

    private Element i32Element;

    /**
     * Java-side mirrors of the script globals. Apart from the constructor, they are written only
     * by the set_ methods.
     */
    private float strength;

    private float clickX;

    private float offset;

    private float clickY;

    private float radius;

    private int type;

    private int gHeight;

    private float circle;

    private Allocation gIn;

    private int gWidth;

    public ScriptC_blur_circle(RenderScript rs) {
        // Passing both bitcode variants under "blur_circle" lets the runtime choose the one for
        // the process word size.
        super(rs, "blur_circle", BlurCircleBitCode.getBitCode32(), BlurCircleBitCode.getBitCode64());
        u8x4Element = Element.U8_4(rs);
        allocationElement = Element.ALLOCATION(rs);
        f32Element = Element.F32(rs);
        i32Element = Element.I32(rs);

        // default values
        radius = 3.0f;
        // These are assigned to the Java fields alone, without setVar, so the getters return them
        // before any set_ call.
        offset = 1.0f;
        circle = 0.0f;
        strength = 3.0f;
        type = 1;
    }

    public void forEach_dualBlur(Allocation ain, Allocation aout) {
        // A null LaunchOptions covers the whole allocation.
        forEach_dualBlur(ain, aout, null);
    }

    //
    // private field Get and Set,  e.g. get_a, set_a.
    //

    public Script.FieldID getFieldID_circle() {
        return createFieldID(7, null);
    }

    public float get_circle() {
        return circle;
    }

    /**
     * The lock pairs setVar with the field write against other setters on this object; the getters
     * do not take it.
     */
    public synchronized void set_circle(float v) {
        setVar(7, v);
        circle = v;
    }

    public Script.FieldID getFieldID_clickX() {
        return createFieldID(5, null);
    }

    public float get_clickX() {
        return clickX;
    }

    public synchronized void set_clickX(float v) {
        setVar(5, v);
        clickX = v;
    }

    public Script.FieldID getFieldID_clickY() {
        return createFieldID(6, null);
    }

    public float get_clickY() {
        return clickY;
    }

    public synchronized void set_clickY(float v) {
        setVar(6, v);
        clickY = v;
    }

    public Script.FieldID getFieldID_gHeight() {
        return createFieldID(1, null);
    }

    public int get_gHeight() {
        return gHeight;
    }

    public synchronized void set_gHeight(int v) {
        setVar(1, v);
        gHeight = v;
    }

    public Script.FieldID getFieldID_gIn() {
        return createFieldID(2, null);
    }

    public Allocation get_gIn() {
        return gIn;
    }

    public synchronized void set_gIn(Allocation v) {
        setVar(2, v);
        gIn = v;
    }

    public Script.FieldID getFieldID_gWidth() {
        return createFieldID(0, null);
    }

    public int get_gWidth() {
        return gWidth;
    }

    public synchronized void set_gWidth(int v) {
        setVar(0, v);
        gWidth = v;
    }

    public Script.FieldID getFieldID_offset() {
        return createFieldID(4, null);
    }

    public float get_offset() {
        return offset;
    }

    public synchronized void set_offset(float v) {
        setVar(4, v);
        offset = v;
    }

    public Script.FieldID getFieldID_radius() {
        return createFieldID(3, null);
    }

    public float get_radius() {
        return radius;
    }

    public synchronized void set_radius(float v) {
        setVar(3, v);
        radius = v;
    }

    public Script.FieldID getFieldID_strength() {
        return createFieldID(8, null);
    }

    public float get_strength() {
        return strength;
    }

    public synchronized void set_strength(float v) {
        setVar(8, v);
        strength = v;
    }

    public Script.FieldID getFieldID_type() {
        return createFieldID(9, null);
    }

    public int get_type() {
        return type;
    }

    public synchronized void set_type(int v) {
        setVar(9, v);
        type = v;
    }

    //
    // kernel ID
    //

    public Script.KernelID getKernelID_dualBlur() {
        // Uses the same slot 1 as DUAL_BLUR_IDX. The ID serves script-group building, not direct
        // launches.
        return createKernelID(1, 59, null, null);
    }

    public void forEach_dualBlur(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        // Each dimension is compared separately. For example, 640x480 against 480x640 has equal
        // counts but a different X, so it throws.
        if ((tIn.getCount() != tOut.getCount()) ||
                (tIn.getX() != tOut.getX()) ||
                (tIn.getY() != tOut.getY()) ||
                (tIn.getZ() != tOut.getZ()) ||
                (tIn.hasFaces() != tOut.hasFaces()) ||
                (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // The kernel reads the globals as the setters last wrote them, since none are set here.
        forEach(DUAL_BLUR_IDX, ain, aout, null, sc);
    }

}
