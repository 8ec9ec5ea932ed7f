/* Stand-in for androidx.renderscript.Element (see RenderScript.java): the element kind only. */
package androidx.renderscript;

public class Element {
    public final String kind;

    Element(String kind) {
        this.kind = kind;
    }

    /**
     * A new Element is made on each call, whereas the library caches one per context.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element("U8_4");
    }

    public static Element F32(RenderScript rs) {
        return new Element("F32");
    }

    public static Element I32(RenderScript rs) {
        return new Element("I32");
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element("ALLOCATION");
    }

    public boolean isCompatible(Element e) {
        return e != null && kind.equals(e.kind);
    }
}
