/*
 * Slider lifecycle calls start, change, stop, apply, reset and finish, with float progress and
 * value getters.
 */
package app.editor.listener;

public interface SeekListener {
    void onApply();

    float getProgress();

    float getValue();

    void onChange();

    void onFinish();

    void onReset();

    void onStart();

    void onStop();
}
