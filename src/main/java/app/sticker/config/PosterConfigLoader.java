/*
 * Contract for anything that can start loading the poster collage configuration.
 */
package app.sticker.config;

public interface PosterConfigLoader {

    void loadPosterConfig();
}
