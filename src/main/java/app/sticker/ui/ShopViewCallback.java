/*
 * Operations a shop screen exposes: attach a fragment, refresh, clear or select a sticker.
 */
package app.sticker.ui;

import androidx.fragment.app.Fragment;

import app.sticker.entity.Sticker;

public interface ShopViewCallback {
    void attachFragment(Fragment fragment);

    void refreshView();

    void clearSelection();

    void selectSticker(Sticker sticker);
}
