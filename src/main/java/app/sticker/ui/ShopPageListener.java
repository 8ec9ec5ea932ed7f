/*
 * Callback asking a shop page to refresh its contents.
 */
package app.sticker.ui;

public interface ShopPageListener {
    void onPageRefresh();
}
