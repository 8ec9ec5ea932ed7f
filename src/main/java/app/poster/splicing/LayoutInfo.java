/*
 * A plain holder that pairs a label with a SplicingLayout and a SplicingSticker, each set and read
 * through simple accessors.
 */
package app.poster.splicing;

import app.sticker.entity.SplicingSticker;

public class LayoutInfo {
    public String label;
    public SplicingLayout loadTask;
    public SplicingSticker sticker;

    public String getLabel() {
        return this.label;
    }

    public SplicingLayout getLoadTask() {
        return this.loadTask;
    }

    public SplicingSticker getSticker() {
        return this.sticker;
    }



    /**
     * There is no null check, so any value passed in, null included, replaces the current layout.
     */
    public void setLoadTask(SplicingLayout loadTask) {
        this.loadTask = loadTask;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // The position is not stored
    public void setPosition(int position) {
    }

    public void setSticker(SplicingSticker splicingSticker) {
        this.sticker = splicingSticker;
    }
}
