package com.e_i.presse.storage.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A list of codes is stored as a JSON array, e.g. ["75001","75002"], so a LIKE on the column finds
 * any code of the list.
 */
public class DataCodeConverters {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String ListToString(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<String> stringToList(String value) {
        return value == null ? null : GSON.fromJson(value, new TypeToken<List<String>>() {}.getType());
    }
}
