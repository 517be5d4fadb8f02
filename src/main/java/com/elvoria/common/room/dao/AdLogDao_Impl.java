/*
 * Stores and reads `AdLog` rows in the `ad_log` table through Room's statement adapters on one
 * shared `RoomDatabase`. The constructor builds four adapters once: two inserts that differ only
 * in their conflict clause, a delete keyed by id and a full-row update keyed by id. Each write
 * method runs one adapter call inside its own transaction, so a batch either commits whole or is
 * rolled back. The read runs a plain select on the calling thread and rebuilds each entity from
 * the cursor, setting the id after construction.
 */
package com.elvoria.common.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvoria.common.room.entity.AdLog;

import java.util.ArrayList;
import java.util.List;

public final class AdLogDao_Impl implements AdLogDao {
  private final RoomDatabase __db;

  /**
   * Used by `insertAll`. Its REPLACE policy makes a row that conflicts with an existing one
   * overwrite it instead of failing.
   */
  private final EntityInsertionAdapter<AdLog> __insertionAdapterOfAdLog;

  /**
   * Used by `insert`. Its ABORT policy makes a conflicting row throw, and the surrounding
   * transaction is then rolled back.
   */
  private final EntityInsertionAdapter<AdLog> __insertionAdapterOfAdLog_1;

  /**
   * Binds only the id, so every other field of the passed entity is ignored when deleting.
   */
  private final EntityDeletionOrUpdateAdapter<AdLog> __deletionAdapterOfAdLog;

  /**
   * Rewrites all twelve columns of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<AdLog> __updateAdapterOfAdLog;

  public AdLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdLog = new EntityInsertionAdapter<AdLog>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` sends NULL instead of an id of 0, so an unsaved entity with id 0 lets the
        // database pick the key. A nonzero id such as 7 is written as 7.
        return "INSERT OR REPLACE INTO `ad_log` (`id`,`key`,`unit_id`,`waterfall_id`,`ad_mediation`,`mediation_unit_id`,`ad_source`,`source_unit_id`,`ad_type`,`real_ad_type`,`ts`,`value`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdLog value) {
        // Bind positions 1 to 12 must follow the column order in `createQuery`. Reordering either
        // side would shift values into the wrong columns without any error.
        stmt.bindLong(1, value.getId());
        // Each nullable property is checked first so that a null becomes SQL NULL rather than
        // being passed to `bindString` or `bindLong`.
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWaterfallId());
        }
        if (value.getMediationAd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediationAd());
        }
        if (value.getMediationUnitId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMediationUnitId());
        }
        if (value.getAdSource() == null) {
          stmt.bindNull(7);
        } else {
          // The Integer is widened to long because SQLite binds integers as 64-bit values.
          // `ad_type` and `real_ad_type` below follow the same path.
          stmt.bindLong(7, value.getAdSource());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAdSourceUnitId());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAdType());
        }
        if (value.getRealAdType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRealAdType());
        }
        if (value.getTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTime());
        }
        if (value.getValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getValue());
        }
      }
    };
    this.__insertionAdapterOfAdLog_1 = new EntityInsertionAdapter<AdLog>(__db) {
      @Override
      public String createQuery() {
        // Uses the same column list and `nullif` rule as the REPLACE insert. Only the conflict
        // clause differs, so a duplicate key throws here.
        return "INSERT OR ABORT INTO `ad_log` (`id`,`key`,`unit_id`,`waterfall_id`,`ad_mediation`,`mediation_unit_id`,`ad_source`,`source_unit_id`,`ad_type`,`real_ad_type`,`ts`,`value`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdLog value) {
        // This bind body matches the REPLACE adapter's field for field. A column change has to be
        // made in all three full-row bind bodies.
        stmt.bindLong(1, value.getId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWaterfallId());
        }
        if (value.getMediationAd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediationAd());
        }
        if (value.getMediationUnitId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMediationUnitId());
        }
        if (value.getAdSource() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAdSource());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAdSourceUnitId());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAdType());
        }
        if (value.getRealAdType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRealAdType());
        }
        if (value.getTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTime());
        }
        if (value.getValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfAdLog = new EntityDeletionOrUpdateAdapter<AdLog>(__db) {
      @Override
      public String createQuery() {
        // No matching id means nothing is deleted and no error is raised.
        return "DELETE FROM `ad_log` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdLog value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAdLog = new EntityDeletionOrUpdateAdapter<AdLog>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes `id` itself. Because the WHERE uses the same id, the key is
        // rewritten to its own value.
        return "UPDATE OR ABORT `ad_log` SET `id` = ?,`key` = ?,`unit_id` = ?,`waterfall_id` = ?,`ad_mediation` = ?,`mediation_unit_id` = ?,`ad_source` = ?,`source_unit_id` = ?,`ad_type` = ?,`real_ad_type` = ?,`ts` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdLog value) {
        stmt.bindLong(1, value.getId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnitId());
        }
        if (value.getWaterfallId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWaterfallId());
        }
        if (value.getMediationAd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediationAd());
        }
        if (value.getMediationUnitId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMediationUnitId());
        }
        if (value.getAdSource() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAdSource());
        }
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAdSourceUnitId());
        }
        if (value.getAdType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAdType());
        }
        if (value.getRealAdType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRealAdType());
        }
        if (value.getTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTime());
        }
        if (value.getValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getValue());
        }
        // The 13th parameter feeds the WHERE clause with the same id bound at position 1, so an
        // update can never move a row to another id. An id with no row changes nothing.
        stmt.bindLong(13, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final List<AdLog> logs) {
    // Room's guard against running this blocking call while a suspending transaction is active; it
    // throws instead of proceeding.
    __db.assertNotSuspendingTransaction();
    // The begin/success/end pattern means that if the adapter throws, `setTransactionSuccessful`
    // is skipped and `endTransaction` rolls back. For example, a failure on the third of five logs
    // leaves none of them stored.
    __db.beginTransaction();
    try {
      // Reuses one compiled statement for every element. An empty list commits an empty
      // transaction.
      __insertionAdapterOfAdLog.insert(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AdLog log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With the ABORT adapter, a conflicting row makes this method throw after the rollback.
      __insertionAdapterOfAdLog_1.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AdLog log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows affected, but that count is discarded here.
      __deletionAdapterOfAdLog.handle(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<AdLog> logs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per element inside the single transaction, so either all matched rows
      // go or none do.
      __deletionAdapterOfAdLog.handleMultiple(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSome(final AdLog... logs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Varargs form of `deleteList` with the same all-or-nothing behaviour.
      __deletionAdapterOfAdLog.handleMultiple(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AdLog log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the row is absent, zero rows change and no exception is thrown.
      __updateAdapterOfAdLog.handle(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AdLog> getAllAdLog() {
    // Reads the whole table with no filter or ORDER BY, so the row order is whatever SQLite
    // returns.
    final String _sql = "select * from ad_log";
    // Takes a pooled statement with zero bind arguments. It must be released in the `finally`
    // block so it goes back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread without a transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name, so the order of columns from `select *` does not
      // matter. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
      final int _cursorIndexOfWaterfallId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterfall_id");
      final int _cursorIndexOfMediationAd = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_mediation");
      final int _cursorIndexOfMediationUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediation_unit_id");
      final int _cursorIndexOfAdSource = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_source");
      final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_unit_id");
      final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_type");
      final int _cursorIndexOfRealAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "real_ad_type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count up front so the list does not grow while filling.
      final List<AdLog> _result = new ArrayList<AdLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AdLog _item;
        final String _tmpKey;
        // `getString` yields null for a NULL column, so the string fields need no explicit null
        // test.
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpUnitId;
        _tmpUnitId = _cursor.getString(_cursorIndexOfUnitId);
        final String _tmpWaterfallId;
        _tmpWaterfallId = _cursor.getString(_cursorIndexOfWaterfallId);
        final String _tmpMediationAd;
        _tmpMediationAd = _cursor.getString(_cursorIndexOfMediationAd);
        final String _tmpMediationUnitId;
        _tmpMediationUnitId = _cursor.getString(_cursorIndexOfMediationUnitId);
        final Integer _tmpAdSource;
        // Numeric columns are tested with `isNull` because `getInt` would turn NULL into 0, losing
        // the difference between absent and zero.
        if (_cursor.isNull(_cursorIndexOfAdSource)) {
          _tmpAdSource = null;
        } else {
          _tmpAdSource = _cursor.getInt(_cursorIndexOfAdSource);
        }
        final String _tmpAdSourceUnitId;
        _tmpAdSourceUnitId = _cursor.getString(_cursorIndexOfAdSourceUnitId);
        final Integer _tmpAdType;
        if (_cursor.isNull(_cursorIndexOfAdType)) {
          _tmpAdType = null;
        } else {
          _tmpAdType = _cursor.getInt(_cursorIndexOfAdType);
        }
        final Integer _tmpRealAdType;
        if (_cursor.isNull(_cursorIndexOfRealAdType)) {
          _tmpRealAdType = null;
        } else {
          _tmpRealAdType = _cursor.getInt(_cursorIndexOfRealAdType);
        }
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        // The constructor takes the eleven non-id fields, which is why the id is applied
        // separately afterwards.
        _item = new AdLog(_tmpKey,_tmpUnitId,_tmpWaterfallId,_tmpMediationAd,_tmpMediationUnitId,_tmpAdSource,_tmpAdSourceUnitId,_tmpAdType,_tmpRealAdType,_tmpTime,_tmpValue);
        final int _tmpId;
        // The id is read with `getInt` even though it is written with `bindLong`.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exception alike, closing the cursor before returning the statement
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
