/*
 * Glide factory that wraps the given Context in one weak reference and gives that reference to
 * each model loader it builds.
 */
package app.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.sticker.entity.Sticker;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.lang.ref.WeakReference;

public class XmlBitmapModelLoaderFactory implements ModelLoaderFactory<Sticker, Bitmap> {
    public WeakReference<Context> contextRef;

    public XmlBitmapModelLoaderFactory(Context context) {
        // Created once here, so all loaders and fetchers share the same reference.
        this.contextRef = new WeakReference<Context>(context);

    }

    @NonNull
    @Override
    public ModelLoader<Sticker, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {

        return new XmlBitmapModelLoader(contextRef);
    }

    /**
     * Holds no resources, so nothing to release.
     */
    @Override
    public void teardown() {

    }

}
