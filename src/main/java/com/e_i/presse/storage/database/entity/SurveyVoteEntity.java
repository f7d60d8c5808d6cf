package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The option the user voted for in a survey, and when: one vote a survey.
 */
@Entity(tableName = "survey_vote")
public class SurveyVoteEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "survey_key")
    public String surveyKey;

    @ColumnInfo(name = "option_key")
    public String optionKey;

    public Date date;

    public SurveyVoteEntity(String surveyKey, String optionKey, Date date) {
        this.surveyKey = surveyKey;
        this.optionKey = optionKey;
        this.date = date;
    }
}
