/*
 * Stores and reads rows of the installed_media table, matched by package_name, through a Room
 * database. The constructor compiles five reusable statements once: an INSERT OR REPLACE and an
 * INSERT OR IGNORE adapter, a delete adapter, a full-row update adapter, and a shared statement
 * that rewrites only active_time and active_counts. Each blocking write method checks it is not
 * inside a suspending transaction, then runs in begin/setTransactionSuccessful/end so that an
 * exception rolls the work back. The two suspend reads run through CoroutinesRoom.execute, map at
 * most the first cursor row into an InstalledMedia, and return null when no row matches.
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

import com.elvoria.common.room.entity.InstalledMedia;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class InstalledMediaDao_Impl implements InstalledMediaDao {
  /**
   * Database that every adapter and statement below is compiled against and on which every
   * transaction here runs.
   */
  private final RoomDatabase __db;

  /**
   * Replace-on-conflict adapter used by insertAll: an incoming row that clashes with a unique or
   * primary key constraint replaces the stored row.
   */
  private final EntityInsertionAdapter<InstalledMedia> __insertionAdapterOfInstalledMedia;

  /**
   * Ignore-on-conflict adapter used by insert: a clashing incoming row is silently dropped and the
   * stored row keeps its values.
   */
  private final EntityInsertionAdapter<InstalledMedia> __insertionAdapterOfInstalledMedia_1;

  /**
   * Delete adapter keyed only on package_name, so the other fields of the entity passed in have no
   * effect on which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<InstalledMedia> __deletionAdapterOfInstalledMedia;

  /**
   * Full-row update adapter with ABORT conflict handling, so a constraint clash fails the
   * statement with an exception instead of changing data.
   */
  private final EntityDeletionOrUpdateAdapter<InstalledMedia> __updateAdapterOfInstalledMedia;

  /**
   * Shared statement for updateActive; each use must acquire it and hand it back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateActive;

  public InstalledMediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder positions 1 to 10 in bind must follow the column order in createQuery exactly,
    // or values land in the wrong columns.
    this.__insertionAdapterOfInstalledMedia = new EntityInsertionAdapter<InstalledMedia>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `installed_media` (`package_name`,`install_time`,`active_time`,`active_counts`,`ad_platform`,`ad_type`,`adid`,`area_id`,`adsource_unitid`,`waterfall_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstalledMedia value) {
        // Every field is checked for null before binding because bindLong takes a primitive long,
        // and unboxing a null Long or Integer would throw; a null field is stored as SQL NULL
        // instead.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getInstallTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInstallTime());
        }
        if (value.getActiveTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getActiveTime());
        }
        if (value.getActiveCounts() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getActiveCounts());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlatform());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(6);
        } else {
          // The Integer ad type is unboxed and widened to long, since the statement has no int
          // binder.
          stmt.bindLong(6, value.getAdType());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdid());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAreaId());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAdSourceUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWaterfallId());
        }
      }
    };
    // Binding matches the replace adapter field for field; only the conflict clause in the query
    // differs.
    this.__insertionAdapterOfInstalledMedia_1 = new EntityInsertionAdapter<InstalledMedia>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `installed_media` (`package_name`,`install_time`,`active_time`,`active_counts`,`ad_platform`,`ad_type`,`adid`,`area_id`,`adsource_unitid`,`waterfall_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstalledMedia value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getInstallTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInstallTime());
        }
        if (value.getActiveTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getActiveTime());
        }
        if (value.getActiveCounts() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getActiveCounts());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlatform());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAdType());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdid());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAreaId());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAdSourceUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWaterfallId());
        }
      }
    };
    // A null package name binds NULL, and since NULL = NULL is not true in SQL, such an entity
    // deletes nothing.
    this.__deletionAdapterOfInstalledMedia = new EntityDeletionOrUpdateAdapter<InstalledMedia>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `installed_media` WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstalledMedia value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
      }
    };
    this.__updateAdapterOfInstalledMedia = new EntityDeletionOrUpdateAdapter<InstalledMedia>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 10 are the new values and placeholder 11 is the package_name used to
        // find the row.
        return "UPDATE OR ABORT `installed_media` SET `package_name` = ?,`install_time` = ?,`active_time` = ?,`active_counts` = ?,`ad_platform` = ?,`ad_type` = ?,`adid` = ?,`area_id` = ?,`adsource_unitid` = ?,`waterfall_id` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstalledMedia value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getInstallTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getInstallTime());
        }
        if (value.getActiveTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getActiveTime());
        }
        if (value.getActiveCounts() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getActiveCounts());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlatform());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAdType());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdid());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAreaId());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAdSourceUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWaterfallId());
        }
        // The package name is bound both as the new value and as the WHERE key, so this update
        // never moves a row to a different package_name.
        if (value.getPackageName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPackageName());
        }
      }
    };
    // Only the SQL is fixed here; updateActive binds fresh arguments on each use.
    this.__preparedStmtOfUpdateActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update installed_media set active_time = ?, active_counts = ? where package_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<InstalledMedia> list) {
    // Guards this blocking call against being made from within a suspending Room transaction,
    // where it would block that transaction's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs the insert once per list element inside this one transaction, so the
      // whole list commits together or not at all; an empty list commits nothing.
      __insertionAdapterOfInstalledMedia.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final InstalledMedia mediaInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR IGNORE, inserting a media row whose key already exists leaves the existing row
      // untouched and raises no error.
      __insertionAdapterOfInstalledMedia_1.insert(mediaInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final InstalledMedia mediaInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handle is discarded, so a call that matches no row is
      // indistinguishable from a successful delete.
      __deletionAdapterOfInstalledMedia.handle(mediaInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<InstalledMedia> mediaInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside this single transaction.
      __deletionAdapterOfInstalledMedia.handleMultiple(mediaInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSome(final InstalledMedia... mediaInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The varargs array goes through the same delete adapter as deleteList, so both behave
      // alike.
      __deletionAdapterOfInstalledMedia.handleMultiple(mediaInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final InstalledMedia mediaInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches by package_name; if no row has that name, zero rows change and no error is raised.
      __updateAdapterOfInstalledMedia.handle(mediaInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateActive(final String appid, final long activeTime, final int activeCounts) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and always released in the finally block so the
    // next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActive.acquire();
    int _argIndex = 1;
    // For example, activeTime 5000 and activeCounts 2 with appid "x" sets active_time to 5000 and
    // active_counts to 2 on the row whose package_name is "x".
    _stmt.bindLong(_argIndex, activeTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, activeCounts);
    _argIndex = 3;
    // A null appid binds NULL, which matches no row, so the update then changes nothing.
    if (appid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, appid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is returned only once its transaction
      // is closed.
      __preparedStmtOfUpdateActive.release(_stmt);
    }
  }

  @Override
  public Object getInstallMediaById(final String appid,
      final Continuation<? super InstalledMedia> continuation) {
    final String _sql = "select * from installed_media where package_name = ?";
    // Takes a pooled query object with one argument slot; it is returned to the pool in the
    // finally block after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appid);
    }
    // Runs the callable on a Room background executor and delivers the result through the
    // continuation; the false flag means the query is not wrapped in a transaction. The Object
    // return type is how a suspend function appears to Java.
    return CoroutinesRoom.execute(__db, false, new Callable<InstalledMedia>() {
      @Override
      public InstalledMedia call() throws Exception {
        // Passing false skips copying the cursor into memory, and null means no cancellation
        // signal is attached to the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so the column order of select * does not matter, but a
          // missing column throws.
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
          final int _cursorIndexOfActiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "active_time");
          final int _cursorIndexOfActiveCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "active_counts");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_platform");
          final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
          final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
          final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
          final InstalledMedia _result;
          // An empty result makes moveToFirst return false and yields null; if several rows
          // matched, only the first is read.
          if(_cursor.moveToFirst()) {
            final String _tmpPackageName;
            // String columns skip the isNull check because getString already returns null for
            // NULL, while numeric columns need it because getLong and getInt would return 0.
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final Long _tmpInstallTime;
            if (_cursor.isNull(_cursorIndexOfInstallTime)) {
              _tmpInstallTime = null;
            } else {
              _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
            }
            final Long _tmpActiveTime;
            if (_cursor.isNull(_cursorIndexOfActiveTime)) {
              _tmpActiveTime = null;
            } else {
              _tmpActiveTime = _cursor.getLong(_cursorIndexOfActiveTime);
            }
            final Integer _tmpActiveCounts;
            if (_cursor.isNull(_cursorIndexOfActiveCounts)) {
              _tmpActiveCounts = null;
            } else {
              _tmpActiveCounts = _cursor.getInt(_cursorIndexOfActiveCounts);
            }
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final Integer _tmpAdType;
            if (_cursor.isNull(_cursorIndexOfAdType)) {
              _tmpAdType = null;
            } else {
              _tmpAdType = _cursor.getInt(_cursorIndexOfAdType);
            }
            final String _tmpAdid;
            _tmpAdid = _cursor.getString(_cursorIndexOfAdid);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpAdSourceUnitId;
            _tmpAdSourceUnitId = _cursor.getString(_cursorIndexOfAdSourceUnitId);
            final String _tmpWaterfallId;
            _tmpWaterfallId = _cursor.getString(_cursorIndexOfWaterfallId);
            // Constructor arguments must stay in this order to match the InstalledMedia
            // constructor's parameters.
            _result = new InstalledMedia(_tmpPackageName,_tmpInstallTime,_tmpActiveTime,_tmpActiveCounts,_tmpPlatform,_tmpAdType,_tmpAdid,_tmpAreaId,_tmpAdSourceUnitId,_tmpWaterfallId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even when mapping throws, so neither
          // leaks.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getInstalledMediaToActive(
      final Continuation<? super InstalledMedia> continuation) {
    // Picks the row with active_counts below 1 and the smallest active_time. Rows whose
    // active_counts is NULL are skipped because NULL < 1 is not true, while a NULL active_time
    // sorts first in ascending order in SQLite. For example, with rows (counts 0, time 30),
    // (counts 0, time 10) and (counts 1, time 5), the row with time 10 is returned.
    final String _sql = "select * from installed_media where active_counts < 1 order by active_time limit 1";
    // No arguments are bound, so the query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<InstalledMedia>() {
      @Override
      public InstalledMedia call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
          final int _cursorIndexOfActiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "active_time");
          final int _cursorIndexOfActiveCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "active_counts");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_platform");
          final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
          final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
          final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
          final InstalledMedia _result;
          // Maps the single row exactly as getInstallMediaById does, and returns null when no row
          // qualifies.
          if(_cursor.moveToFirst()) {
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final Long _tmpInstallTime;
            if (_cursor.isNull(_cursorIndexOfInstallTime)) {
              _tmpInstallTime = null;
            } else {
              _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
            }
            final Long _tmpActiveTime;
            if (_cursor.isNull(_cursorIndexOfActiveTime)) {
              _tmpActiveTime = null;
            } else {
              _tmpActiveTime = _cursor.getLong(_cursorIndexOfActiveTime);
            }
            final Integer _tmpActiveCounts;
            if (_cursor.isNull(_cursorIndexOfActiveCounts)) {
              _tmpActiveCounts = null;
            } else {
              _tmpActiveCounts = _cursor.getInt(_cursorIndexOfActiveCounts);
            }
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final Integer _tmpAdType;
            if (_cursor.isNull(_cursorIndexOfAdType)) {
              _tmpAdType = null;
            } else {
              _tmpAdType = _cursor.getInt(_cursorIndexOfAdType);
            }
            final String _tmpAdid;
            _tmpAdid = _cursor.getString(_cursorIndexOfAdid);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpAdSourceUnitId;
            _tmpAdSourceUnitId = _cursor.getString(_cursorIndexOfAdSourceUnitId);
            final String _tmpWaterfallId;
            _tmpWaterfallId = _cursor.getString(_cursorIndexOfWaterfallId);
            _result = new InstalledMedia(_tmpPackageName,_tmpInstallTime,_tmpActiveTime,_tmpActiveCounts,_tmpPlatform,_tmpAdType,_tmpAdid,_tmpAreaId,_tmpAdSourceUnitId,_tmpWaterfallId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // As in the other read, cleanup runs whether mapping succeeds or fails.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
