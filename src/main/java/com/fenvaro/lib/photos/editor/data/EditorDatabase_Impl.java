/*
 * Room database implementation that builds and checks a two-table SQLite schema, then lazily hands
 * out a single BackgroundDaoImpl. createOpenHelper wires a RoomOpenHelper delegate whose callbacks
 * create, drop, open and validate the tables, and passes it to the configured helper factory.
 * createInvalidationTracker names the same two tables so observers learn of their changes.
 * clearAllTables empties both tables in one transaction and then compacts the file. The cached dao
 * field is shared across threads and filled at most once through getDao.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import editor.background.db.BackgroundDao;
import editor.background.db.BackgroundDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EditorDatabase_Impl extends EditorDatabase {

    // Volatile so the unlocked read in getDao sees a fully built DAO published by another thread.
    public volatile BackgroundDao dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(3) sets the schema version Room compares with the stored one to decide between
        // creating, migrating or reopening the file.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {

                // Both tables use `_id` as a non-null integer primary key; every other column is
                // nullable TEXT, which the validation below expects exactly.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
                // Room stores the identity hash in room_master_table (row id 42) and compares it
                // on later opens to detect a schema that changed without a version bump.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on destructive migration: both tables are dropped, then every registered
                // callback is told so it can react to the lost data.
                _db.execSQL("DROP TABLE IF EXISTS `BackgroundGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `Background`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference and invalidation tracker must be set before user onOpen
                // callbacks run, so those callbacks can already query and observe tables.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {

            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // No FTS tables are declared here, so this only clears any FTS sync triggers Room
                // may have left.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column is built as name, SQL type, not-null flag, primary-key position and
                // default; `_id` is not-null with position 1, the rest nullable with position 0.
                final HashMap<String, TableInfo.Column> _columnsBackgroundGroup = new HashMap<String, TableInfo.Column>(3);
                _columnsBackgroundGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackgroundGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackgroundGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBackgroundGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBackgroundGroup = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBackgroundGroup = new TableInfo("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
                // Reads the real table shape from the file; any difference in columns, foreign
                // keys or indices makes validation fail.
                final TableInfo _existingBackgroundGroup = TableInfo.read(_db, "BackgroundGroup");
                if (!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
                    // A failed result carries expected and found descriptions, which Room reports
                    // when it rejects the schema.
                    return new RoomOpenHelper.ValidationResult(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
                            + " Expected:\n" + _infoBackgroundGroup + "\n"
                            + " Found:\n" + _existingBackgroundGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsBackground = new HashMap<String, TableInfo.Column>(7);
                _columnsBackground.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackground.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackground.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackground.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackground.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackground.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBackground.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBackground = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBackground = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBackground = new TableInfo("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
                final TableInfo _existingBackground = TableInfo.read(_db, "Background");

                if (!_infoBackground.equals(_existingBackground)) {
                    return new RoomOpenHelper.ValidationResult(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
                            + " Expected:\n" + _infoBackground + "\n"
                            + " Found:\n" + _existingBackground);
                }
                // Reached only when both tables match, so the file is accepted as is.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

        }, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();

        // The factory from the Room configuration decides the concrete SQLite helper; this class
        // only supplies name, context and callback.
        final SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(config);
        return helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so the tracker maps are empty and only the two named
        // tables are watched.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);

        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BackgroundGroup", "Background");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since deleting rows and vacuuming block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or, on
            // failure, neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `BackgroundGroup`");
            _db.execSQL("DELETE FROM `Background`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint folds logged pages back into the main file before
            // compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller still holds
            // an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BackgroundDao getDao() {
        // Double-checked locking: the fast path skips the lock once built, and the second null
        // check inside the lock stops two threads each creating a DAO.
        if (dao != null) {
            return dao;
        }
        synchronized (this) {
            if (dao == null) {
                dao = new BackgroundDaoImpl(this);
            }
            return dao;
        }
    }
}
