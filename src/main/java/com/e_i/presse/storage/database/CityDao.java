/*
 * Stores towns and areas and serves them as paged lists. Writes replace rows on a key conflict.
 * Town reads join each town to its area by area code, and searches use LIKE with a pattern the
 * caller builds. insertNewCities swaps the whole data set in one transaction.
 */
package com.e_i.presse.storage.database;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.businessmodel.location.Area;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;

import java.util.List;

/**
 * Towns and areas of the city menu.
 */
@Dao
public abstract class CityDao {

    /**
     * REPLACE overwrites a row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveCities(List<CityEntity> cities);

    /**
     * Areas are keyed by area_code, so a repeated code keeps the last one written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveAreas(List<AreaEntity> area);

    @Query("DELETE FROM city")
    public abstract void deleteCities();

    @Query("DELETE FROM area")
    public abstract void deleteAreas();

    /**
     * Inner join: a town whose id_code_area matches no area is left out. Sorted by area name, then
     * town name.
     */
    @Query("SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code ORDER BY area.area_name, city_name")
    public abstract DataSource.Factory<Integer, City> getCities();

    @Query("SELECT area_name, area_code FROM area ORDER BY area_name")
    public abstract DataSource.Factory<Integer, Area> getAreas();

    /**
     * search goes to LIKE as given, so the caller adds the wildcards: "par%" matches names
     * starting with par, and LIKE ignores ASCII case.
     */
    @Query("SELECT area_name, area_code FROM area WHERE search_name LIKE :search ORDER BY area_name")
    public abstract DataSource.Factory<Integer, Area> geAreasForSearch(String search);

    /**
     * Sorted by area code, not by area name as in getCities.
     */
    @Query("SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city.search_name LIKE :search ORDER BY id_code_area, city_name")
    public abstract DataSource.Factory<Integer, City> getCitiesForSearchName(String search);

    /**
     * Matches the town code with the same LIKE pattern rules.
     */
    @Query("SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city_code LIKE :search ORDER BY id_code_area, city_name")
    public abstract DataSource.Factory<Integer, City> getCitiesForSearchCode(String search);

    /**
     * Replaces all towns and areas with the given ones, in one transaction.
     */
    @Transaction
    public void insertNewCities(List<AreaEntity> areas, List<CityEntity> cities) {
        // Towns are deleted before areas, and areas saved before towns. If any step fails, all
        // four roll back and the old rows stay. Empty lists simply empty both tables.
        deleteCities();
        deleteAreas();
        saveAreas(areas);
        saveCities(cities);
    }
}
