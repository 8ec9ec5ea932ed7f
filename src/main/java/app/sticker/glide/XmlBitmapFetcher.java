/*
 * Glide fetcher that turns a Sticker's asset file, when it is an SVG, into a Bitmap by parsing it
 * as a vector drawable and drawing it at the drawable's own bounds. XmlBitmapModelLoader creates
 * one per request and passes it the shared weak context reference. Each handled path in loadData
 * ends in either onDataReady or onLoadFailed on Glide's callback.
 */
package app.sticker.glide;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import androidx.annotation.NonNull;

import app.sticker.entity.Sticker;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlBitmapFetcher implements DataFetcher<Bitmap> {

    public final Sticker sticker;
    /**
     * Weak, so a pending load does not keep the Context alive; a cleared reference makes loadData
     * fail.
     */
    public WeakReference<Context> contextRef;

    public XmlBitmapFetcher(WeakReference<Context> ref, Sticker sticker) {
        this.sticker = sticker;
        this.contextRef = ref;
    }


    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                AssetManager assetManager = context.getAssets();
                // Non-SVG stickers are rejected here, even though the model loader accepts every
                // Sticker.
                if(sticker.isSvg()){
                    try (InputStream stream = assetManager.open(sticker.getLocalPath())) {
                        // The asset is a vector drawable XML; render it into a bitmap of its bounds
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(stream, null);
                        Drawable drawable = app.svg.SvgDrawableParser.parse(parser, true);
                        // The size comes only from the parsed drawable's bounds; the width and
                        // height Glide requested play no part.
                        Rect bounds = drawable.copyBounds();
                        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.draw(canvas);
                        callback.onDataReady(bitmap);


                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onLoadFailed(e);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        callback.onLoadFailed(e);
                    }
                } else {
                    callback.onLoadFailed(new IOException("Sticker is not SVG"));
                }
                // Returning here keeps the context-gone failure below from being reported a second
                // time.
                return;
            }


        }
        callback.onLoadFailed(new IOException("Context is no longer available"));
    }

    /**
     * Nothing to release, since the asset stream is closed by try-with-resources inside loadData.
     */
    @Override
    public void cleanup() {

    }

    /**
     * All work finishes inside loadData itself, so there is nothing left to stop.
     */
    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL because the bytes come from the app's assets, not the network.
        return DataSource.LOCAL;
    }
}
