/*
 * Stores and reads download records in the SQLite table download_media through Room, mapping each
 * row's fifteen columns to and from a DownloadMedia object. Write adapters and shared update
 * statements are built once in the constructor and reused on every call. Each blocking write opens
 * its own transaction and commits only if the statement returns without throwing. Reads build a
 * pooled RoomSQLiteQuery per call, look up columns by name, and release the cursor and query in
 * finally; the suspend variants do the same work inside a Callable handed to CoroutinesRoom. Two
 * install-candidate queries join to adsource_ecpm and rank recent, not yet exhausted downloads by
 * ecpm. Two methods delegate to the interface's DefaultImpls holder.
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

import com.elvoria.common.room.entity.DownloadMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds one RoomDatabase and compiles every write adapter and shared statement once in the
 * constructor, so later calls on the same instance reuse those compiled statements rather than
 * preparing them again.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadMediaDao_Impl implements DownloadMediaDao {
  // The database every adapter, shared statement and query runs against; all transactions in this
  // class are begun, marked and ended on it.
  private final RoomDatabase db;

  // Writes whole entities with INSERT OR REPLACE, binding all fifteen columns from the object;
  // used by both insert and insertAll.
  private final EntityInsertionAdapter<DownloadMedia> __insertionAdapterOfDownloadMedia;

  // Deletes by id alone; every other field of the passed entity is ignored when matching.
  private final EntityDeletionOrUpdateAdapter<DownloadMedia> __deletionAdapterOfDownloadMedia;

  // Rewrites all fifteen columns of the row whose current id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<DownloadMedia> __updateAdapterOfDownloadMedia;

  // Sets apk_install_counts on every row with a given file_name, reused across calls through
  // acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadMediaApkInstallCounts;

  // Sets adsource_install_counts on every row with a given adsource_unitid, not just one row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadMediaAdSourceInstallCounts;

  // Sets media_status on every row with a given file_name.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadMediaStatus;

  public DownloadMediaDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDownloadMedia = new EntityInsertionAdapter<DownloadMedia>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a new row that conflicts with an existing one on a uniqueness
        // constraint deletes the old row instead of failing. The record is overwritten wholesale:
        // if the stored row had apk_install_counts 2 and the inserted object carries 0, the row
        // ends up with 0.
        return "INSERT OR REPLACE INTO `download_media` (`id`,`file_name`,`package_name`,`app_name`,`download_finish_time`,`last_modify_time`,`media_status`,`apk_install_counts`,`adsource_install_counts`,`ad_platform`,`ad_type`,`adid`,`area_id`,`adsource_unitid`,`waterfall_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadMedia value) {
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
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppName());
        }
        if (value.getDownloadFinishedTime() == null) {
          stmt.bindNull(5);
        } else {
          // The Long is unboxed only after the null check above; unboxing a null here would throw
          // before anything is written.
          stmt.bindLong(5, value.getDownloadFinishedTime());
        }
        if (value.getLastModifiedTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLastModifiedTime());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getStatus());
        }
        // The two count columns are bound with no null branch, so the row always receives a number
        // for them.
        stmt.bindLong(8, value.getApkInstallCounts());
        stmt.bindLong(9, value.getAdSourceInstallCounts());
        if (value.getPlatform() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlatform());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAdType());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAdid());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAreaId());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdSourceUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWaterfallId());
        }
      }
    };
    this.__deletionAdapterOfDownloadMedia = new EntityDeletionOrUpdateAdapter<DownloadMedia>(__db) {
      @Override
      public String createQuery() {
        // An entity whose id is null binds NULL here, and `id = NULL` is never true in SQL, so no
        // row is deleted and no error is raised.
        return "DELETE FROM `download_media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadMedia value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDownloadMedia = new EntityDeletionOrUpdateAdapter<DownloadMedia>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT: a constraint violation stops this statement, undoes its own changes and
        // throws, so the caller's transaction is never marked successful and is rolled back.
        return "UPDATE OR ABORT `download_media` SET `id` = ?,`file_name` = ?,`package_name` = ?,`app_name` = ?,`download_finish_time` = ?,`last_modify_time` = ?,`media_status` = ?,`apk_install_counts` = ?,`adsource_install_counts` = ?,`ad_platform` = ?,`ad_type` = ?,`adid` = ?,`area_id` = ?,`adsource_unitid` = ?,`waterfall_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadMedia value) {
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
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppName());
        }
        if (value.getDownloadFinishedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDownloadFinishedTime());
        }
        if (value.getLastModifiedTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLastModifiedTime());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getStatus());
        }
        stmt.bindLong(8, value.getApkInstallCounts());
        stmt.bindLong(9, value.getAdSourceInstallCounts());
        if (value.getPlatform() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlatform());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAdType());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAdid());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAreaId());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdSourceUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWaterfallId());
        }
        // The id is bound both as the new value at position 1 and as the match key here, so the
        // row is found by its current id and that id is written back unchanged. A row's id cannot
        // be changed through this adapter.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateDownloadMediaApkInstallCounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The file name goes to the second placeholder; a null name binds NULL, which matches no
        // row, so nothing changes.
        final String _query = "update download_media set apk_install_counts = ? where file_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadMediaAdSourceInstallCounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row sharing the unit id receives the same count: if three rows carry one
        // adsource_unitid, all three are set.
        final String _query = "update download_media set adsource_install_counts = ? where adsource_unitid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadMediaStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Status is the first placeholder and the file name the second, whatever order the calling
        // method takes them in.
        final String _query = "update download_media set media_status = ? where file_name = ?";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction, so it is all or nothing: if the third row throws,
  // the first two are rolled back as well.
  @Override
  public void insertAll(final List<DownloadMedia> list) {
    // Blocking calls are rejected when made inside a coroutine-based Room transaction, where a
    // blocking call on this thread could deadlock.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // For an empty list no rows are bound, and the transaction commits with no change.
      __insertionAdapterOfDownloadMedia.insert(list);
      // Marking success before endTransaction is what makes endTransaction commit; if insert
      // throws, this line is skipped and endTransaction rolls back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final DownloadMedia downloadMedia) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Replaces any conflicting row, as described for the insertion adapter.
      __insertionAdapterOfDownloadMedia.insert(downloadMedia);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadMedia downloadMedia) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is dropped here, so deleting a row that
      // does not exist passes silently.
      __deletionAdapterOfDownloadMedia.handle(downloadMedia);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<DownloadMedia> list) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each entity is bound into the same compiled DELETE in turn, all inside this one
      // transaction.
      __deletionAdapterOfDownloadMedia.handleMultiple(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteSome(final DownloadMedia... downloadMediaArray) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Called with no arguments the array is empty and nothing is deleted.
      __deletionAdapterOfDownloadMedia.handleMultiple(downloadMediaArray);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadMedia downloadMedia) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // An entity whose id matches no row changes nothing and raises no error.
      __updateAdapterOfDownloadMedia.handle(downloadMedia);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Binds the count and file name into the shared statement, then runs it inside its own
  // transaction.
  @Override
  public void updateDownloadMediaApkInstallCounts(final int apkInstallCounts,
      final String downloadFileName) {
    db.assertNotSuspendingTransaction();
    // acquire hands out the compiled shared statement; it must be handed back through release when
    // done.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadMediaApkInstallCounts.acquire();
    int _argIndex = 1;
    // Position 1 is the count and position 2 the file name, matching the order of the placeholders
    // in the SQL.
    _stmt.bindLong(_argIndex, apkInstallCounts);
    _argIndex = 2;
    if (downloadFileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, downloadFileName);
    }
    // Only execution happens inside the transaction; binding has already been done outside it.
    db.beginTransaction();
    try {
      // The number of affected rows is discarded, so a file name that matches nothing is not
      // reported.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Release comes in finally, after endTransaction, so the shared statement is handed back for
      // reuse even when execution throws.
      __preparedStmtOfUpdateDownloadMediaApkInstallCounts.release(_stmt);
    }
  }

  @Override
  public void updateDownloadMediaAdSourceInstallCounts(final int adSourceInstallCounts,
      final String adSourceUnitId) {
    // Same sequence as the apk count update, but the rows are matched on adsource_unitid rather
    // than file_name.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadMediaAdSourceInstallCounts.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, adSourceInstallCounts);
    _argIndex = 2;
    if (adSourceUnitId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, adSourceUnitId);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released even on failure so later calls can use the shared statement again.
      __preparedStmtOfUpdateDownloadMediaAdSourceInstallCounts.release(_stmt);
    }
  }

  // Sets media_status for every row whose file_name equals apkFileName, in its own transaction.
  @Override
  public void updateDownloadMediaStatus(final String apkFileName, final int status) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadMediaStatus.acquire();
    int _argIndex = 1;
    // status is bound to position 1 although it is the second parameter, because media_status = ?
    // comes before file_name = ? in the SQL.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (apkFileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, apkFileName);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdateDownloadMediaStatus.release(_stmt);
    }
  }

  // Blocking lookup by id: returns the first matching row as a DownloadMedia, or null when no row
  // matches or when itemId is null, since `id = NULL` matches nothing.
  @Override
  public DownloadMedia getItemId(final String itemId) {
    final String _sql = "select * from download_media where id = ?";
    // RoomSQLiteQuery objects come from a shared pool sized by argument count; this one must go
    // back through release in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    db.assertNotSuspendingTransaction();
    // The cursor is used directly with no copy and no cancellation signal; it stays open until the
    // finally closes it.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before reading; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfDownloadFinishedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "download_finish_time");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modify_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_status");
      final int _cursorIndexOfApkInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_install_counts");
      final int _cursorIndexOfAdSourceInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_install_counts");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_platform");
      final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
      final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
      final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
      final DownloadMedia _result;
      // Only the first row is read; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        final Long _tmpDownloadFinishedTime;
        // getLong and getInt return 0 for SQL NULL, so isNull is checked first; without it a
        // missing time or status would come back as 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfDownloadFinishedTime)) {
          _tmpDownloadFinishedTime = null;
        } else {
          _tmpDownloadFinishedTime = _cursor.getLong(_cursorIndexOfDownloadFinishedTime);
        }
        final Long _tmpLastModifiedTime;
        if (_cursor.isNull(_cursorIndexOfLastModifiedTime)) {
          _tmpLastModifiedTime = null;
        } else {
          _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final int _tmpApkInstallCounts;
        // The counts are read with no null check, so a stored NULL would come back as 0.
        _tmpApkInstallCounts = _cursor.getInt(_cursorIndexOfApkInstallCounts);
        final int _tmpAdSourceInstallCounts;
        _tmpAdSourceInstallCounts = _cursor.getInt(_cursorIndexOfAdSourceInstallCounts);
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
        // Arguments follow DownloadMedia's constructor order, which matches the column order used
        // by the adapters.
        _result = new DownloadMedia(_tmpId,_tmpFileName,_tmpPackageName,_tmpAppName,_tmpDownloadFinishedTime,_tmpLastModifiedTime,_tmpStatus,_tmpApkInstallCounts,_tmpAdSourceInstallCounts,_tmpPlatform,_tmpAdType,_tmpAdid,_tmpAreaId,_tmpAdSourceUnitId,_tmpWaterfallId);
      }else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool; after release the query
      // object may be handed to another caller.
      _cursor.close();
      _statement.release();
    }
  }

  // Suspend query that returns candidate downloads of one ad type, best ecpm first; the list may
  // be empty but the Callable never returns null.
  @Override
  public Object getDownloadMediaToInstallByAdType(final int adType,
      final Continuation<? super List<DownloadMedia>> continuation) {
    // Keeps rows installed fewer than three times (0, 1 or 2 pass, 3 does not) and with
    // media_status below 2, and only when a matching adsource_ecpm row exists for the unit id.
    // last_modify_time is taken as milliseconds: divided by 1000, turned into a local calendar
    // day, then into that day's start. A row whose day began 1.5 days ago passes, one whose day
    // began 2.1 days ago does not. Rows with NULL status or NULL time fail the comparisons and are
    // dropped. Results are ordered by ecpm, highest first, then newest modification first.
    final String _sql = "select dm.* from download_media dm, adsource_ecpm ae where dm.apk_install_counts < 3 and media_status < 2 and dm.ad_type = ? and dm.adsource_unitid = ae.adsource_unitid and julianday('now') - julianday(date(last_modify_time/1000, 'unixepoch',  'localtime')) < 2 order by ae.ecpm desc, dm.last_modify_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The ad type is bound before the Callable runs; the statement is released only inside the
    // Callable once the query has been run.
    _statement.bindLong(_argIndex, adType);
    // The Callable runs through Room's coroutine support outside a transaction, and its list
    // resumes the continuation; the Object return is Kotlin's convention for a suspend function
    // called from Java.
    return CoroutinesRoom.execute(db, false, new Callable<List<DownloadMedia>>() {
      @Override
      public List<DownloadMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfDownloadFinishedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "download_finish_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modify_time");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_status");
          final int _cursorIndexOfApkInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_install_counts");
          final int _cursorIndexOfAdSourceInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_install_counts");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_platform");
          final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
          final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
          final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
          // The list is presized from the cursor's row count.
          final List<DownloadMedia> _result = new ArrayList<DownloadMedia>(_cursor.getCount());
          // moveToNext starts before the first row, so each row is visited once and an empty
          // cursor yields an empty list.
          while(_cursor.moveToNext()) {
            final DownloadMedia _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            final Long _tmpDownloadFinishedTime;
            if (_cursor.isNull(_cursorIndexOfDownloadFinishedTime)) {
              _tmpDownloadFinishedTime = null;
            } else {
              _tmpDownloadFinishedTime = _cursor.getLong(_cursorIndexOfDownloadFinishedTime);
            }
            final Long _tmpLastModifiedTime;
            if (_cursor.isNull(_cursorIndexOfLastModifiedTime)) {
              _tmpLastModifiedTime = null;
            } else {
              _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final int _tmpApkInstallCounts;
            _tmpApkInstallCounts = _cursor.getInt(_cursorIndexOfApkInstallCounts);
            final int _tmpAdSourceInstallCounts;
            _tmpAdSourceInstallCounts = _cursor.getInt(_cursorIndexOfAdSourceInstallCounts);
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
            _item = new DownloadMedia(_tmpId,_tmpFileName,_tmpPackageName,_tmpAppName,_tmpDownloadFinishedTime,_tmpLastModifiedTime,_tmpStatus,_tmpApkInstallCounts,_tmpAdSourceInstallCounts,_tmpPlatform,_tmpAdType,_tmpAdid,_tmpAreaId,_tmpAdSourceUnitId,_tmpWaterfallId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same filters and ordering as the by-ad-type query, with no ad type condition, so every ad type
  // competes on ecpm.
  @Override
  public Object getDownloadMediaToInstallByEcpm(
      final Continuation<? super List<DownloadMedia>> continuation) {
    final String _sql = "select dm.* from download_media dm, adsource_ecpm ae where dm.apk_install_counts < 3 and media_status < 2 and dm.adsource_unitid = ae.adsource_unitid and julianday('now') - julianday(date(last_modify_time/1000, 'unixepoch',  'localtime')) < 2 order by ae.ecpm desc, dm.last_modify_time desc";
    // Zero arguments: the SQL has no placeholders, and the query is released inside the Callable
    // as before.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(db, false, new Callable<List<DownloadMedia>>() {
      @Override
      public List<DownloadMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfDownloadFinishedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "download_finish_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modify_time");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_status");
          final int _cursorIndexOfApkInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_install_counts");
          final int _cursorIndexOfAdSourceInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_install_counts");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_platform");
          final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
          final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
          final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
          final List<DownloadMedia> _result = new ArrayList<DownloadMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadMedia _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            final Long _tmpDownloadFinishedTime;
            if (_cursor.isNull(_cursorIndexOfDownloadFinishedTime)) {
              _tmpDownloadFinishedTime = null;
            } else {
              _tmpDownloadFinishedTime = _cursor.getLong(_cursorIndexOfDownloadFinishedTime);
            }
            final Long _tmpLastModifiedTime;
            if (_cursor.isNull(_cursorIndexOfLastModifiedTime)) {
              _tmpLastModifiedTime = null;
            } else {
              _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final int _tmpApkInstallCounts;
            _tmpApkInstallCounts = _cursor.getInt(_cursorIndexOfApkInstallCounts);
            final int _tmpAdSourceInstallCounts;
            _tmpAdSourceInstallCounts = _cursor.getInt(_cursorIndexOfAdSourceInstallCounts);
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
            _item = new DownloadMedia(_tmpId,_tmpFileName,_tmpPackageName,_tmpAppName,_tmpDownloadFinishedTime,_tmpLastModifiedTime,_tmpStatus,_tmpApkInstallCounts,_tmpAdSourceInstallCounts,_tmpPlatform,_tmpAdType,_tmpAdid,_tmpAreaId,_tmpAdSourceUnitId,_tmpWaterfallId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns adsource_install_counts from one row with this unit id, or 0 when none matches. A
  // missing row, a null unit id and a stored 0 all give 0 and cannot be told apart.
  @Override
  public int getAdSourceInstallCounts(final String adSourceUnitId) {
    // limit 1 with no order by: if several rows share the unit id, SQLite picks which one is read.
    final String _sql = "select adsource_install_counts from download_media where adsource_unitid = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (adSourceUnitId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adSourceUnitId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only selected column; a stored NULL reads as 0.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns apk_install_counts from one row with this file name, or 0 when none matches or
  // fileName is null.
  @Override
  public int getApkInstallCounts(final String fileName) {
    final String _sql = "select apk_install_counts from download_media where file_name = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // No matching row falls back to 0, the same value a fresh record would hold.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Suspend counterpart of getItemId: same query and mapping, run through CoroutinesRoom, and it
  // resumes with null when no row matches.
  @Override
  public Object getDownloadMediaById(final String id,
      final Continuation<? super DownloadMedia> continuation) {
    final String _sql = "select * from download_media where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The id is bound before the Callable is queued; the statement is released only after the
    // Callable has run.
    return CoroutinesRoom.execute(db, false, new Callable<DownloadMedia>() {
      @Override
      public DownloadMedia call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfDownloadFinishedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "download_finish_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modify_time");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_status");
          final int _cursorIndexOfApkInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_install_counts");
          final int _cursorIndexOfAdSourceInstallCounts = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_install_counts");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_platform");
          final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
          final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
          final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
          final DownloadMedia _result;
          // Only the first matching row is mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            final Long _tmpDownloadFinishedTime;
            if (_cursor.isNull(_cursorIndexOfDownloadFinishedTime)) {
              _tmpDownloadFinishedTime = null;
            } else {
              _tmpDownloadFinishedTime = _cursor.getLong(_cursorIndexOfDownloadFinishedTime);
            }
            final Long _tmpLastModifiedTime;
            if (_cursor.isNull(_cursorIndexOfLastModifiedTime)) {
              _tmpLastModifiedTime = null;
            } else {
              _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final int _tmpApkInstallCounts;
            _tmpApkInstallCounts = _cursor.getInt(_cursorIndexOfApkInstallCounts);
            final int _tmpAdSourceInstallCounts;
            _tmpAdSourceInstallCounts = _cursor.getInt(_cursorIndexOfAdSourceInstallCounts);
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
            _result = new DownloadMedia(_tmpId,_tmpFileName,_tmpPackageName,_tmpAppName,_tmpDownloadFinishedTime,_tmpLastModifiedTime,_tmpStatus,_tmpApkInstallCounts,_tmpAdSourceInstallCounts,_tmpPlatform,_tmpAdType,_tmpAdid,_tmpAreaId,_tmpAdSourceUnitId,_tmpWaterfallId);
          }else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The body lives in the interface's DefaultImpls holder; passing this means any DAO call it
  // makes runs against this instance and its database.
  @Override
  public Object updateDownloadMediaInstallCounts(final String fileName,
      final String adSourceUnitId, final int apkInstallCounts, final int adSourceInstallCounts,
      final Continuation<? super Unit> continuation) {
    return DownloadMediaDao.DefaultImpls.updateDownloadMediaInstallCounts(DownloadMediaDao_Impl.this, fileName, adSourceUnitId, apkInstallCounts, adSourceInstallCounts, continuation);
  }

  // Delegates to the interface's default body with this instance, so its behaviour is defined
  // there and not in this class.
  @Override
  public void insertDownloadMedia(final DownloadMedia downloadMedia) {
    DownloadMediaDao.DefaultImpls.insertDownloadMedia(DownloadMediaDao_Impl.this, downloadMedia);
  }
}
