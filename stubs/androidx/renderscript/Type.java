/* Stand-in for androidx.renderscript.Type (see RenderScript.java): a 2D size of one element. */
package androidx.renderscript;

public class Type {
    public final Element element;
    public final int x;
    public final int y;

    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return 0;
    }

    public int getCount() {
        return x * y;
    }

    /**
     * Always false here, as is hasMipmaps; the library reflects the built type.
     */
    public boolean hasFaces() {
        return false;
    }

    public boolean hasMipmaps() {
        return false;
    }

    public Element getElement() {
        return element;
    }
}
