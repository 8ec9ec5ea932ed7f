/*
 * Holds one checked id that can be read, set and reported on change, plus enabled state.
 */
package app.editor.listener;

public interface CheckableGroup {
    int getCheckedId();

    void onCheckedChanged(int checkedId);

    void setEnabled(boolean enabled);

    void setCheckedId(int checkedId);
}
