/*
 * Room reads, writes and prunes the survey_vote table through these declarations; the reads return
 * LiveData that re-runs when the table changes.
 */
package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

import java.util.Date;
import java.util.List;

/**
 * The user's survey votes.
 */
@Dao
public abstract class SurveyVoteDao {

    @Query("SELECT * FROM survey_vote WHERE survey_key = :surveyKey")
    public abstract LiveData<SurveyVoteEntity> getVoteForSurvey(String surveyKey);

    @Query("SELECT survey_key FROM survey_vote")
    public abstract LiveData<List<String>> getAllVoteKeys();

    /**
     * REPLACE on the survey_key primary key makes a new vote for a survey overwrite the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void save(SurveyVoteEntity vote);

    @Query("DELETE FROM survey_vote WHERE date < :date")
    public abstract void deleteAllSurveyVotesPriorToDate(Date date);
}
