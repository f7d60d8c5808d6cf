/*
 * Declares the rating storage operations: a replacing save, deletion of ratings older than a date,
 * and a live lookup by content key.
 */
package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.storage.database.entity.ContentRatingEntity;

import java.util.Date;

@Dao
public abstract class ContentRatingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void save (ContentRatingEntity rating);

    @Query("DELETE FROM rating WHERE date < :date")
    public abstract void deleteAllRatingsPriorToDate(Date date);

    @Query("SELECT * FROM rating WHERE content_key = :contentKey")
    public abstract LiveData<ContentRatingEntity> getRatingForContent(String contentKey);

    /**
     * Runs both steps in one transaction and deletes first, so a new rating dated before
     * priorToDate is still kept.
     */
    @Transaction
    public void insertNewRating (ContentRatingEntity rating, Date priorToDate) {
        deleteAllRatingsPriorToDate(priorToDate);
        save(rating);
    }
}
