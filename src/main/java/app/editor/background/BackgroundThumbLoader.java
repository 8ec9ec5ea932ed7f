/*
 * Loads a background image as a Drawable through Glide, sized for a 500 by 500 target and skipping
 * Glide's memory cache, and returns it as the task result.
 */
package app.editor.background;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.imageprocess.ResultTask;

import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class BackgroundThumbLoader extends ResultTask<Drawable> {
    public Context context;
    public String path;
    public String type;

    public BackgroundThumbLoader(Context context, String type, String path) {
        this.path = path;
        this.type = type;
        this.context = context;
    }

    @Override
    public Drawable compute() {
        RequestOptions skipMemoryCache = RequestOptions.skipMemoryCacheOf(true).override(500, 500);
        Future<Drawable> submit;
        if ("photo".equals(type)) {
            submit = com.bumptech.glide.Glide.with(context).asDrawable().load(path).apply(skipMemoryCache).submit();
        } else {
            submit = com.bumptech.glide.Glide.with(context).asDrawable().load(path).apply(skipMemoryCache).submit();
        }
        try {
            // Blocks the calling thread until Glide finishes. A failed load or an interrupted wait
            // is printed and yields null, so callers must handle a null result.
            return submit.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
