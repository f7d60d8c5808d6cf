package com.evdarix.foundation;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Entry point of the Foundation release library: creates the context that releases are opened with.
 */
public final class Foundation {
    private Foundation() {
    }

    @NonNull
    public static FoundationContext createContext(@NonNull Context context) {
        return new FoundationContext(context.getApplicationContext());
    }
}
