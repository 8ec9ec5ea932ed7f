package app.editor.background;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.imageprocess.ResultTask;

import g.d.a.r.g_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Loads a background thumbnail as a Drawable. compute blocks its thread until the load completes.
 */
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
        g_2 skipMemoryCache = g_2.s0().a0(500, 500);
        Future<Drawable> submit;
        if ("photo".equals(type)) {
            submit = g.d.a.c.t(context).g().J0(path).a(skipMemoryCache).M0();
        } else {
            submit = g.d.a.c.t(context).g().J0(path).a(skipMemoryCache).M0();
        }
        // A failed or interrupted load returns null, so callers must handle a null Drawable.
        try {
            return (Drawable) submit.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
