/*
 * Loads one image through Glide as a blocking ResultTask, much like ImageLoadTask. compute
 * requests url when it is non-empty and uri otherwise, as a Drawable resized to width by height.
 * It then waits on the future and returns the image, or null when the load fails or the thread is
 * interrupted.
 */
package app.poster.splicing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.imageprocess.ResultTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SplicingImageLoadTask extends ResultTask<Drawable> {
    public Context context;
    public String url;
    public Uri uri;
    public int width;
    public int height;

    public SplicingImageLoadTask(Context context, String url) {
        this.width = 1000;
        this.height = 1000;
        this.url = url;
        this.context = context;
    }

    /**
     * Call this before compute; the size is read only when the request is built, and it defaults
     * to 1000 by 1000.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable compute() {
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        Future future;
        if (!TextUtils.isEmpty(this.url)) {
            future = Glide.with(this.context).asDrawable().load(this.url).apply(requestOptions).submit();
        } else {
            future = Glide.with(this.context).asDrawable().load(this.uri).apply(requestOptions).submit();
        }
        try {
            return (Drawable) future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Cancelling drops the pending Glide request, and setting the interrupt flag again
            // lets callers still see the interruption.
            future.cancel(true);
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
