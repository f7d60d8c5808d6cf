package com.evdarix.lib.pdfreader.core.setup;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Prepares the reader activity's window before it is created: the screen stays on while reading.
 */
public final class ActivityInitializer {
    private ActivityInitializer() {
    }

    public static void initialize(@NonNull Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
