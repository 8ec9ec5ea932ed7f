package editor.freelayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import g.d.a.r.g_2;
import app.imageprocess.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Loads a Drawable synchronously inside compute(). A non-empty url takes priority over uri.
 */
public class FreeLayoutDrawableLoader extends ResultTask<Drawable> {
    public Uri uri;
    public Context context;
    public String url;
    public int width;
    public int height;

    public FreeLayoutDrawableLoader(Context context, Uri uri) {
        // Both constructors start at 720 x 1080, the size handed to the request options in
        // compute().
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
        g_2 options = g_2.s0().a0(width, height);
        Future<Drawable> future;
        if (!TextUtils.isEmpty(url)) {
            future = g.d.a.c.t(context)
                    .g()
                    .J0(url)
                    .a(options)
                    .M0();
        } else {
            future = g.d.a.c.t(context)
                    .g()
                    .G0(uri)
                    .a(options)
                    .M0();
        }
        try {
            // Blocks the calling thread until the load finishes. Both a failed load and an
            // interruption end in a null return.
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
