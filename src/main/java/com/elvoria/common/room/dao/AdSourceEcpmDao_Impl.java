/*
 * Keeps one eCPM value per ad-source unit in `adsource_ecpm`, with every delete, update and lookup
 * keyed by `adsource_unitid`. The constructor builds an insert adapter with REPLACE policy, a
 * delete adapter and an update adapter, all tied to the shared `RoomDatabase`. Blocking write
 * methods wrap one adapter call in their own transaction. The single lookup is a suspending query
 * run through `CoroutinesRoom`, which yields the first matching row or null.
 */
package com.elvoria.common.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvoria.common.room.entity.AdSourceEcpm;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class AdSourceEcpmDao_Impl implements AdSourceEcpmDao {
  private final RoomDatabase __db;

  /**
   * Shared by `insert` and `insertAll`. Under REPLACE, a row that conflicts with an existing one
   * overwrites it instead of failing.
   */
  private final EntityInsertionAdapter<AdSourceEcpm> __insertionAdapterOfAdSourceEcpm;

  private final EntityDeletionOrUpdateAdapter<AdSourceEcpm> __deletionAdapterOfAdSourceEcpm;

  private final EntityDeletionOrUpdateAdapter<AdSourceEcpm> __updateAdapterOfAdSourceEcpm;

  public AdSourceEcpmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdSourceEcpm = new EntityInsertionAdapter<AdSourceEcpm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `adsource_ecpm` (`adsource_unitid`,`placement_id`,`ecpm`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdSourceEcpm value) {
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdSourceUnitId());
        }
        if (value.getPlacementId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlacementId());
        }
        // `ecpm` is a primitive double, so it is always bound and has no null branch.
        stmt.bindDouble(3, value.getEcpm());
      }
    };
    this.__deletionAdapterOfAdSourceEcpm = new EntityDeletionOrUpdateAdapter<AdSourceEcpm>(__db) {
      @Override
      public String createQuery() {
        // If the entity's unit id is null, NULL is bound. `adsource_unitid = NULL` is never true
        // in SQL, so such an entity deletes nothing.
        return "DELETE FROM `adsource_ecpm` WHERE `adsource_unitid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdSourceEcpm value) {
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdSourceUnitId());
        }
      }
    };
    this.__updateAdapterOfAdSourceEcpm = new EntityDeletionOrUpdateAdapter<AdSourceEcpm>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `adsource_ecpm` SET `adsource_unitid` = ?,`placement_id` = ?,`ecpm` = ? WHERE `adsource_unitid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdSourceEcpm value) {
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdSourceUnitId());
        }
        if (value.getPlacementId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlacementId());
        }
        stmt.bindDouble(3, value.getEcpm());
        // The fourth parameter feeds the WHERE clause with the same unit id as position 1, so an
        // update changes `placement_id` and `ecpm` but never moves the row to another key.
        if (value.getAdSourceUnitId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdSourceUnitId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<AdSourceEcpm> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdSourceEcpm.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AdSourceEcpm sourceEcpm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single insert uses the same REPLACE adapter as the batch, so re-inserting a unit
      // overwrites it rather than throwing.
      __insertionAdapterOfAdSourceEcpm.insert(sourceEcpm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AdSourceEcpm sourceEcpm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdSourceEcpm.handle(sourceEcpm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<AdSourceEcpm> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdSourceEcpm.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSome(final AdSourceEcpm... sourceEcpms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdSourceEcpm.handleMultiple(sourceEcpms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AdSourceEcpm sourceEcpm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAdSourceEcpm.handle(sourceEcpm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The return type is Object because this is a Kotlin suspend function seen from Java. The result
   * arrives through the continuation, or the coroutine-suspended marker is returned while the
   * query runs.
   */
  @Override
  public Object query(final String adSourceUnitId,
      final Continuation<? super AdSourceEcpm> continuation) {
    final String _sql = "select * from adsource_ecpm where adsource_unitid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which matches no row, so the lookup then yields null.
    if (adSourceUnitId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adSourceUnitId);
    }
    // The statement is built and bound on the caller's side before this call. The callable then
    // runs the query outside a transaction, and its result resumes the continuation.
    return CoroutinesRoom.execute(__db, false, new Callable<AdSourceEcpm>() {
      @Override
      public AdSourceEcpm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdSourceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsource_unitid");
          final int _cursorIndexOfPlacementId = CursorUtil.getColumnIndexOrThrow(_cursor, "placement_id");
          final int _cursorIndexOfEcpm = CursorUtil.getColumnIndexOrThrow(_cursor, "ecpm");
          final AdSourceEcpm _result;
          // Only the first row is read: extra matches are ignored, and an empty result gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpAdSourceUnitId;
            _tmpAdSourceUnitId = _cursor.getString(_cursorIndexOfAdSourceUnitId);
            final String _tmpPlacementId;
            _tmpPlacementId = _cursor.getString(_cursorIndexOfPlacementId);
            final double _tmpEcpm;
            _tmpEcpm = _cursor.getDouble(_cursorIndexOfEcpm);
            _result = new AdSourceEcpm(_tmpAdSourceUnitId,_tmpPlacementId,_tmpEcpm);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released inside the callable, not by the caller, because it is still
          // needed until the query actually runs.
          _statement.release();
        }
      }
    }, continuation);
  }
}
