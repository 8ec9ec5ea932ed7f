/*
 * Loads one image as a Drawable through Glide and returns it as a ResultTask result. compute loads
 * url when it is non-empty and uri otherwise, sized to width by height. It blocks the calling
 * thread until the load finishes and yields null on failure or interrupt.
 */
package app.poster.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.imageprocess.ResultTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ImageLoadTask extends ResultTask<Drawable> {

    public Context context;
    public String url;
    public Uri uri;
    public int width = 1000;
    public int height = 1000;

    public ImageLoadTask(Context context, String url) {
        super();
        this.url = url;
        this.context = context;
    }

    @Override
    public Drawable compute() {
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        Future<Drawable> future;
        // A null or empty url falls back to uri, so a caller that sets uri must leave url empty.
        if (!TextUtils.isEmpty(url)) {
            future = Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(requestOptions)
                    .submit();
        } else {
            future = Glide.with(context)
                    .asDrawable()
                    .load(uri)
                    .apply(requestOptions)
                    .submit();
        }

        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Cancelling drops the pending Glide request, and restoring the interrupt flag lets
            // code further up still see the interruption.
            future.cancel(true);
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
