package app.poster.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.imageprocess.ResultTask;
import g.d.a.c;
import g.d.a.r.g_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Loads a drawable sized width by height, 1000 by 1000 unless changed before compute.
 */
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
        g_2 requestOptions = g_2.s0().a0(width, height);
        Future<Drawable> future;
        // url takes precedence. uri is used only when url is null or empty, and it must be
        // assigned beforehand because the constructor never sets it.
        if (!TextUtils.isEmpty(url)) {
            future = c.t(context)
                    .g()
                    .J0(url)
                    .a(requestOptions)
                    .M0();
        } else {
            future = c.t(context)
                    .g()
                    .G0(uri)
                    .a(requestOptions)
                    .M0();
        }

        try {
            // Blocks the calling thread until the load finishes. A failure or an interrupt yields
            // null.
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
