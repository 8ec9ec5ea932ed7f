/*
 * Holds one stroke sample: float position and width plus an int alpha, all public and set by the
 * constructor.
 */
package app.editor.brush;

public class StrokeSample {
    public int alpha;
    public float width;
    public float x;
    public float y;

    public StrokeSample(float x, float y, float width, int alpha) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.alpha = alpha;
    }
}
