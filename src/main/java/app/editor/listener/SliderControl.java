/*
 * Drives a slider through show, hide, start, stop, apply and reset, with float progress and value
 * getters.
 */
package app.editor.listener;

public interface SliderControl {
    void apply();

    float getProgress();

    float getValue();

    void hide();

    void reset();

    void show();

    void start();

    void stop();
}
