/*
 * Room row of launch_date; an id of 0 lets the insert assign a new id, as LaunchDateDao_Impl binds
 * it through nullif.
 */
package com.e_i.presse.storage.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One launch of the application.
 */
@Entity(tableName = "launch_date")
public class LaunchDateEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public Date date;

    public LaunchDateEntity(Date date) {
        this.date = date;
    }
}
