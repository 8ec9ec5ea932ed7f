/*
 * Loads a drawable through Glide as a ResultTask, from the url string when one is set and
 * otherwise from the Uri, with a 720x1080 target size. compute blocks its thread on the Glide
 * future, so it must not run on the main thread, and it returns null when the load fails or the
 * wait is interrupted.
 */
package editor.freelayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.imageprocess.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FreeLayoutDrawableLoader extends ResultTask<Drawable> {
    public Uri uri;
    public Context context;
    public String url;
    public int width;
    public int height;

    public FreeLayoutDrawableLoader(Context context, Uri uri) {
        this.width = 720;
        this.height = 1080;
        this.uri = uri;
        this.context = context;
    }

    public FreeLayoutDrawableLoader(Context context, String url) {
        this.width = 720;
        this.height = 1080;
        this.url = url;
        this.context = context;
    }

    @Override
    public Drawable compute() {
        RequestOptions options = new RequestOptions().override(width, height);
        Future<Drawable> future;
        // An empty url counts as absent, which falls back to the Uri.
        if (!TextUtils.isEmpty(url)) {
            future = Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(options)
                    .submit();
        } else {
            future = Glide.with(context)
                    .asDrawable()
                    .load(uri)
                    .apply(options)
                    .submit();
        }
        try {
            return future.get();
        } catch (ExecutionException e) {
            // A failed load is only logged, and compute then returns null.
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Cancels the pending load and restores the interrupt flag so callers up the stack
            // still see the interruption.
            future.cancel(true);
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return null;
    }
}
