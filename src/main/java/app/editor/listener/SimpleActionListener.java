/*
 * Has just two callbacks, onAction and onCancel, neither taking arguments.
 */
package app.editor.listener;

public interface SimpleActionListener {
    void onAction();

    void onCancel();
}
