/*
 * Reports an int mode and whether it is selected, plus finish and enabled state.
 */
package app.editor.listener;

public interface ModeListener {
    void onFinish();

    void onModeChanged(int mode, boolean selected);

    void setEnabled(boolean enabled);
}
