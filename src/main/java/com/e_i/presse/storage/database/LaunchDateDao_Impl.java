/*
 * Room implementation of LaunchDateDao over the launch_date table, each date bound as epoch
 * milliseconds through DatabaseConverters. save inserts or replaces a row, and
 * deleteAllRatingsPriorToDate removes rows dated strictly before a date.
 * getNumberOfLaunchSinceTwoWeeksAgo counts rows dated strictly after a date, as LiveData that is
 * queried again whenever launch_date changes. insertNewLaunchDate runs the superclass method
 * inside one transaction, so whatever that method writes commits or rolls back together.
 */
package com.e_i.presse.storage.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.e_i.presse.storage.database.entity.LaunchDateEntity;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LaunchDateDao_Impl extends LaunchDateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LaunchDateEntity> __insertionAdapterOfLaunchDateEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRatingsPriorToDate;

  public LaunchDateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLaunchDateEntity = new EntityInsertionAdapter<LaunchDateEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid: new
        // LaunchDateEntity(date) has id 0 and gets a fresh row, while an entity with id 5 replaces
        // row 5.
        return "INSERT OR REPLACE INTO `launch_date` (`id`,`date`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LaunchDateEntity value) {
        stmt.bindLong(1, value.id);
        final Long _tmp;
        _tmp = DatabaseConverters.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
      }
    };
    // Compiled once and reused by each delete through acquire and release.
    this.__preparedStmtOfDeleteAllRatingsPriorToDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM launch_date WHERE date < ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void save(final LaunchDateEntity launchDateEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLaunchDateEntity.insert(launchDateEntity);
      // Without this mark endTransaction rolls back, so an insert that throws leaves the table
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRatingsPriorToDate(final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRatingsPriorToDate.acquire();
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DatabaseConverters.dateToTimestamp(date);
    // A null date binds NULL, and date < NULL is never true in SQL, so nothing is deleted.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteAllRatingsPriorToDate.release(_stmt);
    }
  }

  @Override
  public LiveData<Integer> getNumberOfLaunchSinceTwoWeeksAgo(final Date date) {
    final String _sql = "SELECT COUNT(*) FROM launch_date WHERE date > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DatabaseConverters.dateToTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The date is bound once above and the same statement runs on every re-query, so later
    // emissions keep counting from that same date.
    return __db.getInvalidationTracker().createLiveData(new String[]{"launch_date"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields one row even on an empty table, so the result is 0, not null, when no
          // launch is newer.
          if(_cursor.moveToFirst()) {
            final Integer _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(0);
            }
            _result = _tmp_1;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when this callable is garbage collected, since each
        // re-query needs it bound.
        _statement.release();
      }
    });
  }

  @Override
  public void insertNewLaunchDate(final LaunchDateEntity launchDateEntity, final Date priorToDate) {
    __db.beginTransaction();
    try {
      super.insertNewLaunchDate(launchDateEntity, priorToDate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
