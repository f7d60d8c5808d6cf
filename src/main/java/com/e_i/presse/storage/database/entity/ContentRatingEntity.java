/*
 * Room row of the rating table, one per content key, since the key is the primary key.
 */
package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The rating the user gave a content, and when.
 */
@Entity(tableName = "rating")
public class ContentRatingEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "content_key")
    public String contentKey;

    public int rating;

    /**
     * The field is ratingDate but the column is date, which queries must name.
     */
    @ColumnInfo(name = "date")
    public Date ratingDate;

    public ContentRatingEntity(String contentKey, int rating, Date ratingDate) {
        this.contentKey = contentKey;
        this.rating = rating;
        this.ratingDate = ratingDate;
    }
}
