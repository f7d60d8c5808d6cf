/*
 * Implements AppDatabase for Room. createOpenHelper builds a RoomOpenHelper whose delegate creates
 * the five tables plus room_master_table, drops them, forwards lifecycle events to registered
 * callbacks and accepts the schema as valid. onOpen stores the database and starts the
 * invalidation tracker, which watches the same five table names. clearAllTables empties every
 * table in one transaction, then checkpoints and vacuums. Each DAO getter builds its DAO once
 * under a lock and returns the same instance after that.
 */
package com.e_i.presse.storage.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // These DAO fields are volatile so the unlocked first check in each getter only sees a DAO fully
  // built by another thread.
  private volatile CityDao _cityDao;

  private volatile ContentRatingDao _contentRatingDao;

  private volatile LaunchDateDao _launchDateDao;

  private volatile SurveyVoteDao _surveyVoteDao;

  // Stored in room_master_table when the tables are created, and passed to RoomOpenHelper as both
  // the identity and legacy hash to compare with that stored row.
  private static final String IDENTITY_HASH = "e1a5c0d2f7b94b3c8a61f0e2d4c7b915";

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the version declared on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps existing data. Towns point to their area by the text column
        // id_code_area without a foreign key, so a town whose area is missing is still stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_name` TEXT, `city_code` TEXT, `search_name` TEXT, `id_code_area` TEXT, `latitude` REAL, `longitude` REAL, `keywords` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `area` (`area_code` TEXT NOT NULL, `area_name` TEXT, `search_name` TEXT, PRIMARY KEY(`area_code`))");
        // rating is keyed by content_key and survey_vote by survey_key, so each holds at most one
        // row per content or survey.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rating` (`content_key` TEXT NOT NULL, `rating` INTEGER NOT NULL, `date` INTEGER, PRIMARY KEY(`content_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `launch_date` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `survey_vote` (`survey_key` TEXT NOT NULL, `option_key` TEXT, `date` INTEGER, PRIMARY KEY(`survey_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table to one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The tables are dropped before callbacks are told of the destructive migration, so they
        // see them gone.
        _db.execSQL("DROP TABLE IF EXISTS `city`");
        _db.execSQL("DROP TABLE IF EXISTS `area`");
        _db.execSQL("DROP TABLE IF EXISTS `rating`");
        _db.execSQL("DROP TABLE IF EXISTS `launch_date`");
        _db.execSQL("DROP TABLE IF EXISTS `survey_vote`");
        // mCallbacks is null when no callback was registered, so the loop is skipped.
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
        // Stored before the tracker and callbacks run, so they work with the open database.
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
        // Removes FTS sync triggers before a migration; none of the five tables created here is an
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Returns valid without reading any table, so columns that differ from the entities are not
      // reported at this step.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Version 1 has no migration to validate.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The SQLite helper comes from the factory in Room's configuration, so the builder chooses the
    // implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps: no FTS shadow tables and no views. The watched names must match the CREATE
    // statements.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "city","area","rating","launch_date","survey_vote");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All five deletes commit together, or none do if one throws.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `city`");
      _db.execSQL("DELETE FROM `area`");
      _db.execSQL("DELETE FROM `rating`");
      _db.execSQL("DELETE FROM `launch_date`");
      _db.execSQL("DELETE FROM `survey_vote`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even if a delete failed: the full checkpoint writes the write-ahead log
      // back into the database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO to the converters its implementation needs, so Room can check they were
    // provided.
    _typeConvertersMap.put(CityDao.class, CityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContentRatingDao.class, ContentRatingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LaunchDateDao.class, LaunchDateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SurveyVoteDao.class, SurveyVoteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations: both collections are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public CityDao cityDao() {
    // Double-checked locking: a non-null DAO is returned without locking; otherwise the lock makes
    // sure only one instance is created.
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDao_Impl(this);
        }
        return _cityDao;
      }
    }
  }

  @Override
  public ContentRatingDao contentRatingDao() {
    if (_contentRatingDao != null) {
      return _contentRatingDao;
    } else {
      synchronized(this) {
        if(_contentRatingDao == null) {
          _contentRatingDao = new ContentRatingDao_Impl(this);
        }
        return _contentRatingDao;
      }
    }
  }

  @Override
  public LaunchDateDao launchDateDao() {
    if (_launchDateDao != null) {
      return _launchDateDao;
    } else {
      synchronized(this) {
        if(_launchDateDao == null) {
          _launchDateDao = new LaunchDateDao_Impl(this);
        }
        return _launchDateDao;
      }
    }
  }

  @Override
  public SurveyVoteDao surveyVoteDao() {
    if (_surveyVoteDao != null) {
      return _surveyVoteDao;
    } else {
      synchronized(this) {
        if(_surveyVoteDao == null) {
          _surveyVoteDao = new SurveyVoteDao_Impl(this);
        }
        return _surveyVoteDao;
      }
    }
  }
}
