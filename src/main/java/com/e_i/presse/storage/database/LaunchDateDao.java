/*
 * Stores launch dates, prunes those older than a cutoff, and counts launches after a given date as
 * a live value.
 */
package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.storage.database.entity.LaunchDateEntity;

import java.util.Date;

@Dao
public abstract class LaunchDateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void save(LaunchDateEntity launchDateEntity);

    @Query("DELETE FROM launch_date WHERE date < :date")
    public abstract void deleteAllRatingsPriorToDate (Date date);

    @Query("SELECT COUNT(*) FROM launch_date WHERE date > :date")
    public abstract LiveData<Integer> getNumberOfLaunchSinceTwoWeeksAgo(Date date);

    /**
     * Deletes before saving, in one transaction; because both comparisons are strict, a launch
     * dated exactly at the cutoff survives the delete but is not counted for that same date.
     */
    @Transaction
    public void insertNewLaunchDate (LaunchDateEntity launchDateEntity, Date priorToDate) {
        deleteAllRatingsPriorToDate(priorToDate);
        save(launchDateEntity);
    }
}
