/*
 * Reports a boolean toggle state, either with an animate flag or with a position, plus enabled and
 * visible state.
 */
package app.editor.listener;

public interface ToggleListener {
    void onStateChanged(boolean checked, boolean animate);

    void onToggle(boolean checked, int position);

    void setEnabled(boolean enabled);

    void setVisible(boolean visible);
}
