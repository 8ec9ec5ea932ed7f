/*
 * Owns the app's media database and content resolver and wires them into syncing. The constructor
 * runs initialize, which takes the application context, creates the resolver and the Room database
 * named cgallery-db if they are not yet set, and starts an ExpiredMediaCleaner on the DAO.
 * startSync then sets up AlbumNames, hands the DAO, resolver and listener to the MediaStoreSync
 * singleton, registers its observers and marks the manager initialized.
 */
package app.media.manager;

import android.content.ContentResolver;
import android.content.Context;

import com.fenvaro.lib.cgallery.datas.sync.AppMediaDatabase;

import androidx.room.Room;

import g.e.c.b.util.AlbumNames;

import app.media.data.ExpiredMediaCleaner;
import app.media.data.MediaRepository;
import app.media.data.MediaStoreSync;

import gallery.data.classify.AbstractClassifyDispatcher;

public class MediaManager {

    public AppMediaDatabase database;

    public ContentResolver contentResolver;

    public AbstractClassifyDispatcher listener;

    /**
     * Set only at the end of startSync; the constructor alone leaves it false.
     */
    public boolean initialized;

    public MediaManager(Context context) {
        initialize(context);
    }

    public MediaRepository getMediaDao() {
        return database.getMediaDao();
    }

    public AbstractClassifyDispatcher getListener() {
        return listener;
    }

    public AppMediaDatabase getDatabase() {
        return database;
    }

    public void startSync(Context context) {
        Context ctx = context.getApplicationContext();
        if (ctx instanceof NameProvider) {
            AlbumNames.init(ctx, (NameProvider) ctx);
        } else {
            AlbumNames.init(ctx, null);
        }
        MediaRepository repo = database.getMediaDao();
        MediaStoreSync storeSync = MediaStoreSync.getInstance();
        storeSync.setRepository(repo);
        storeSync.setContentResolver(contentResolver);
        // The current listener reference is passed here, so setListener must be called before
        // startSync for the sync to use it.
        storeSync.setCallback(listener);
        storeSync.registerObservers();

        initialized = true;
    }

    public final void initialize(Context context) {
        Context ctx = context.getApplicationContext();
        if (contentResolver == null)
            contentResolver = ctx.getContentResolver();
        if (database == null)
            database = Room
                    .databaseBuilder(ctx, AppMediaDatabase.class, "cgallery-db")
                    .build();
        MediaRepository repo = database.getMediaDao();

        // Each call starts another cleaner with its own timer, even when the resolver and database
        // were already set.
        new ExpiredMediaCleaner(context, repo)
                .start();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setListener(AbstractClassifyDispatcher listener) {
        this.listener = listener;
    }
}
