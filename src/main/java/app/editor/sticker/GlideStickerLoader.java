/*
 * Loads a sticker's local path through Glide as a blocking ResultTask. The image is decoded at a
 * target size that defaults to 1000x1000, and Glide's memory cache is skipped. compute reads width
 * and height when it builds the request options, so setSize only affects loads started after it is
 * called. A failed or interrupted load returns null.
 */
package app.editor.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import app.imageprocess.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GlideStickerLoader extends ResultTask<Drawable> {

    public final EditorSticker sticker;
    public Context context;
    /**
     * Default target size, used when setSize is never called.
     */
    public int width = 1000;
    public int height = 1000;

    public GlideStickerLoader(Context context, EditorSticker sticker) {
        this.sticker = sticker;
        this.context = context;
    }

    @Override
    public Drawable compute() {
        RequestOptions options = RequestOptions.skipMemoryCacheOf(true)
                .override(width, height);
        String path = sticker.getLocalPath();
        Future futureTarget =
                com.bumptech.glide.Glide.with(context)
                        .asDrawable()
                        .load(path)
                        .apply(options)
                        .submit();
        try {
            // Blocks until Glide finishes. A load error or an interruption is printed and becomes
            // a null result.
            Drawable drawable = (Drawable) futureTarget.get();
            return drawable;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }
}
