/*
 * Slider lifecycle calls start, stop, apply, reset and finish, with float progress and value
 * getters.
 */
package app.editor.listener;

public interface SeekBarListener {
    void onApply();

    float getProgress();

    float getValue();

    void onFinish();

    void onReset();

    void onStart();

    void onStop();
}
