/*
 * Reports a changed set of colors as a single int array.
 */
package app.editor.listener;

public interface ColorListener {
    void onColorsChanged(int[] colors);
}
