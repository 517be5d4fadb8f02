/*
 * Defines the app's Room database over five tables: download_media, ad_log, adsource_ecpm,
 * click_media and installed_media. Room calls createOpenHelper and createInvalidationTracker while
 * initialising. The open helper's delegate creates, drops and validates the schema at version 1.
 * The invalidation tracker watches the same five table names. clearAllTables empties every table
 * in one transaction and then compacts the file. Each DAO getter lazily builds one DAO per
 * database instance and hands it this object, so DAOs share its connection, transactions and
 * invalidation tracking.
 */
package com.elvoria.common.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvoria.common.room.dao.AdLogDao;
import com.elvoria.common.room.dao.AdLogDao_Impl;
import com.elvoria.common.room.dao.AdSourceEcpmDao;
import com.elvoria.common.room.dao.AdSourceEcpmDao_Impl;
import com.elvoria.common.room.dao.ClickMediaDao;
import com.elvoria.common.room.dao.ClickMediaDao_Impl;
import com.elvoria.common.room.dao.DownloadMediaDao;
import com.elvoria.common.room.dao.DownloadMediaDao_Impl;
import com.elvoria.common.room.dao.InstalledMediaDao;
import com.elvoria.common.room.dao.InstalledMediaDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class that the abstract AppDatabase declarations resolve to; all schema
 * knowledge for the five tables lives here and must stay consistent across the create SQL, the
 * validation maps and the tracker's table list.
 */
@SuppressWarnings("all")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of the five DAO fields stays null until its getter first runs; volatile lets the
   * unsynchronized fast path in the getters see a fully constructed DAO written by another thread.
   */
  private volatile DownloadMediaDao _downloadMediaDao;

  private volatile AdLogDao _adLogDao;

  private volatile AdSourceEcpmDao _adSourceEcpmDao;

  private volatile ClickMediaDao _clickMediaDao;

  private volatile InstalledMediaDao _installedMediaDao;

  /**
   * Wraps the schema delegate in a RoomOpenHelper, then asks the configured factory for a
   * SupportSQLiteOpenHelper that uses it as its callback; the database file is only opened later,
   * when a readable or writable database is first requested.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1; when a stored file has another version,
    // RoomOpenHelper applies the migrations or destructive fallback set in the configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by the text id; apk_install_counts and adsource_install_counts are the only NOT
        // NULL columns besides the key, so rows must supply both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_media` (`id` TEXT NOT NULL, `file_name` TEXT, `package_name` TEXT, `app_name` TEXT, `download_finish_time` INTEGER, `last_modify_time` INTEGER, `media_status` INTEGER, `apk_install_counts` INTEGER NOT NULL, `adsource_install_counts` INTEGER NOT NULL, `ad_platform` TEXT, `ad_type` INTEGER, `adid` TEXT, `area_id` TEXT, `adsource_unitid` TEXT, `waterfall_id` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT gives each inserted row a larger id than any used before, so ids of
        // deleted rows are not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `unit_id` TEXT, `waterfall_id` TEXT, `ad_mediation` TEXT, `mediation_unit_id` TEXT, `ad_source` INTEGER, `source_unit_id` TEXT, `ad_type` INTEGER, `real_ad_type` INTEGER, `ts` INTEGER, `value` TEXT)");
        // One row per adsource_unitid, and all three columns are required, so a null placement_id
        // or ecpm is rejected by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `adsource_ecpm` (`adsource_unitid` TEXT NOT NULL, `placement_id` TEXT NOT NULL, `ecpm` REAL NOT NULL, PRIMARY KEY(`adsource_unitid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `click_media` (`id` TEXT NOT NULL, `file_name` TEXT, `file_size` INTEGER, `curr_size` INTEGER, `package_name` TEXT, `app_name` TEXT, `adid` TEXT, `ad_platform` TEXT, `ad_type` INTEGER, `area_id` TEXT, `adsource_unitid` TEXT, `waterfall_id` TEXT, PRIMARY KEY(`id`))");
        // package_name is the key, so installed_media holds at most one row per package.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `installed_media` (`package_name` TEXT NOT NULL, `install_time` INTEGER, `active_time` INTEGER, `active_counts` INTEGER, `ad_platform` TEXT, `ad_type` INTEGER, `adid` TEXT, `area_id` TEXT, `adsource_unitid` TEXT, `waterfall_id` TEXT, PRIMARY KEY(`package_name`))");
        // room_master_table holds the schema identity string; RoomOpenHelper reads it on open and
        // compares it with the first string passed after the delegate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, overwriting any earlier value
        // instead of failing on the key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f22083cfc3a2e96f995043b5d03c7d9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `download_media`");
        _db.execSQL("DROP TABLE IF EXISTS `ad_log`");
        _db.execSQL("DROP TABLE IF EXISTS `adsource_ecpm`");
        _db.execSQL("DROP TABLE IF EXISTS `click_media`");
        _db.execSQL("DROP TABLE IF EXISTS `installed_media`");
        // mCallbacks is null when no callbacks were added to the builder; the indexed loop runs
        // them in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and callbacks run, so both work against this open
        // connection.
        mDatabase = _db;
        // Sets up change tracking for the tables listed in createInvalidationTracker; it must run
        // on every open, not only on creation.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any full-text sync triggers before migrations alter tables; this schema declares
        // no full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migration, as there are no full-text tables or views to rebuild.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDownloadMedia = new HashMap<String, TableInfo.Column>(15);
        // Column arguments are name, type affinity, notNull, primary-key position and default
        // value. id is key column 1; every other column has position 0.
        _columnsDownloadMedia.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("download_finish_time", new TableInfo.Column("download_finish_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("last_modify_time", new TableInfo.Column("last_modify_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("media_status", new TableInfo.Column("media_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull true here matches NOT NULL on apk_install_counts in the create SQL; changing one
        // without the other makes validation fail on every open.
        _columnsDownloadMedia.put("apk_install_counts", new TableInfo.Column("apk_install_counts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("adsource_install_counts", new TableInfo.Column("adsource_install_counts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("ad_platform", new TableInfo.Column("ad_platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("ad_type", new TableInfo.Column("ad_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("adid", new TableInfo.Column("adid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("area_id", new TableInfo.Column("area_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("adsource_unitid", new TableInfo.Column("adsource_unitid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadMedia.put("waterfall_id", new TableInfo.Column("waterfall_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so one added on disk alone makes the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadMedia = new TableInfo("download_media", _columnsDownloadMedia, _foreignKeysDownloadMedia, _indicesDownloadMedia);
        // TableInfo.read builds the same kind of description from the file's own metadata so
        // equals compares like with like.
        final TableInfo _existingDownloadMedia = TableInfo.read(_db, "download_media");
        if (!_infoDownloadMedia.equals(_existingDownloadMedia)) {
          // The message names the table and its entity class, then prints expected and found
          // layouts side by side to show which column differs.
          return new RoomOpenHelper.ValidationResult(false, "download_media(com.elvoria.common.room.entity.DownloadMedia).\n"
                  + " Expected:\n" + _infoDownloadMedia + "\n"
                  + " Found:\n" + _existingDownloadMedia);
        }
        // Twelve ad_log columns; only id is NOT NULL, and it is primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsAdLog = new HashMap<String, TableInfo.Column>(12);
        _columnsAdLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("unit_id", new TableInfo.Column("unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("waterfall_id", new TableInfo.Column("waterfall_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("ad_mediation", new TableInfo.Column("ad_mediation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("mediation_unit_id", new TableInfo.Column("mediation_unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("ad_source", new TableInfo.Column("ad_source", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("source_unit_id", new TableInfo.Column("source_unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("ad_type", new TableInfo.Column("ad_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("real_ad_type", new TableInfo.Column("real_ad_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("ts", new TableInfo.Column("ts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdLog.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdLog = new TableInfo("ad_log", _columnsAdLog, _foreignKeysAdLog, _indicesAdLog);
        final TableInfo _existingAdLog = TableInfo.read(_db, "ad_log");
        if (!_infoAdLog.equals(_existingAdLog)) {
          return new RoomOpenHelper.ValidationResult(false, "ad_log(com.elvoria.common.room.entity.AdLog).\n"
                  + " Expected:\n" + _infoAdLog + "\n"
                  + " Found:\n" + _existingAdLog);
        }
        final HashMap<String, TableInfo.Column> _columnsAdsourceEcpm = new HashMap<String, TableInfo.Column>(3);
        // adsource_unitid is the sole key column; placement_id and ecpm are also notNull, matching
        // the three NOT NULL columns in the create SQL.
        _columnsAdsourceEcpm.put("adsource_unitid", new TableInfo.Column("adsource_unitid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdsourceEcpm.put("placement_id", new TableInfo.Column("placement_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdsourceEcpm.put("ecpm", new TableInfo.Column("ecpm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdsourceEcpm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdsourceEcpm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdsourceEcpm = new TableInfo("adsource_ecpm", _columnsAdsourceEcpm, _foreignKeysAdsourceEcpm, _indicesAdsourceEcpm);
        final TableInfo _existingAdsourceEcpm = TableInfo.read(_db, "adsource_ecpm");
        if (!_infoAdsourceEcpm.equals(_existingAdsourceEcpm)) {
          return new RoomOpenHelper.ValidationResult(false, "adsource_ecpm(com.elvoria.common.room.entity.AdSourceEcpm).\n"
                  + " Expected:\n" + _infoAdsourceEcpm + "\n"
                  + " Found:\n" + _existingAdsourceEcpm);
        }
        // click_media has twelve columns; only the text id is required and forms the key.
        final HashMap<String, TableInfo.Column> _columnsClickMedia = new HashMap<String, TableInfo.Column>(12);
        _columnsClickMedia.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("file_size", new TableInfo.Column("file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("curr_size", new TableInfo.Column("curr_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("adid", new TableInfo.Column("adid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("ad_platform", new TableInfo.Column("ad_platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("ad_type", new TableInfo.Column("ad_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("area_id", new TableInfo.Column("area_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("adsource_unitid", new TableInfo.Column("adsource_unitid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickMedia.put("waterfall_id", new TableInfo.Column("waterfall_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClickMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClickMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClickMedia = new TableInfo("click_media", _columnsClickMedia, _foreignKeysClickMedia, _indicesClickMedia);
        final TableInfo _existingClickMedia = TableInfo.read(_db, "click_media");
        if (!_infoClickMedia.equals(_existingClickMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "click_media(com.elvoria.common.room.entity.ClickMedia).\n"
                  + " Expected:\n" + _infoClickMedia + "\n"
                  + " Found:\n" + _existingClickMedia);
        }
        final HashMap<String, TableInfo.Column> _columnsInstalledMedia = new HashMap<String, TableInfo.Column>(10);
        // package_name is both required and key position 1, matching PRIMARY KEY(`package_name`)
        // in the create SQL.
        _columnsInstalledMedia.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("install_time", new TableInfo.Column("install_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("active_time", new TableInfo.Column("active_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("active_counts", new TableInfo.Column("active_counts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("ad_platform", new TableInfo.Column("ad_platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("ad_type", new TableInfo.Column("ad_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("adid", new TableInfo.Column("adid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("area_id", new TableInfo.Column("area_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("adsource_unitid", new TableInfo.Column("adsource_unitid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledMedia.put("waterfall_id", new TableInfo.Column("waterfall_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstalledMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstalledMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstalledMedia = new TableInfo("installed_media", _columnsInstalledMedia, _foreignKeysInstalledMedia, _indicesInstalledMedia);
        final TableInfo _existingInstalledMedia = TableInfo.read(_db, "installed_media");
        if (!_infoInstalledMedia.equals(_existingInstalledMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "installed_media(com.elvoria.common.room.entity.InstalledMedia).\n"
                  + " Expected:\n" + _infoInstalledMedia + "\n"
                  + " Found:\n" + _existingInstalledMedia);
        }
        // Reached only when all five tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1f22083cfc3a2e96f995043b5d03c7d9", "1d8575c9de9edd93cb739211be79ade2");
    // The helper configuration carries the context, the file name (a null name gives an in-memory
    // database) and the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the SQLite implementation behind the
    // helper is chosen there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_media","ad_log","adsource_ecpm","click_media","installed_media");
  }

  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, since the deletes, checkpoint and VACUUM below
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All five deletes share one transaction: if any throws, endTransaction runs without
    // setTransactionSuccessful and every delete is rolled back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `download_media`");
      _db.execSQL("DELETE FROM `ad_log`");
      _db.execSQL("DELETE FROM `adsource_ecpm`");
      _db.execSQL("DELETE FROM `click_media`");
      _db.execSQL("DELETE FROM `installed_media`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so committed deletes are moved from the write-ahead log
      // into the main file; the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if the caller already held an outer transaction,
      // the connection is still in it here and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DownloadMediaDao getDownloadMediaDao() {
    if (_downloadMediaDao != null) {
      return _downloadMediaDao;
    } else {
      synchronized(this) {
        if(_downloadMediaDao == null) {
          _downloadMediaDao = new DownloadMediaDao_Impl(this);
        }
        return _downloadMediaDao;
      }
    }
  }

  @Override
  public AdLogDao getAdLogDao() {
    if (_adLogDao != null) {
      return _adLogDao;
    } else {
      synchronized(this) {
        if(_adLogDao == null) {
          _adLogDao = new AdLogDao_Impl(this);
        }
        return _adLogDao;
      }
    }
  }

  @Override
  public AdSourceEcpmDao getAdSourceEcpmDao() {
    if (_adSourceEcpmDao != null) {
      return _adSourceEcpmDao;
    } else {
      synchronized(this) {
        if(_adSourceEcpmDao == null) {
          _adSourceEcpmDao = new AdSourceEcpmDao_Impl(this);
        }
        return _adSourceEcpmDao;
      }
    }
  }

  @Override
  public ClickMediaDao getClickMediaDao() {
    if (_clickMediaDao != null) {
      return _clickMediaDao;
    } else {
      synchronized(this) {
        if(_clickMediaDao == null) {
          _clickMediaDao = new ClickMediaDao_Impl(this);
        }
        return _clickMediaDao;
      }
    }
  }

  @Override
  public InstalledMediaDao getInstalledMediaDao() {
    if (_installedMediaDao != null) {
      return _installedMediaDao;
    } else {
      synchronized(this) {
        if(_installedMediaDao == null) {
          _installedMediaDao = new InstalledMediaDao_Impl(this);
        }
        return _installedMediaDao;
      }
    }
  }
}
