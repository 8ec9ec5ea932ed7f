/*
 * Reports text entry being shown or hidden, an int position move, text together with its color,
 * reset and finish.
 */
package app.editor.listener;

public interface TextInputListener {
    void onFinish();

    void onHide();

    void onPositionChanged(int x, int y);

    void onReset();

    void onShow();

    void onTextChanged(String str, int color);
}
