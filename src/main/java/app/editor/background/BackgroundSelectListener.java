/*
 * Callback that receives the BackgroundItem a user picked in BackgroundAdapter.
 */
package app.editor.background;

public interface BackgroundSelectListener {
    void onBackgroundSelected(BackgroundItem backgroundItem);
}
