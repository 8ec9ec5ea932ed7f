/*
 * Holds an array of drawables with an index and a count; nothing ties the index or the count to
 * the array length, so callers must keep them consistent.
 */
package poster.model;

import android.graphics.drawable.Drawable;

public class DrawableGroup {
    public Drawable[] drawables;
    public int index;
    public int count;

    public Drawable[] getDrawables() {
        return drawables;
    }


    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
