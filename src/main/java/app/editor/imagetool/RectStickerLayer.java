/*
 * A bitmap sticker whose rect is given directly, either as width by height from the origin or as
 * an explicit RectF; it reports a target size of -1 and writes no extra parameters.
 */
package app.editor.imagetool;

import android.graphics.RectF;
import android.util.JsonWriter;

import app.splicing.layer.BaseLayer2;
import sticker.image.BitmapSticker;

public class RectStickerLayer extends BitmapSticker {
    public RectStickerLayer(int width, int height, BaseLayer2 host) {
        this(new RectF(0, 0, width, height), host);
    }

    public RectStickerLayer(RectF rectF, BaseLayer2 host) {
        super(rectF, host);
    }

    @Override
    public int getTargetSize() {
        return -1;
    }

    @Override
    public void writeSubParams(JsonWriter writer) {

    }
}
