package app.poster.splicing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.imageprocess.ResultTask;
import g.d.a.c;
import g.d.a.r.g_2;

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
     * Call this before compute, because the size is read when the request is built.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable compute() {
        g_2 requestOptions = g_2.s0().a0(width, height);
        Future future;
        // url takes precedence. uri is used only when url is null or empty, and it must be
        // assigned beforehand.
        if (!TextUtils.isEmpty(this.url)) {
            future = c.t(this.context).g().J0(this.url).a(requestOptions).M0();
        } else {
            future = c.t(this.context).g().G0(this.uri).a(requestOptions).M0();
        }
        try {
            // Blocks until the load is done. A failure or an interrupt returns null.
            return (Drawable) future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
