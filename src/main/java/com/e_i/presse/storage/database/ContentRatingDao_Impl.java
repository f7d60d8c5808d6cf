/*
 * Implements the rating storage on a RoomDatabase with a replacing insert adapter, a reusable
 * delete statement bound with a converted date, and a LiveData query that runs again whenever the
 * rating table changes. Dates pass through DatabaseConverters to a long column and back.
 * insertNewRating wraps the base class's delete-then-save sequence in one transaction.
 */
package com.e_i.presse.storage.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.e_i.presse.storage.database.entity.ContentRatingEntity;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentRatingDao_Impl extends ContentRatingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContentRatingEntity> __insertionAdapterOfContentRatingEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRatingsPriorToDate;

  public ContentRatingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentRatingEntity = new EntityInsertionAdapter<ContentRatingEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 3 follow this column order; OR REPLACE overwrites a row that conflicts
        // with the new one instead of failing.
        return "INSERT OR REPLACE INTO `rating` (`content_key`,`rating`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentRatingEntity value) {
        if (value.contentKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.contentKey);
        }
        // The int rating is widened to a long for binding and read back with getInt.
        stmt.bindLong(2, value.rating);
        final Long _tmp;
        // When the converter gives null for the date, the column is stored as NULL.
        _tmp = DatabaseConverters.dateToTimestamp(value.ratingDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllRatingsPriorToDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM rating WHERE date < ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void save(final ContentRatingEntity rating) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentRatingEntity.insert(rating);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRatingsPriorToDate(final Date date) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRatingsPriorToDate.acquire();
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DatabaseConverters.dateToTimestamp(date);
    // With NULL bound, date < NULL is never true, so no row is deleted.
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
      __preparedStmtOfDeleteAllRatingsPriorToDate.release(_stmt);
    }
  }

  @Override
  public LiveData<ContentRatingEntity> getRatingForContent(final String contentKey) {
    final String _sql = "SELECT * FROM rating WHERE content_key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentKey);
    }
    // The Callable runs the query again each time the rating table is invalidated, so the LiveData
    // follows saves and deletes; the same bound statement is reused for each run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"rating"}, false, new Callable<ContentRatingEntity>() {
      @Override
      public ContentRatingEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * gives no fixed column order, so columns are found by name and a missing one
          // throws.
          final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final ContentRatingEntity _result;
          // Only the first matching row is used; with no match the LiveData value is null.
          if(_cursor.moveToFirst()) {
            final String _tmpContentKey;
            if (_cursor.isNull(_cursorIndexOfContentKey)) {
              _tmpContentKey = null;
            } else {
              _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
            }
            final int _tmpRating;
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            final Date _tmpRatingDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfRatingDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfRatingDate);
            }
            _tmpRatingDate = DatabaseConverters.fromTimestamp(_tmp);
            _result = new ContentRatingEntity(_tmpContentKey,_tmpRating,_tmpRatingDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the query object to its pool only once the Callable is garbage collected,
        // because every rerun still needs it.
        _statement.release();
      }
    });
  }

  @Override
  public void insertNewRating(final ContentRatingEntity rating, final Date priorToDate) {
    // The delete and save done by the base method commit together or, on an exception, roll back
    // together.
    __db.beginTransaction();
    try {
      super.insertNewRating(rating, priorToDate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
