/*
 * Produces the Drawable for an editor sticker as a ResultTask result. SVG stickers are opened from
 * the app's assets and parsed from their XML. Every other sticker is loaded through Glide at a
 * 300x300 target size, with Glide's memory cache skipped. The constructor takes the AssetManager
 * from the given context once, and compute blocks until the drawable is ready. Any load or parse
 * failure is printed and returns null instead of throwing.
 */
package app.editor.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.bumptech.glide.request.RequestOptions;

import app.imageprocess.ResultTask;
import app.svg.SvgDrawableParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssetStickerLoader extends ResultTask<Drawable> {

    public final EditorSticker sticker;
    public Context context;
    public AssetManager assetManager;

    public AssetStickerLoader(Context context, EditorSticker sticker) {
        this.sticker = sticker;
        this.context = context;
        assetManager = context.getAssets();
    }

    @Override
    public Drawable compute() {
        // SVG stickers are parsed from the asset XML, others go through Glide.
        if (sticker.isSvg()) {
            Drawable drawable;
            // The local path is treated as an asset path. Try-with-resources closes the stream
            // once parsing returns or throws.
            try (InputStream inputStream = assetManager.open(sticker.getLocalPath())) {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding tells the pull parser to work out the encoding from the XML
                // itself.
                parser.setInput(inputStream, null);
                drawable = SvgDrawableParser.parse(parser, true);
                return drawable;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException or XmlPullParserException, so a broken SVG asset
            // yields a null drawable.
            return null;
        }

        // Skipping the memory cache makes each compute decode the image again rather than reuse a
        // cached drawable.
        RequestOptions options = RequestOptions.skipMemoryCacheOf(true)
                .override(300, 300);

        String path = sticker.getLocalPath();

        Future futureTarget =
                com.bumptech.glide.Glide.with(context)
                        .asDrawable()
                        .load(path)
                        .apply(options)
                        .submit();

        try {
            // get blocks the calling thread until Glide finishes. A failed load
            // (ExecutionException) and an interruption both fall through to the null return.
            Drawable drawable = (Drawable) futureTarget.get();
            return drawable;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;

    }
}
