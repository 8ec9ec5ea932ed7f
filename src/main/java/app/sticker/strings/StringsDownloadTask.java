/*
 * Downloads a per-country strings.xml, keeps a cached copy on local storage and feeds that copy to
 * StringsXmlHandler, which stores the text in StickerShopManager's map. run ties the steps
 * together. It fetches the URL through StickerShopManager.url and rewrites the cache only when the
 * last-modified header differs from the value saved in SharedPreferences. It then parses whatever
 * is cached, so an older copy is still used when the request fails. The work is blocking network
 * and disk I/O; StickerShopManager.fetchAllConfigs starts it on its own thread.
 */
package app.sticker.strings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.editor.util.StorageUtils;
import app.sticker.config.StickerShopManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xml.sax.SAXException;

public class StringsDownloadTask implements Runnable {
    public String url;
    public Context context;
    public String language;

    public StringsDownloadTask(Context context, String url, String language) {
        this.url = url;
        this.context = context;
        this.language = language;
    }

    /**
     * Builds storage/string/language/strings.xml, creating each missing folder with mkdir one
     * level at a time. It creates an empty file so the later exists checks pass. It returns null
     * when the storage path is null, and still returns the File if creating it failed.
     */
    public final File getStringsFile() {
        File stringsFile = null;
        String storagePath = StorageUtils.getStoragePath(context);
        if (storagePath != null) {
            File root = new File(storagePath + File.separator + "string" + File.separator);
            if (!root.exists()) {
                root.mkdir();
            }
            // The leading separator in the child name still resolves inside root, giving
            // root/language.
            File langRoot = new File(root, File.separator + language);
            if (!langRoot.exists()) {
                langRoot.mkdir();
            }
            stringsFile = new File(langRoot, File.separator + "strings.xml");
            if (!stringsFile.exists()) {
                try {
                    stringsFile.createNewFile();
                } catch (IOException e) {
                    Log.e("DownloadStringRunnable", "" + e.getMessage());
                }
            }
        }
        return stringsFile;
    }

    /**
     * Values reach the manager while parsing runs, so entries read before a parse error stay
     * stored; the stream is closed in every case.
     */
    public final void parseStrings(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // Goes through getInstance, so results land in the same static map the app reads.
            StringsXmlHandler strDefaultHandler = new StringsXmlHandler(StickerShopManager.getInstance(context));
            parser.parse(inputStream, strDefaultHandler);
        } catch (SAXException e) {
            Log.e("DownloadStringRunnable", "SAXException  " + e.getMessage());
        } catch (ParserConfigurationException e) {
            Log.e("DownloadStringRunnable", "ParserConfigurationException  " + e.getMessage());
        } catch (IOException e) {
            Log.e("DownloadStringRunnable", "IOException   " + e.getMessage());
        }finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e("DownloadStringRunnable", "" + e.getMessage());
            }
        }
    }

    @Override
    public void run() {
        if (url != null) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            // The shop.server property can point this request at another server.
            Request request = new Request.Builder().url(StickerShopManager.url(url)).build();
            File stringsFile = getStringsFile();
            InputStream inputStream = null;
            Response response = null;
            try {
                response = client.newCall(request).execute();
                String newModifidata = response.header("last-modified", null);
                // One key per country, so "US" becomes "USversion" and each country's cache is
                // versioned separately.
                String versionKey = language + "version";
                SharedPreferences settings = null;
                String oldModifiData = null;
                if (context != null) {
                    // The preferences file is named after the package; with a null context no
                    // version is known, so any non-null header triggers a rewrite.
                    settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    oldModifiData = settings.getString(versionKey, null);
                }
                // Only rewrite the cached file when the server reports a different last-modified value
                if (newModifidata != null && !newModifidata.equals(oldModifiData)) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        inputStream = body.byteStream();
                    }
                    // A null body or a missing cache file skips both the write and the version
                    // update, leaving the old cache in place.
                    if (inputStream != null && stringsFile != null && stringsFile.exists()) {

                        FileOutputStream fos = new FileOutputStream(stringsFile);
                        try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        } finally {
                            fos.close();
                        }
                        // The version is saved only after the whole copy has finished, so an
                        // interrupted copy is retried on the next run.
                        if (settings != null) {
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString(versionKey,newModifidata).apply();
                        }
                    }
                }
            } catch (Exception e) {
                // Network and write failures are only logged; the cached file is still parsed
                // below.
                Log.e("DownloadStringRunnable", "" + e.getMessage());

            }
            // Parses the cache whether or not a download happened; an empty, just-created file
            // gives a parse error that parseStrings logs.
            if (stringsFile != null && stringsFile.exists()) {
                try {
                    inputStream = new FileInputStream(stringsFile);
                } catch (Exception e) {
                    Log.e("DownloadStringRunnable", "" + e.getMessage());
                }
            }

            if(inputStream != null){
                parseStrings(inputStream);
            }
            // Closed only after parsing, once nothing more is read from the response.
            if (response != null) {
                response.close();
            }
        }
    }
}
