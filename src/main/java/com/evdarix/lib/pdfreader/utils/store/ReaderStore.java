package com.evdarix.lib.pdfreader.utils.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * State the reader keeps for the release being read (last page and the like).
 */
public final class ReaderStore {
    @NonNull
    private final SharedPreferences preferences;

    private ReaderStore(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @NonNull
    public static ReaderStore from(@NonNull Context context) {
        return new ReaderStore(context.getSharedPreferences("pdf_reader_store", Context.MODE_PRIVATE));
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
