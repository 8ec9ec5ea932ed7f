/*
 * Implements the background data access on a RoomDatabase by spelling out the SQL, the parameter
 * binding and the cursor mapping. Two insertion adapters, built once in the constructor, turn each
 * BackgroundItem or BackgroundGroup into an INSERT OR REPLACE statement, and the insert methods
 * run them inside one transaction per call. The two read methods return LiveData from the
 * database's invalidation tracker, which reruns the query callable when the observed table
 * changes, so observers receive a freshly mapped list after an insert. Each read call acquires its
 * own query object, which is reused on every rerun and released only when the callable is
 * finalized.
 */
package editor.background.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BackgroundDaoImpl implements BackgroundDao {
    /**
     * Shared by both adapters, the transactions and the queries; every statement in this class
     * runs against it.
     */
    public final RoomDatabase roomDatabase;

    /**
     * Reused by every insertBackgrounds call; binds the seven columns of the Background table.
     */
    public final androidx.room.EntityInsertionAdapter<BackgroundItem> backgroundInsertionAdapter;

    /**
     * Reused by every insertGroups call; binds the three columns of the BackgroundGroup table.
     */
    public final androidx.room.EntityInsertionAdapter<BackgroundGroup> groupInsertionAdapter;

    public BackgroundDaoImpl(RoomDatabase roomDatabase) {
        this.roomDatabase = roomDatabase;
        this.backgroundInsertionAdapter = new androidx.room.EntityInsertionAdapter<BackgroundItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, an item whose _id already exists overwrites the stored
                // row instead of failing the transaction.
                return "INSERT OR REPLACE INTO `Background` (`_id`,`name`,`icon`,`highRes`,`groupName`,`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BackgroundItem entity) {
                // Placeholders are 1-based and follow the column order in createQuery; the id is
                // always bound, while each string that is null gets an explicit NULL.
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getIcon());
                }
                if (entity.getHighRes() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getHighRes());
                }
                // getFolder fills the groupName column, which is the value getBackgroundsByGroup
                // filters on.
                if (entity.getFolder() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFolder());
                }
                if (entity.getType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getType());
                }
                // getPhotoPath is stored in the localPath column.
                if (entity.getPhotoPath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPhotoPath());
                }
            }
        };
        this.groupInsertionAdapter = new androidx.room.EntityInsertionAdapter<BackgroundGroup>(roomDatabase) {
            @Override
            public String createQuery() {
                // As with backgrounds, an existing group with the same _id is replaced.
                return "INSERT OR REPLACE INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BackgroundGroup entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getIcon());
                }
            }
        };
    }

    @Override
    public LiveData<List<BackgroundGroup>> getAllGroups() {
        // No placeholders, so zero bind arguments; the statement lives as long as the returned
        // LiveData and is reused on each rerun.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BackgroundGroup", 0);
        // Only the BackgroundGroup table is observed; the false flag runs the callable outside a
        // transaction.
        return this.roomDatabase.getInvalidationTracker().createLiveData(new String[]{"BackgroundGroup"}, false, new Callable<List<BackgroundGroup>>() {
            @Override
            public List<BackgroundGroup> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(roomDatabase, _statement, false, null);
                try {
                    // Indexes are looked up by name once before the loop, so SELECT * works
                    // whatever the column order, and a missing column throws instead of yielding
                    // -1.
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    // Presized to the row count; an empty table gives an empty list, not null.
                    final List<BackgroundGroup> _result = new ArrayList<BackgroundGroup>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BackgroundGroup _item;
                        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        _item = new BackgroundGroup(_tmpId, _tmpName, _tmpIcon);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when building an item throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Runs when the callable is garbage-collected, which returns the pooled query once
                // the LiveData is no longer referenced.
                _statement.release();
            }
        });
    }

    @Override
    public void insertBackgrounds(List<BackgroundItem> backgrounds) {
        // The whole list is written in one block. endTransaction() in finally runs on failure too, while setTransactionSuccessful() is
        // reached only after every row was handed to the adapter.
        this.roomDatabase.assertNotSuspendingTransaction();
        this.roomDatabase.beginTransaction();
        try {
            this.backgroundInsertionAdapter.insert(backgrounds);
            this.roomDatabase.setTransactionSuccessful();
        } finally {
            this.roomDatabase.endTransaction();
        }
    }

    @Override
    public LiveData<List<BackgroundItem>> getBackgroundsByGroup(final String groupName) {
        // A null groupName is bound as NULL, and since `groupName = NULL` is never true in SQL,
        // that case yields an empty list rather than the ungrouped rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Background WHERE groupName = ?", 1);
        if (groupName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupName);
        }
        // Only the Background table is observed, so group inserts do not rerun this query.
        return this.roomDatabase.getInvalidationTracker().createLiveData(new String[]{"Background"}, false, new Callable<List<BackgroundItem>>() {
            @Override
            public List<BackgroundItem> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(roomDatabase, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfHighRes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "highRes");
                    final int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
                    final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfLocalPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
                    final List<BackgroundItem> _result = new ArrayList<BackgroundItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BackgroundItem _item;
                        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final String _tmpHighRes;
                        _tmpHighRes = _cursor.getString(_cursorIndexOfHighRes);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpLocalPath;
                        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        // Arguments follow the table's column order; the groupName value is what
                        // the adapter wrote from getFolder.
                        _item = new BackgroundItem(_tmpId, _tmpName, _tmpIcon, _tmpHighRes, _tmpGroupName, _tmpType, _tmpLocalPath);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void insertGroups(List<BackgroundGroup> groups) {
        // Same block structure as insertBackgrounds. setTransactionSuccessful() is reached only when every group was
        // handed to the adapter.
        this.roomDatabase.assertNotSuspendingTransaction();
        this.roomDatabase.beginTransaction();
        try {
            this.groupInsertionAdapter.insert(groups);
            this.roomDatabase.setTransactionSuccessful();
        } finally {
            this.roomDatabase.endTransaction();
        }
    }
}
