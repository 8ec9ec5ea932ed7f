package kx.photo.editor.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Registry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import app.sticker.entity.Sticker;
import app.sticker.glide.XmlBitmapModelLoaderFactory;

@GlideModule
public class StickerModel extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Added after super.registerComponents so the superclass setup runs first. Maps Sticker models to Bitmap
        // through XmlBitmapModelLoaderFactory.
        registry.append(Sticker.class, Bitmap.class, new XmlBitmapModelLoaderFactory(context));
    }
}
