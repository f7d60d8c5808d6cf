package com.ei.preferences;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * String values kept under the project's key, in the shared preferences of the registered
 * {@link ReEIPreferences}.
 */
public abstract class EIPreferences {

    private static final Gson GSON = new Gson();

    public abstract String getProjectKey();

    private SharedPreferences sharedPreferences() {
        ReEIPreferences store = ReEIPreferences.getCurrent();
        if (store == null) {
            throw new IllegalStateException("No ReEIPreferences registered");
        }
        return store.getSharedPreferencesInternal();
    }

    private String fullKey(String key) {
        return getProjectKey() + "." + key;
    }

    public String getString(String key) {
        return sharedPreferences().getString(fullKey(key), null);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences().edit();
        if (value == null) {
            editor.remove(fullKey(key));
        } else {
            editor.putString(fullKey(key), value);
        }
        editor.apply();
    }

    /**
     * Reads a value stored by {@link #storeObject}; the default when nothing is stored or the
     * stored text does not parse.
     */
    public <T> T retrieveObject(String key, TypeToken<T> typeToken, T defaultValue) {
        String json = getString(key);
        if (json == null) {
            return defaultValue;
        }
        try {
            T value = GSON.fromJson(json, typeToken.getType());
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Stores the value as JSON; null removes it.
     */
    public void storeObject(String key, Object value) {
        setString(key, value == null ? null : GSON.toJson(value));
    }

    public boolean contains(String key) {
        return sharedPreferences().contains(fullKey(key));
    }
}
