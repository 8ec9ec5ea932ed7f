/*
 * Contract for anything that can start loading the sticker configuration.
 */
package app.sticker.config;

public interface StickerConfigLoader {

    void loadStickerConfig();
}
