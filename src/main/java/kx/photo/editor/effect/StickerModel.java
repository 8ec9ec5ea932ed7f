package kx.photo.editor.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Registry;

import g.d.a.c;
import g.d.a.p.a;
import app.photo.editor.core.model.sticker.Sticker;
import app.sticker.glide.XmlBitmapModelLoaderFactory;

public class StickerModel extends a {
    @Override
    public void b(Context context, c glide, Registry registry) {
        super.b(context, glide, registry);
        // Added after super.b so the superclass setup runs first. Maps Sticker models to Bitmap
        // through XmlBitmapModelLoaderFactory.
        registry.d(Sticker.class, Bitmap.class, new XmlBitmapModelLoaderFactory(context));
    }
}
