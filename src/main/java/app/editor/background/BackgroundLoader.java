/*
 * Reads backgrounds/backgrounds.xml from the app assets on a new thread and hands the parsed
 * groups to a LoadCallback. load starts the thread, and run feeds the stream to a SAX parser with
 * a BackgroundXmlHandler. The handler's endDocument calls onParsed, which clears the loading flag
 * and forwards the list. The callback therefore runs on the worker thread, not on the thread that
 * called load.
 */
package app.editor.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class BackgroundLoader implements BackgroundXmlHandler.ParseCallback, Runnable, Handler.Callback {
    public LoadCallback callback;
    public Context context;
    /**
     * Set by load and cleared only in onParsed, so while it is true, later calls to load start
     * nothing and return false. A parse that stops before the document ends leaves it true.
     */
    public boolean loading;

    public interface LoadCallback {
        void onLoaded(List<BackgroundGroup> set);
    }

    @Override
    public void onParsed(List<BackgroundGroup> list) {
        loading = false;
        if (callback != null) {
            callback.onLoaded(list);
        }
    }

    public BackgroundLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        new Handler(this);
    }

    public boolean load() {
        if (!loading) {
            loading = true;
            new Thread(this).start();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (callback != null) {
            callback.onLoaded((List) message.obj);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        AssetManager assets = context.getAssets();
        try {
            // The path is relative to the assets root. A missing file raises IOException, which is
            // only logged, so the callback is not called.
            InputStream open = assets.open("backgrounds/backgrounds.xml");
            try {
                // The handler matches elements by localName, which only a namespace-aware parser fills.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(open, new BackgroundXmlHandler(this));
            } catch (Throwable th) {
                // on a parse failure the stream is closed quietly and the original error is reported
                if (open != null) {
                    try {
                        open.close();
                    } catch (Throwable th2) {
                    }
                }
                throw th;
            }
            // Closes the stream after a successful parse; the error path closes it in the catch
            // above.
            if (open != null) {
                open.close();
            }
        } catch (IOException e) {
            Log.e("BackgroundLoader", e.getMessage());
        } catch (SAXException e2) {
            Log.e("BackgroundLoader", e2.getMessage());
        } catch (ParserConfigurationException e3) {
            Log.e("BackgroundLoader", e3.getMessage());
        }
    }
}
