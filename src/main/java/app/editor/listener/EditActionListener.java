/*
 * Host-side hooks for opening editor panels: one open method per panel, of which openPoster and
 * openSplicing take a show flag, plus a busy query and a panel visibility switch.
 */
package app.editor.listener;

/**
 * The category bar's actions: each opens one editor panel on the host.
 */
public interface EditActionListener {
    void openLayout();

    void openRatio();

    void openBorder();

    void openCustom();

    void openPoster(boolean show);

    void openSplicing(boolean show);

    void openBackground();

    void openFreeBackground();

    void openSticker();

    void openCrop();

    void openDraw();

    void openText();

    void openAdjust();

    void openCurve();

    void openFilter();

    void openWhiteBalance();

    void openVignette();

    void openFocus();

    void openBeauty();

    void openDoubleExposure();

    void openFreeRatio();

    /**
     * Returns whether the host reports itself busy; what counts as busy is left entirely to the
     * implementer.
     */
    boolean isBusy();

    void setPanelVisible(boolean visible);
}
