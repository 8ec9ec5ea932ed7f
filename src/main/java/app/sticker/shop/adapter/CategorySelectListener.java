package app.sticker.shop.adapter;

import app.data.model.StickerGroup;

/**
 * Receives the chosen group; the interface sets no rule about null.
 */
public interface CategorySelectListener {
    void onCategorySelected(StickerGroup group);
}
