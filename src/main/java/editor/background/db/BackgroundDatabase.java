/*
 * Builds and holds one lazily created Room database stored under DB_NAME, registers migrations
 * between schema versions 1, 2 and 3, and hands out the background DAO from it. getInstance
 * creates the instance on the first call that has a non-null context and otherwise returns
 * whatever is stored, which can still be null. MIGRATION_1_2 extends the sticker tables and adds
 * the two background tables, while MIGRATION_1_3 and MIGRATION_2_3 drop the sticker tables.
 */
package editor.background.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.editor.layer.PhotoEditor;

import com.fenvaro.lib.photos.editor.data.EditorDatabase;

import androidx.room.Room;

public class BackgroundDatabase {
    /**
     * Set once in the constructor from the builder.
     */
    public EditorDatabase database;
    /**
     * Starts null and is filled by the first getInstance call that receives a non-null context.
     */
    public static BackgroundDatabase instance;

    public BackgroundDatabase(Context context) {
        // Building from the application context keeps the database from holding on to the caller's
        // context.
        RoomDatabase.Builder<EditorDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                EditorDatabase.class, DB_NAME);
        builder.addMigrations(MIGRATION_1_2);
        // When a version-1 file is opened at version 3, Room can take MIGRATION_1_3 directly
        // instead of chaining MIGRATION_1_2 and MIGRATION_2_3.
        builder.addMigrations(MIGRATION_1_3, MIGRATION_2_3);
        database = builder.build();
    }

    public static BackgroundDatabase getInstance(Context context) {
        // With no instance yet and a null context nothing is built, and null is returned.
        if (instance == null) {
            if (context != null) {
                instance = new BackgroundDatabase(context);
            }
        }
        return instance;
    }

    public BackgroundDao getBackgroundDao() {
        if (database != null) {
            return database.getDao();
        } else {
            // Fall back to the shared instance built from the application context
            return BackgroundDatabase.getInstance(PhotoEditor.appContext).getBackgroundDao();
        }
    }

    /**
     * Name of the SQLite file; every migration below runs against this same file.
     */
    private static final String DB_NAME = "photo-editor-db";

    public static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {

        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // An added NOT NULL column needs a DEFAULT so SQLite can fill existing rows: old
            // groups get downloaded = 1 and 0 in the other integer columns.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN netType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN iconUrl TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN count INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadCount INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN payment INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN paid INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN versionCode Text");

            database.execSQL("ALTER TABLE Sticker ADD COLUMN iconUrl TEXT");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN highResUrl TEXT");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN netType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN versionCode Text");
            // IF NOT EXISTS lets this step pass when the table is already present.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT," +
                    "'icon' TEXT," +
                    "'highRes' TEXT," +
                    "'groupName' TEXT," +
                    "'type' TEXT," +
                    "'localPath' TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT,'icon' TEXT)");
        }
    };
    public static final androidx.room.migration.Migration MIGRATION_1_3 = new androidx.room.migration.Migration(1, 3) {

        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Drops both sticker tables, so any sticker rows from version 1 are gone after this
            // path.
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT," +
                    "'icon' TEXT," +
                    "'highRes' TEXT," +
                    "'groupName' TEXT," +
                    "'type' TEXT," +
                    "'localPath' TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT,'icon' TEXT)");
        }
    };
    public static final androidx.room.migration.Migration MIGRATION_2_3 = new androidx.room.migration.Migration(2, 3) {

        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // A version-2 file already has the background tables from MIGRATION_1_2, so only the
            // sticker tables are dropped here.
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");
        }
    };
}
