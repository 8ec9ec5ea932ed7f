/*
 * Holds shop-wide static state and starts the remote config downloads for stickers, free-collage
 * backgrounds, splicing and poster layouts. fetchAllConfigs starts four parser tasks, each given
 * this manager, plus a thread that downloads a localized strings.xml. The strings end up in the
 * static valueMap through putValue and are read back with getValue. The loader methods and
 * onComplete each hand two URLs for one file, a tag and a parser worker class to
 * DownLoadConfigFileWorker.enqueue. Every enqueue and the strings task receive appContext, which
 * is only set when a non-null Context reaches the constructor.
 */
package app.sticker.config;

import android.content.Context;

import app.sticker.shop.adapter.CompletionListener;
import app.sticker.strings.StringsDownloadTask;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.AppFreeParserTask;
import com.fenvaro.lib.photos.stickershop.prepare.AppPosterParserTask;
import com.fenvaro.lib.photos.stickershop.prepare.AppSplicingParserTask;
import com.fenvaro.lib.photos.stickershop.prepare.AppStickerParserTask;
import com.fenvaro.lib.photos.stickershop.prepare.FreeCollageConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.SplicingCollageConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import java.util.HashMap;
import java.util.Locale;

public class StickerShopManager implements StickerConfigLoader, CompletionListener, PosterConfigLoader, SplicingConfigLoader {
    /**
     * Application context rather than the caller's, so this static field does not hold an
     * Activity; it stays null if only null contexts were ever passed.
     */
    public static Context appContext;
    /**
     * Set by getInstance on its first call and reused afterwards.
     */
    public static StickerShopManager instance;
    /**
     * Static, so every manager shares it, and each constructor call replaces it with an empty map;
     * it is filled from the strings download thread through putValue.
     */
    public static HashMap<String, String> valueMap;

    public StickerShopManager(Context context) {
        if(context != null){
            appContext = context.getApplicationContext();
        }
        valueMap =  new HashMap<>();
    }

    /**
     * Lazily creates the shared instance; the context is used only on the first call, and later
     * arguments are ignored.
     */
    public static StickerShopManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerShopManager(context);
        }
        return instance;
    }


    /**
     * Pairs the sticker JSON with tag "sticker" and StickerConfigFileParserWork; the other loaders
     * follow the same pattern with their own file, tag and parser.
     */
    @Override
    public void loadStickerConfig() {
        String s3Url = "https://storage.example/photolib/STICKER/sticker_new.json";
        String cdnUrl = "https://mirror.example/photolib/STICKER/sticker_new.json";
        DownLoadConfigFileWorker.enqueue(appContext, s3Url, cdnUrl, "sticker", StickerConfigFileParserWork.class);
    }

    /**
     * As the CompletionListener callback, completion triggers the free-collage background config
     * download, tagged "free_background".
     */
    @Override
    public void onComplete() {
        String s3Url = "https://storage.example/photolib/background_free_collage_test/free.json";
        String cdnUrl = "https://mirror.example/photolib/background_free_collage_test/free.json";
        DownLoadConfigFileWorker.enqueue(appContext, s3Url, cdnUrl, "free_background", FreeCollageConfigParserWorker.class);
    }

    @Override
    public void loadSplicingConfig() {
        String s3Url = "https://storage.example/photolib/splicing_collage/splicing.json";
        String cdnUrl = "https://mirror.example/photolib/splicing_collage/splicing.json";
        DownLoadConfigFileWorker.enqueue(appContext, s3Url, cdnUrl, "splicing_cover", SplicingCollageConfigParserWorker.class);
    }

    @Override
    public void loadPosterConfig() {
        String s3Url = "https://storage.example/photolib/poster_collage/poster.json";
        String cdnUrl = "https://mirror.example/photolib/poster_collage/poster.json";
        DownLoadConfigFileWorker.enqueue(appContext, s3Url, cdnUrl, "poster_cover", PosterCollageConfigParserWorker.class);
    }

    /**
     * The system property "shop.server" (such as http://127.0.0.1:8080) points every shop host at
     * that server, keeping the path; unset, a URL stays as written.
     */
    public static String url(String url) {
        // Example: with the property set to S, a URL made of the https scheme, a host and
        // "/photolib/x.json" finds its first slash after the scheme and becomes S followed by
        // "/photolib/x.json".
        String server = System.getProperty("shop.server");
        if (server == null || url == null || !url.startsWith("https://")) {
            return url;
        }
        int path = url.indexOf('/', "https://".length());
        return path < 0 ? server : server + url.substring(path);
    }

    /**
     * Returns null for a null key or a key not yet filled, so callers see null until the strings
     * thread has parsed its file.
     */
    public String getValue(String key){
        if(key != null){
            return valueMap.get(key);
        }
        return null;
    }

    public void fetchAllConfigs() {
        // Each task gets this manager, which is a StickerConfigLoader, PosterConfigLoader,
        // SplicingConfigLoader and CompletionListener at once.
        new AppStickerParserTask(this).execute();
        new AppFreeParserTask(this).execute();
        new AppPosterParserTask(this).execute();
        new AppSplicingParserTask(this).execute();

        // The country code, not the language, picks the strings folder and becomes the cache
        // folder and version key in StringsDownloadTask; a US locale gives "US".
        String language = Locale.getDefault().getCountry();
        String url = "https://storage.example/photolib/string/" + language + "/strings.xml";
        StringsDownloadTask downloadStringRunnable = new StringsDownloadTask(appContext, url, language);
        // A separate thread, because StringsDownloadTask runs a blocking HTTP call and file I/O in
        // run.
        Thread thread = new Thread(downloadStringRunnable);
        thread.start();

    }

    /**
     * A null value is dropped and leaves any earlier entry untouched; otherwise the value replaces
     * the old one for that key. StringsXmlHandler calls this repeatedly as text for one element
     * accumulates.
     */
    public void putValue(String key, String value) {
        if(value == null){
            return;
        }

        if(valueMap.get(key) != null){
            valueMap.remove(key);
        }

        valueMap.put(key,value);
    }
}
