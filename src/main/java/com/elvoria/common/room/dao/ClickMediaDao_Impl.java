/*
 * Stores and reads ClickMedia records in the click_media table of a RoomDatabase. The constructor
 * builds three entity adapters and one shared delete statement, each binding entity fields to
 * numbered placeholders in a fixed column order. The blocking write methods run on the caller's
 * thread and wrap each adapter call in its own transaction, committing only if the call returns
 * without throwing. The single read binds an id, wraps the cursor work in a Callable and hands it
 * to CoroutinesRoom, which completes the supplied continuation with one row or null. Every member
 * goes through the same database instance held in __db.
 */
package com.elvoria.common.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvoria.common.room.entity.ClickMedia;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClickMediaDao_Impl implements ClickMediaDao {
  // Database that every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Built with INSERT OR REPLACE, so if a written row breaks a uniqueness constraint, SQLite
  // removes the old row and keeps the new one instead of failing; inserting the same record twice
  // leaves one row holding the later values.
  private final EntityInsertionAdapter<ClickMedia> __insertionAdapterOfClickMedia;

  private final EntityDeletionOrUpdateAdapter<ClickMedia> __deletionAdapterOfClickMedia;

  // Updates match the stored row by id and rewrite every column from the entity.
  private final EntityDeletionOrUpdateAdapter<ClickMedia> __updateAdapterOfClickMedia;

  // One compiled statement reused across deleteById calls; each call must acquire it and release
  // it when done.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ClickMediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClickMedia = new EntityInsertionAdapter<ClickMedia>(__db) {
      @Override
      public String createQuery() {
        // Column order fixes the placeholder numbers used in bind below: for example ad_platform
        // is placeholder 8 and is filled from getPlatform, so adding or reordering a column means
        // changing both places together.
        return "INSERT OR REPLACE INTO `click_media` (`id`,`file_name`,`file_size`,`curr_size`,`package_name`,`app_name`,`adid`,`ad_platform`,`ad_type`,`area_id`,`adsource_unitid`,`waterfall_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClickMedia value) {
        // Each field is null-checked because the typed bind calls take values, not null; a null
        // field is stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFileSize());
        }
        if (value.getCurrSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCurrSize());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppName());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdid());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPlatform());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(9);
        } else {
          // getAdType is an Integer, widened to long for bindLong; the read path narrows it back
          // with getInt.
          stmt.bindLong(9, value.getAdType());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAreaId());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAdSourceUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWaterfallId());
        }
      }
    };
    this.__deletionAdapterOfClickMedia = new EntityDeletionOrUpdateAdapter<ClickMedia>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes; the entity's other fields are ignored.
        return "DELETE FROM `click_media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClickMedia value) {
        // A null id binds NULL, and in SQL `id = NULL` is never true, so deleting an entity whose
        // id is null removes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfClickMedia = new EntityDeletionOrUpdateAdapter<ClickMedia>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its changes. The
        // first and thirteenth placeholders both take the entity's id, so the row is found by its
        // current id and its id is written back unchanged.
        return "UPDATE OR ABORT `click_media` SET `id` = ?,`file_name` = ?,`file_size` = ?,`curr_size` = ?,`package_name` = ?,`app_name` = ?,`adid` = ?,`ad_platform` = ?,`ad_type` = ?,`area_id` = ?,`adsource_unitid` = ?,`waterfall_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClickMedia value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFileSize());
        }
        if (value.getCurrSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCurrSize());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppName());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdid());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPlatform());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAdType());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAreaId());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAdSourceUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWaterfallId());
        }
        // Placeholder 13 feeds the WHERE clause; it must match placeholder 1 for the row to be
        // found.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but takes a bare id instead of a whole entity.
        final String _query = "delete from click_media where id=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ClickMedia> media) {
    // Room check against running this blocking write while the calling thread holds a transaction
    // opened by a coroutine.
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful, endTransaction rolls back, so if any row in the list
    // fails, none of the list is kept; an empty list commits with nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfClickMedia.insert(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ClickMedia media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as insertAll, but for one record.
      __insertionAdapterOfClickMedia.insert(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ClickMedia media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of affected rows is not returned; deleting a record that is not stored finishes
      // without error.
      __deletionAdapterOfClickMedia.handle(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(List<ClickMedia> media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so a failure part way through rolls back the earlier
      // ones too.
      __deletionAdapterOfClickMedia.handleMultiple(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSome(ClickMedia... media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Varargs form of deleteList; calling it with no arguments deletes nothing and commits.
      __deletionAdapterOfClickMedia.handleMultiple(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ClickMedia media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row changes nothing and raises no error.
      __updateAdapterOfClickMedia.handle(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(String id) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and is released in the finally block,
    // after endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether the id existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Object getClickMediaById(final String id, Continuation<? super ClickMedia> continuation) {
    final String _sql = "select * from click_media where id=?";
    // A pooled query with one argument slot; it is released in the Callable's finally block, so it
    // must not be touched after the Callable has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Callable<ClickMedia> _callable = new Callable<ClickMedia>() {
      @Override
      public ClickMedia call() throws Exception {
        // Runs the bound select against __db and returns a cursor that the finally block below
        // always closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before reading; if a column is missing the
          // lookup throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfCurrSize = CursorUtil.getColumnIndexOrThrow(_cursor, "curr_size");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_platform");
          final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
          final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
          final ClickMedia _result;
          // Only the first row is read, so if several rows shared an id the rest would be ignored;
          // an empty result gives null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            // getString returns null for a NULL column, so text fields need no isNull check.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final Long _tmpFileSize;
            // Numeric columns are checked with isNull first so that a stored NULL stays null
            // instead of coming back as a number; for example a NULL file_size gives a null Long
            // rather than 0.
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            final Long _tmpCurrSize;
            if (_cursor.isNull(_cursorIndexOfCurrSize)) {
              _tmpCurrSize = null;
            } else {
              _tmpCurrSize = _cursor.getLong(_cursorIndexOfCurrSize);
            }
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            final String _tmpAdid;
            _tmpAdid = _cursor.getString(_cursorIndexOfAdid);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final Integer _tmpAdType;
            if (_cursor.isNull(_cursorIndexOfAdType)) {
              _tmpAdType = null;
            } else {
              _tmpAdType = _cursor.getInt(_cursorIndexOfAdType);
            }
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpAdSourceUnitId;
            _tmpAdSourceUnitId = _cursor.getString(_cursorIndexOfAdSourceUnitId);
            final String _tmpWaterfallId;
            _tmpWaterfallId = _cursor.getString(_cursorIndexOfWaterfallId);
            // Arguments follow the constructor's parameter order, which matches the column order
            // used when writing.
            _result = new ClickMedia(_tmpId,_tmpFileName,_tmpFileSize,_tmpCurrSize,_tmpPackageName,_tmpAppName,_tmpAdid,_tmpPlatform,_tmpAdType,_tmpAreaId,_tmpAdSourceUnitId,_tmpWaterfallId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    };
    // With the transaction flag false, the Callable runs as a plain query; the continuation
    // receives the ClickMedia or null, and the returned Object follows the Kotlin suspend
    // convention of either the result or a suspension marker.
    return CoroutinesRoom.execute(__db, false, _callable, continuation);
  }
}
