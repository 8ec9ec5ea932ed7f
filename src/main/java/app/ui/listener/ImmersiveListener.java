/*
 * Declares two argument-less callbacks, one for entering and one for leaving immersive mode.
 */
package app.ui.listener;

public interface ImmersiveListener {
    void onImmersiveEnter();

    void onImmersiveExit();
}
