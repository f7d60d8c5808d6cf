/*
 * Room turns a Keyword list column into JSON text and back through one shared Gson; null stays
 * null both ways.
 */
package com.e_i.presse.storage.database;

import androidx.room.TypeConverter;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A list of keywords is stored as a JSON array.
 */
public class KeywordsConverters {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String listToString(List<Keyword> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<Keyword> stringToList(String value) {
        // The TypeToken gives Gson the element type, so the array reads back as Keyword objects.
        return value == null ? null : GSON.fromJson(value, new TypeToken<List<Keyword>>() {}.getType());
    }
}
