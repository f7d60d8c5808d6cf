/*
 * Room converts each Date column through these two static methods, and null stays null both ways,
 * so an optional date stays empty.
 */
package com.e_i.presse.storage.database;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Dates are stored as milliseconds since the epoch.
 */
public class DatabaseConverters {

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }
}
