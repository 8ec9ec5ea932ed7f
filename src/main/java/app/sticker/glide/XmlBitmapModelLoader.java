/*
 * Glide model loader that maps a Sticker to a Bitmap by creating an XmlBitmapFetcher that shares
 * its weak context reference.
 */
package app.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sticker.entity.Sticker;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.lang.ref.WeakReference;

public class XmlBitmapModelLoader implements ModelLoader<Sticker, Bitmap> {

    public WeakReference<Context> contextRef;

    public XmlBitmapModelLoader(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<Bitmap> buildLoadData(@NonNull Sticker s, int width, int height, @NonNull Options options) {
        // The cache key is the local path alone, so stickers sharing a path share cached bitmaps.
        return new ModelLoader.LoadData<>(new ObjectKey(s.getLocalPath()), new XmlBitmapFetcher(contextRef,s));
    }

    @Override
    public boolean handles(@NonNull Sticker s) {
        // Claims every Sticker; non-SVG ones fail later in the fetcher.
        return true;
    }

}
