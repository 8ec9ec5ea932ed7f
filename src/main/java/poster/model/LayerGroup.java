/*
 * Groups a list of ImageInfo children with a z-index and a top and left offset.
 */
package poster.model;

import java.util.List;

public class LayerGroup {

    public int zIndex;
    /**
     * Stored as given and not copied, so later changes to the caller's list show through
     * getChildren.
     */
    public List<ImageInfo> children;
    public int top;
    public int left;

    public int getZIndex() {
        return zIndex;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public List<ImageInfo> getChildren() {
        return children;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setChildren(List<ImageInfo> children) {
        this.children = children;
    }

    public void setOrder(int[] resDsOrders) {

    }
}
