/*
 * Callback contract that delivers one selected StickerGroup to its listener.
 */
package app.sticker.shop.adapter;

import app.sticker.entity.StickerGroup;

public interface CategorySelectListener {
    void onCategorySelected(StickerGroup group);
}
