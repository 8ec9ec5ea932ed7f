/*
 * Receives slider start, change, stop, apply, reset and finish calls, and exposes float progress
 * and value.
 */
package app.editor.listener;

public interface SliderListener {
    void onApply();

    void onChange();

    void onFinish();

    void onReset();

    void onStart();

    void onStop();

    float getProgress();

    float getValue();
}
