/*
 * Implements that Room database with two tables, ImageItem and VideoItem, at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite helper factory, so the
 * framework's create, open and migrate events reach the delegate. The delegate builds the tables,
 * drops them on destructive migration, and checks the stored schema column by column. onOpen
 * stores the live database and starts invalidation tracking, which the lazily built MediaDaoImpl
 * and clearAllTables then rely on.
 */
package com.fenvaro.lib.cgallery.datas.sync;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.media.data.MediaDaoImpl;
import app.media.data.MediaRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppMediaDatabase_Impl extends AppMediaDatabase {

    /**
     * volatile is what makes the unlocked read in getMediaDao safe, because a thread that sees a
     * non-null reference also sees a fully built object. The field stays null until the first
     * getMediaDao call.
     */
    public volatile MediaRepository mediaDao;
    /**
     * Both maps are empty because the schema has no FTS shadow tables and no views, so only the
     * two listed tables are observed for changes.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the CREATE TABLE names exactly. Otherwise writes to a table would
        // not notify observers of queries on it.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "ImageItem","VideoItem");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version. The first trailing string is the
        // identity hash, and it must equal the value that createAllTables writes into
        // room_master_table. Room compares the two on later opens and refuses a mismatched file.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // The column list must stay identical to _columnsImageItem in onValidateSchema, or
                // validation fails on the next open. _id is the sole primary key, with no
                // AUTOINCREMENT. IF NOT EXISTS leaves an existing table untouched.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ImageItem` (`datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, PRIMARY KEY(`_id`))");
                // VideoItem has the same columns as ImageItem, plus duration and resolution and
                // minus orientation, giving 23 columns against 22.
                db.execSQL("CREATE TABLE IF NOT EXISTS `VideoItem` (`datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `resolution` TEXT, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row, even if
                // creation runs twice.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c17d91a9a9867af29356195acc43601')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Only the two entity tables are dropped here; room_master_table stays. Registered
                // callbacks are told about the destructive migration after both drops.
                db.execSQL("DROP TABLE IF EXISTS `ImageItem`");
                db.execSQL("DROP TABLE IF EXISTS `VideoItem`");
                // mCallbacks is null when no callbacks were added to the builder, so every loop
                // over it is guarded.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                // Callbacks run only after createAllTables has built the tables, so they can
                // already write to them.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The database must be stored and the tracker initialised before the callbacks
                // run. Otherwise a callback that queries or writes would act on a database Room
                // does not yet consider open.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Any FTS content-sync triggers are removed before a migration changes tables.
                // This schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // The capacity 22 equals the number of ImageItem columns. Each Column gives name,
                // SQL type, not-null flag and primary-key position; 0 means the column is not part
                // of the key.
                final HashMap<String, TableInfo.Column> _columnsImageItem = new HashMap<String, TableInfo.Column>(22);
                _columnsImageItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
                // A position of 1 marks _id as the first and only key column, matching PRIMARY
                // KEY(`_id`).
                _columnsImageItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsImageItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsImageItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
                _columnsImageItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
                _columnsImageItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
                _columnsImageItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
                _columnsImageItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsImageItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsImageItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
                _columnsImageItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
                _columnsImageItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysImageItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesImageItem = new HashSet<TableInfo.Index>(0);
                // Neither table declares foreign keys or indices, so the existing table must have
                // none either to compare equal.
                final TableInfo _infoImageItem = new TableInfo("ImageItem", _columnsImageItem, _foreignKeysImageItem, _indicesImageItem);
                final TableInfo _existingImageItem = TableInfo.read(db, "ImageItem");
                // TableInfo.read describes the table as it is on disk. Any difference in a
                // column's name, type, nullability or key position makes equals false. The failure
                // text then prints both versions side by side to show the mismatch.
                if (! _infoImageItem.equals(_existingImageItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "ImageItem(com.fenvaro.lib.cgallery.datas.bean.ImageItem).\n"
                            + " Expected:\n" + _infoImageItem + "\n"
                            + " Found:\n" + _existingImageItem);
                }
                // The same check runs for VideoItem with its 23 columns. It is reached only if
                // ImageItem already matched, so a failure reports just the first table that
                // differs.
                final HashMap<String, TableInfo.Column> _columnsVideoItem = new HashMap<String, TableInfo.Column>(23);
                _columnsVideoItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
                _columnsVideoItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsVideoItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsVideoItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
                _columnsVideoItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
                _columnsVideoItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
                _columnsVideoItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
                _columnsVideoItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsVideoItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsVideoItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
                _columnsVideoItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
                _columnsVideoItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideoItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideoItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideoItem = new TableInfo("VideoItem", _columnsVideoItem, _foreignKeysVideoItem, _indicesVideoItem);
                final TableInfo _existingVideoItem = TableInfo.read(db, "VideoItem");
                if (! _infoVideoItem.equals(_existingVideoItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "VideoItem(com.fenvaro.lib.cgallery.datas.bean.VideoItem).\n"
                            + " Expected:\n" + _infoVideoItem + "\n"
                            + " Found:\n" + _existingVideoItem);
                }
                // A null message is given because both tables matched and there is nothing to
                // report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3c17d91a9a9867af29356195acc43601", "fa0d61d94c1ed8d17b12174f7a6b7353");
        // The context and file name come from Room's configuration. Registering openHelper as the
        // callback sends SQLite's create, upgrade and open events into the delegate above. A null
        // name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        // The factory is whichever one the Room builder supplied, so the type of the helper
        // returned depends on that configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Lazily creates the DAO with double-checked locking.
    @Override
    public MediaRepository getMediaDao() {
        // Fast path: once the DAO exists, later calls return it without taking the lock.
        if (mediaDao != null) {
            return mediaDao;
        } else {
            synchronized(this) {
                if(mediaDao == null) {
                    mediaDao = new MediaDaoImpl(this);
                }
                return mediaDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // This rejects calls made on the main thread unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction goes through Room rather than raw SQL so that invalidation tracking
            // sees it. Both DELETEs then commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ImageItem`");
            _db.execSQL("DELETE FROM `VideoItem`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction always closes. If an exception
            // skipped setTransactionSuccessful, both deletes are rolled back.
            super.endTransaction();
            // A full WAL checkpoint copies logged pages into the main file before VACUUM. It also
            // runs after a failed delete, because it is inside finally. The returned cursor is
            // closed at once, since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller was already
            // in an outer one. In that case the deleted space is not reclaimed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
