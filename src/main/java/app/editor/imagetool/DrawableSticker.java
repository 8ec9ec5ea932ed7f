/*
 * Shows an editor sticker's drawable as a movable element once an asynchronous load hands it over
 * through onResult. Until then drawable and bounds are null and drawContent draws nothing.
 * onResult sizes bounds from the drawable at the current scale and runs initTransform. For a
 * sticker that was not restored from JSON, it then moves the sticker by a random offset and plays
 * a bounce. writeParams nests the inherited parameters and the sticker data in one object.
 * fromJson restores the inherited state and sets loaded, which must happen before onResult for the
 * restored position to be kept.
 */
package app.editor.imagetool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.sticker.EditorSticker;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ResultCallback;
import app.splicing.layer.BaseLayer2;
import app.sticker.ui.ShopEventListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

public class DrawableSticker extends TransformableElement implements ResultCallback<Drawable> {
    /**
     * Sticker description that writeParams writes after the inherited parameters and that the
     * static fromJson reads back.
     */
    public final EditorSticker data;
    /**
     * Set by fromJson; when true, onResult keeps the restored position and skips the random offset
     * and the bounce.
     */
    public boolean loaded = false;
    public Drawable drawable;
    public RectF bounds;
    /**
     * Applied to bitmap and GIF sizes in onResult; with 0.5, a 400 by 200 bitmap gets a 200 by 100
     * box.
     */
    public float scale = 0.5f;
    public Paint paint;
    /**
     * Held as a weak reference, so this element does not keep the listener alive; getScrollHost
     * yields null once the listener is collected or if setListener was never called.
     */
    public WeakReference<ShopEventListener> listener;
    public Random random;

    public DrawableSticker(BaseLayer2 host, EditorSticker sticker) {
        super(host);
        data = sticker;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        random = new Random();

    }

    public static DrawableSticker fromJson(BaseLayer2 host, JSONObject json) {
        // The sticker comes from the nested "EditorSticker" object, and the inherited state is
        // then read from the same object with no pipe type.
        EditorSticker sticker = EditorSticker.fromJson(json.getJSONObject("EditorSticker"));
        DrawableSticker sti = new DrawableSticker(host, sticker);
        sti.fromJson(json, null);
        return sti;
    }

    @Override
    public void onResult(Drawable drawable) {
        // Stored even when null; a null result leaves bounds as they were, and nothing is drawn.
        this.drawable = drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bounds = new RectF(0, 0,
                        drawable.getIntrinsicWidth() * scale,
                        drawable.getIntrinsicHeight() * scale
                );
            } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                // A GIF is sized from its first frame; with no first frame, bounds keep their old
                // value.
                Bitmap bitmap = ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).getFirstFrame();
                if (bitmap != null) {
                    bounds = new RectF(0, 0,
                            bitmap.getWidth() * scale,
                            bitmap.getHeight() * scale
                    );
                }
            } else {
                // Other drawables use their own bounds, without the scale factor.
                bounds = new RectF(drawable.copyBounds());
            }

            if (initTransform()) {
                refresh();
            }

            // A sticker that was not restored from JSON gets a random offset
            if (!loaded) {
                // Each axis moves by 0 to 119 with a random sign; for example, nextInt(120) = 45
                // with nextInt(2) = 0 gives -45.
                moveBy(
                        random.nextInt(120) * ((random.nextInt(2) == 1) ? 1 : -1),
                        random.nextInt(120) * ((random.nextInt(2) == 1) ? 1 : -1)
                );
                animateBounce(1f, 1.1f);
            }
        }
    }

    @Override
    public void onFinished() {

    }

    public EditorSticker getData() {
        return data;
    }

    public void setListener(ShopEventListener l) {
        listener = new WeakReference<>(l);
    }

    @Override
    public RectF getBounds2() {
        return bounds;
    }

    @Override
    public ShopEventListener getScrollHost() {
        if (listener != null) {
            return listener.get();
        }
        return null;
    }

    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.writeParams(writer);
        data.writeTo(writer);
        writer.endObject();
    }

    @Override
    public void writeSubParams(JsonWriter writer) {
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // Bitmaps and GIFs are stretched into bounds with the shared anti-aliased paint; a
                // GIF shows only its first frame here.
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, bounds, paint);
            } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                Bitmap bitmap = ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).getFirstFrame();
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, bounds, paint);
                }

            } else {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public ImageProcessGroup fromJson(JSONObject json, PipeType type) {
        super.fromJson(json, type);
        // Set after the inherited state is restored, so a later onResult does not move this
        // sticker.
        loaded = true;
        return null;
    }


    @Override
    public int getTargetSize() {
        return -1;
    }

}
