/*
 * Room implementation of SurveyVoteDao over the survey_vote table. save writes a vote with INSERT
 * OR REPLACE, so the survey_key primary key keeps one row per survey, and
 * deleteAllSurveyVotesPriorToDate removes votes dated strictly before a date. getVoteForSurvey and
 * getAllVoteKeys return LiveData whose query runs again each time survey_vote changes, with
 * arguments bound once when the method is called. Dates pass through DatabaseConverters as epoch
 * milliseconds.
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

import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SurveyVoteDao_Impl extends SurveyVoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SurveyVoteEntity> __insertionAdapterOfSurveyVoteEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSurveyVotesPriorToDate;

  public SurveyVoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSurveyVoteEntity = new EntityInsertionAdapter<SurveyVoteEntity>(__db) {
      @Override
      public String createQuery() {
        // With survey_key as primary key, saving a second vote for survey "s1" deletes the first
        // row and inserts the new option and date.
        return "INSERT OR REPLACE INTO `survey_vote` (`survey_key`,`option_key`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SurveyVoteEntity value) {
        if (value.surveyKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.surveyKey);
        }
        if (value.optionKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.optionKey);
        }
        final Long _tmp;
        _tmp = DatabaseConverters.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllSurveyVotesPriorToDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM survey_vote WHERE date < ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void save(final SurveyVoteEntity vote) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSurveyVoteEntity.insert(vote);
      // Not marking success makes endTransaction roll back, so a failed insert leaves the previous
      // vote in place.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSurveyVotesPriorToDate(final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSurveyVotesPriorToDate.acquire();
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DatabaseConverters.dateToTimestamp(date);
    // A null date binds NULL; date < NULL is never true in SQL, so no vote is deleted.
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
      // Released in finally so the shared statement is returned for reuse even if the delete
      // throws.
      __preparedStmtOfDeleteAllSurveyVotesPriorToDate.release(_stmt);
    }
  }

  @Override
  public LiveData<SurveyVoteEntity> getVoteForSurvey(final String surveyKey) {
    final String _sql = "SELECT * FROM survey_vote WHERE survey_key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (surveyKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, surveyKey);
    }
    // The key is bound once above, so every re-query after a change to survey_vote looks up that
    // same survey.
    return __db.getInvalidationTracker().createLiveData(new String[]{"survey_vote"}, false, new Callable<SurveyVoteEntity>() {
      @Override
      public SurveyVoteEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter; a missing
          // column throws.
          final int _cursorIndexOfSurveyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "survey_key");
          final int _cursorIndexOfOptionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "option_key");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final SurveyVoteEntity _result;
          // Only the first row is read, and survey_key being the primary key allows no other; no
          // row makes the LiveData emit null.
          if(_cursor.moveToFirst()) {
            final String _tmpSurveyKey;
            if (_cursor.isNull(_cursorIndexOfSurveyKey)) {
              _tmpSurveyKey = null;
            } else {
              _tmpSurveyKey = _cursor.getString(_cursorIndexOfSurveyKey);
            }
            final String _tmpOptionKey;
            if (_cursor.isNull(_cursorIndexOfOptionKey)) {
              _tmpOptionKey = null;
            } else {
              _tmpOptionKey = _cursor.getString(_cursorIndexOfOptionKey);
            }
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            // A NULL date column reads back as a null Date, through the same converter used on
            // write.
            _tmpDate = DatabaseConverters.fromTimestamp(_tmp);
            _result = new SurveyVoteEntity(_tmpSurveyKey,_tmpOptionKey,_tmpDate);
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
        // The pooled query goes back only when the callable is garbage collected, since each
        // re-query reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<String>> getAllVoteKeys() {
    final String _sql = "SELECT survey_key FROM survey_vote";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The whole list is rebuilt on every change to survey_vote; with no ORDER BY, its order is
    // whatever SQLite returns.
    return __db.getInvalidationTracker().createLiveData(new String[]{"survey_vote"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the cursor's row count; an empty table gives an empty list, never null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // A NULL key is added as a null element, not skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
