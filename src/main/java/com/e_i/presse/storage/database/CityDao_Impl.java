/*
 * Persists city and area rows and serves them to paging lists through a RoomDatabase. Writes go
 * through two insertion adapters and two reusable delete statements, and each write runs in its
 * own transaction; insertNewCities wraps the base class's combined write in one outer transaction.
 * Reads return DataSource.Factory objects whose LimitOffsetDataSource pages a fixed SQL query,
 * joins each city to its area, and turns cursor rows into City or Area models by column position.
 * The city code list and the keyword list are each stored as a single string, converted by
 * DataCodeConverters and KeywordsConverters on write and on read.
 */
package com.e_i.presse.storage.database;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.Area;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CityDao_Impl extends CityDao {
  // Database shared by every adapter, statement and data source here; all transactions below begin
  // and end on it.
  private final RoomDatabase __db;

  // Binds one CityEntity per row into the city insert; it is built once and reused by saveCities
  // for each element of the list.
  private final EntityInsertionAdapter<CityEntity> __insertionAdapterOfCityEntity;

  private final EntityInsertionAdapter<AreaEntity> __insertionAdapterOfAreaEntity;

  // Reusable statement that clears the whole city table with no filter; acquire hands out the
  // compiled statement and release must return it, which deleteCities does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCities;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAreas;

  // Builds all adapters and statements up front so each write only binds values and executes.
  public CityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityEntity = new EntityInsertionAdapter<CityEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL instead of 0, while a non-zero id such as 5 is
        // bound as is, so INSERT OR REPLACE overwrites any row that conflicts on that value
        // instead of failing.
        return "INSERT OR REPLACE INTO `city` (`id`,`city_name`,`city_code`,`search_name`,`id_code_area`,`latitude`,`longitude`,`keywords`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityEntity value) {
        // Placeholder numbers 1 to 8 follow the column list in createQuery, so adding or moving a
        // column means renumbering every bind call.
        stmt.bindLong(1, value.id);
        if (value.cityName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cityName);
        }
        final String _tmp;
        // The list of city codes is stored as one string in city_code; when the converter returns
        // null the column is set to NULL.
        _tmp = DataCodeConverters.ListToString(value.cityListCodes);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.searchName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.searchName);
        }
        if (value.idAreaCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.idAreaCode);
        }
        // Latitude and longitude are boxed, so a missing coordinate is stored as NULL rather than
        // 0.0.
        if (value.latitude == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.longitude);
        }
        final String _tmp_1;
        // Keywords are serialized into the single keywords column and read back with
        // KeywordsConverters.stringToList in the queries below.
        _tmp_1 = KeywordsConverters.listToString(value.keywordList);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfAreaEntity = new EntityInsertionAdapter<AreaEntity>(__db) {
      @Override
      public String createQuery() {
        // Area rows carry no id column; area_code is the value the city queries join
        // city.id_code_area against, so a city whose id_code_area has no matching area row is left
        // out of every city list.
        return "INSERT OR REPLACE INTO `area` (`area_code`,`area_name`,`search_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AreaEntity value) {
        if (value.areaCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.areaCode);
        }
        if (value.areaName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.areaName);
        }
        if (value.searchName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.searchName);
        }
      }
    };
    this.__preparedStmtOfDeleteCities = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM city";
        return _query;
      }
    };
    // Same pattern as the city delete, clearing every row of the area table.
    this.__preparedStmtOfDeleteAreas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM area";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveCities(final List<CityEntity> cities) {
    // Fails fast when called from inside a suspending transaction, before any transaction is
    // opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the list is inserted inside one transaction, so an exception on any
      // element leaves none of them written; an empty list commits an empty transaction.
      __insertionAdapterOfCityEntity.insert(cities);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached and otherwise rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void saveAreas(final List<AreaEntity> area) {
    __db.assertNotSuspendingTransaction();
    // saveAreas follows the same all-or-nothing transaction as saveCities.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAreaEntity.insert(area);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCities() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after it ends, so it goes back to the shared statement even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCities.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCities.release(_stmt);
    }
  }

  @Override
  public void deleteAreas() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAreas.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAreas.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, City> getCities() {
    // Column order in this SELECT fixes the cursor positions 0 to 6 used in convertRows; the inner
    // join keeps only cities whose id_code_area equals some area_code, and rows sort by area name,
    // then city name.
    final String _sql = "SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code ORDER BY area.area_name, city_name";
    // Zero bind arguments; this one query object is shared by every data source the returned
    // factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, City>() {
      @Override
      public LimitOffsetDataSource<City> create() {
        // The data source pages this query with LIMIT and OFFSET, and it watches the city and area
        // tables, so a save or delete on either table makes the paging list load again.
        return new LimitOffsetDataSource<City>(__db, _statement, false, true, "city","area") {
          @Override
          public List<City> convertRows(Cursor cursor) {
            // Positions follow the SELECT order instead of being looked up by name, so reordering
            // the SELECT columns breaks this mapping.
            final int _cursorIndexOfCityName = 0;
            final int _cursorIndexOfCityListCodes = 1;
            final int _cursorIndexOfLatitude = 2;
            final int _cursorIndexOfLongitude = 3;
            final int _cursorIndexOfKeywordList = 4;
            final int _cursorIndexOfAreaName = 5;
            final int _cursorIndexOfAreaCode = 6;
            // The cursor holds one page; its row count sizes the result list, and moveToNext walks
            // it from before the first row.
            final List<City> _result = new ArrayList<City>(cursor.getCount());
            while(cursor.moveToNext()) {
              final City _item;
              final String _tmpCityName;
              if (cursor.isNull(_cursorIndexOfCityName)) {
                _tmpCityName = null;
              } else {
                _tmpCityName = cursor.getString(_cursorIndexOfCityName);
              }
              final List<String> _tmpCityListCodes;
              final String _tmp;
              if (cursor.isNull(_cursorIndexOfCityListCodes)) {
                _tmp = null;
              } else {
                _tmp = cursor.getString(_cursorIndexOfCityListCodes);
              }
              // The stored string is turned back into the list of codes; a NULL column reaches the
              // converter as null.
              _tmpCityListCodes = DataCodeConverters.stringToList(_tmp);
              final double _tmpLatitude;
              _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              final List<Keyword> _tmpKeywordList;
              final String _tmp_1;
              if (cursor.isNull(_cursorIndexOfKeywordList)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getString(_cursorIndexOfKeywordList);
              }
              _tmpKeywordList = KeywordsConverters.stringToList(_tmp_1);
              Area _tmpArea;
              // An Area is built when at least one of area_name and area_code is non-null; with
              // both null the city gets a null area, and with only one null, for example a name
              // but no code, it gets an Area whose code is null.
              if (! (cursor.isNull(_cursorIndexOfAreaName) && cursor.isNull(_cursorIndexOfAreaCode)) ) {
                final String _tmpAreaName;
                if (cursor.isNull(_cursorIndexOfAreaName)) {
                  _tmpAreaName = null;
                } else {
                  _tmpAreaName = cursor.getString(_cursorIndexOfAreaName);
                }
                final String _tmpAreaCode;
                if (cursor.isNull(_cursorIndexOfAreaCode)) {
                  _tmpAreaCode = null;
                } else {
                  _tmpAreaCode = cursor.getString(_cursorIndexOfAreaCode);
                }
                _tmpArea = new Area(_tmpAreaCode,_tmpAreaName);
              }  else  {
                _tmpArea = null;
              }
              // Argument order is name, codes, latitude, longitude, keywords, area.
              _item = new City(_tmpCityName,_tmpCityListCodes,_tmpLatitude,_tmpLongitude,_tmpKeywordList,_tmpArea);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Area> getAreas() {
    // Lists every area sorted by name; positions 0 and 1 in convertRows follow this SELECT order.
    final String _sql = "SELECT area_name, area_code FROM area ORDER BY area_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Area>() {
      @Override
      public LimitOffsetDataSource<Area> create() {
        // Only the area table is watched, so city writes do not reload this list.
        return new LimitOffsetDataSource<Area>(__db, _statement, false, true, "area") {
          @Override
          public List<Area> convertRows(Cursor cursor) {
            final int _cursorIndexOfAreaName = 0;
            final int _cursorIndexOfAreaCode = 1;
            final List<Area> _result = new ArrayList<Area>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Area _item;
              final String _tmpAreaName;
              if (cursor.isNull(_cursorIndexOfAreaName)) {
                _tmpAreaName = null;
              } else {
                _tmpAreaName = cursor.getString(_cursorIndexOfAreaName);
              }
              final String _tmpAreaCode;
              if (cursor.isNull(_cursorIndexOfAreaCode)) {
                _tmpAreaCode = null;
              } else {
                _tmpAreaCode = cursor.getString(_cursorIndexOfAreaCode);
              }
              // Area takes the code first and the name second, the reverse of the SELECT order.
              _item = new Area(_tmpAreaCode,_tmpAreaName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Area> geAreasForSearch(final String search) {
    // The search string is used directly as a LIKE pattern against search_name, so the caller
    // supplies any wildcards: "par%" matches a search_name of "paris", while "par" alone matches
    // only "par" (ASCII case is ignored by SQLite's default LIKE).
    final String _sql = "SELECT area_name, area_code FROM area WHERE search_name LIKE ? ORDER BY area_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search binds NULL, and search_name LIKE NULL is never true, so the list comes out
    // empty.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    // The pattern bound above stays on the statement for every page and every reload this factory
    // produces.
    return new DataSource.Factory<Integer, Area>() {
      @Override
      public LimitOffsetDataSource<Area> create() {
        return new LimitOffsetDataSource<Area>(__db, _statement, false, true, "area") {
          @Override
          public List<Area> convertRows(Cursor cursor) {
            final int _cursorIndexOfAreaName = 0;
            final int _cursorIndexOfAreaCode = 1;
            final List<Area> _result = new ArrayList<Area>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Area _item;
              final String _tmpAreaName;
              if (cursor.isNull(_cursorIndexOfAreaName)) {
                _tmpAreaName = null;
              } else {
                _tmpAreaName = cursor.getString(_cursorIndexOfAreaName);
              }
              final String _tmpAreaCode;
              if (cursor.isNull(_cursorIndexOfAreaCode)) {
                _tmpAreaCode = null;
              } else {
                _tmpAreaCode = cursor.getString(_cursorIndexOfAreaCode);
              }
              _item = new Area(_tmpAreaCode,_tmpAreaName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, City> getCitiesForSearchName(final String search) {
    // Same columns and cursor positions as getCities, filtered by a LIKE pattern on
    // city.search_name and sorted by area code instead of area name, then by city name.
    final String _sql = "SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city.search_name LIKE ? ORDER BY id_code_area, city_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search binds NULL, which matches no row and gives an empty list.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    return new DataSource.Factory<Integer, City>() {
      @Override
      public LimitOffsetDataSource<City> create() {
        // Watching both tables means edits to either city or area rows reload the search result.
        return new LimitOffsetDataSource<City>(__db, _statement, false, true, "city","area") {
          @Override
          public List<City> convertRows(Cursor cursor) {
            final int _cursorIndexOfCityName = 0;
            final int _cursorIndexOfCityListCodes = 1;
            final int _cursorIndexOfLatitude = 2;
            final int _cursorIndexOfLongitude = 3;
            final int _cursorIndexOfKeywordList = 4;
            final int _cursorIndexOfAreaName = 5;
            final int _cursorIndexOfAreaCode = 6;
            final List<City> _result = new ArrayList<City>(cursor.getCount());
            while(cursor.moveToNext()) {
              final City _item;
              final String _tmpCityName;
              if (cursor.isNull(_cursorIndexOfCityName)) {
                _tmpCityName = null;
              } else {
                _tmpCityName = cursor.getString(_cursorIndexOfCityName);
              }
              final List<String> _tmpCityListCodes;
              final String _tmp;
              if (cursor.isNull(_cursorIndexOfCityListCodes)) {
                _tmp = null;
              } else {
                _tmp = cursor.getString(_cursorIndexOfCityListCodes);
              }
              _tmpCityListCodes = DataCodeConverters.stringToList(_tmp);
              final double _tmpLatitude;
              _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              final List<Keyword> _tmpKeywordList;
              final String _tmp_1;
              if (cursor.isNull(_cursorIndexOfKeywordList)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getString(_cursorIndexOfKeywordList);
              }
              _tmpKeywordList = KeywordsConverters.stringToList(_tmp_1);
              Area _tmpArea;
              // Same Area rule as in getCities: the area is null only when both area columns are
              // null.
              if (! (cursor.isNull(_cursorIndexOfAreaName) && cursor.isNull(_cursorIndexOfAreaCode)) ) {
                final String _tmpAreaName;
                if (cursor.isNull(_cursorIndexOfAreaName)) {
                  _tmpAreaName = null;
                } else {
                  _tmpAreaName = cursor.getString(_cursorIndexOfAreaName);
                }
                final String _tmpAreaCode;
                if (cursor.isNull(_cursorIndexOfAreaCode)) {
                  _tmpAreaCode = null;
                } else {
                  _tmpAreaCode = cursor.getString(_cursorIndexOfAreaCode);
                }
                _tmpArea = new Area(_tmpAreaCode,_tmpAreaName);
              }  else  {
                _tmpArea = null;
              }
              _item = new City(_tmpCityName,_tmpCityListCodes,_tmpLatitude,_tmpLongitude,_tmpKeywordList,_tmpArea);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, City> getCitiesForSearchCode(final String search) {
    // Filters on city_code, the column holding the whole converted code list as one string, so a
    // pattern has to match that string; to find one code inside the list the pattern needs
    // wildcards on both sides, in the form %code%.
    final String _sql = "SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city_code LIKE ? ORDER BY id_code_area, city_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search binds NULL and yields an empty list, as in the other searches.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    return new DataSource.Factory<Integer, City>() {
      @Override
      public LimitOffsetDataSource<City> create() {
        return new LimitOffsetDataSource<City>(__db, _statement, false, true, "city","area") {
          @Override
          public List<City> convertRows(Cursor cursor) {
            final int _cursorIndexOfCityName = 0;
            final int _cursorIndexOfCityListCodes = 1;
            final int _cursorIndexOfLatitude = 2;
            final int _cursorIndexOfLongitude = 3;
            final int _cursorIndexOfKeywordList = 4;
            final int _cursorIndexOfAreaName = 5;
            final int _cursorIndexOfAreaCode = 6;
            final List<City> _result = new ArrayList<City>(cursor.getCount());
            while(cursor.moveToNext()) {
              final City _item;
              final String _tmpCityName;
              if (cursor.isNull(_cursorIndexOfCityName)) {
                _tmpCityName = null;
              } else {
                _tmpCityName = cursor.getString(_cursorIndexOfCityName);
              }
              final List<String> _tmpCityListCodes;
              final String _tmp;
              if (cursor.isNull(_cursorIndexOfCityListCodes)) {
                _tmp = null;
              } else {
                _tmp = cursor.getString(_cursorIndexOfCityListCodes);
              }
              _tmpCityListCodes = DataCodeConverters.stringToList(_tmp);
              final double _tmpLatitude;
              _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              final List<Keyword> _tmpKeywordList;
              final String _tmp_1;
              if (cursor.isNull(_cursorIndexOfKeywordList)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getString(_cursorIndexOfKeywordList);
              }
              _tmpKeywordList = KeywordsConverters.stringToList(_tmp_1);
              Area _tmpArea;
              if (! (cursor.isNull(_cursorIndexOfAreaName) && cursor.isNull(_cursorIndexOfAreaCode)) ) {
                final String _tmpAreaName;
                if (cursor.isNull(_cursorIndexOfAreaName)) {
                  _tmpAreaName = null;
                } else {
                  _tmpAreaName = cursor.getString(_cursorIndexOfAreaName);
                }
                final String _tmpAreaCode;
                if (cursor.isNull(_cursorIndexOfAreaCode)) {
                  _tmpAreaCode = null;
                } else {
                  _tmpAreaCode = cursor.getString(_cursorIndexOfAreaCode);
                }
                _tmpArea = new Area(_tmpAreaCode,_tmpAreaName);
              }  else  {
                _tmpArea = null;
              }
              _item = new City(_tmpCityName,_tmpCityListCodes,_tmpLatitude,_tmpLongitude,_tmpKeywordList,_tmpArea);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public void insertNewCities(final List<AreaEntity> areas, final List<CityEntity> cities) {
    // Opens the outer transaction before calling the base method, so every write it makes commits
    // together or, if it throws, rolls back together; a transaction that a DAO method begins while
    // this one is open nests inside it.
    __db.beginTransaction();
    try {
      // The body lives in CityDao; this override only adds the transaction around it.
      super.insertNewCities(areas, cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
