/*
 * Controls visibility: show, hide, reset, and report whether it is showing.
 */
package app.media.ui;

public interface ToolbarController {
    void show();

    boolean isShowing();

    void hide();

    void reset();
}
