/*
 * Receives one int value each time it changes, with nothing else passed.
 */
package app.editor.listener;

public interface IntValueListener {
    void onValueChanged(int value);
}
