/*
 * Bundles a poster page's layout, its template sticker and a path string behind plain getters and
 * setters; each field stays null until it is set.
 */
package app.poster.element;

import app.sticker.entity.PosterSticker;

public class PosterPage {

    public PosterLayout layout;
    public PosterSticker template;
    public String path;

    public PosterLayout getLayout() {
        return layout;
    }

    public PosterSticker getTemplate() {
        return template;
    }

    public String getPath() {
        return path;
    }

    public void setLayout(PosterLayout layout) {
        this.layout = layout;
    }

    public void setTemplate(PosterSticker template) {
        this.template = template;
    }


    public void setIndexHint(int indexHint) {

    }

    public void setPath(String path) {
        this.path = path;
    }
}
