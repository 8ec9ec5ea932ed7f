/*
 * Controls a view: show, hide, click, reset and enable; color set as red, green and blue ints;
 * four drawables; a label, a size, a float value with a from-user flag; and the selected index.
 */
package app.editor.listener;

import android.graphics.drawable.Drawable;

public interface ViewController {
    int getColor();

    int getSelectedIndex();

    void hide();

    void onClick();

    void reset();

    void setEnabled(boolean enabled);

    void setColor(int red, int green, int blue);

    void setDrawables(int left, int top, int right, int bottom, Drawable[] drawableArr);

    void setLabel(String label, int color, int size, int style);

    void setSize(int width, int height);

    void setValue(float value, boolean fromUser);

    void show();
}
