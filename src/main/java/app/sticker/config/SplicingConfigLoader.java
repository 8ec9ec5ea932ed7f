/*
 * Contract for anything that can start loading the splicing collage configuration.
 */
package app.sticker.config;

public interface SplicingConfigLoader {

    void loadSplicingConfig();
}
