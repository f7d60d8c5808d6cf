package com.evdarix.foundation;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the application context that releases and products are opened with.
 */
public final class FoundationContext {
    @NonNull
    private final Context context;

    FoundationContext(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }
}
