/*
 * Declares the Room database with five entity tables and type converters for their columns, and
 * exposes four DAOs through abstract getters. The area table has no DAO of its own; CityDao writes
 * and reads it. Schema version 1 with exportSchema false, so no schema file is exported.
 */
package com.e_i.presse.storage.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;
import com.e_i.presse.storage.database.entity.ContentRatingEntity;
import com.e_i.presse.storage.database.entity.LaunchDateEntity;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

/**
 * The application's database: towns and areas, content ratings, launch dates and survey votes.
 * Its implementation, AppDatabase_Impl, is written by hand.
 */
@Database(entities = {CityEntity.class, AreaEntity.class, ContentRatingEntity.class, LaunchDateEntity.class,
        SurveyVoteEntity.class}, version = 1, exportSchema = false)
@TypeConverters({DatabaseConverters.class, DataCodeConverters.class, KeywordsConverters.class})
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "presse.db";

    public abstract CityDao cityDao();

    public abstract ContentRatingDao contentRatingDao();

    public abstract LaunchDateDao launchDateDao();

    public abstract SurveyVoteDao surveyVoteDao();
}
