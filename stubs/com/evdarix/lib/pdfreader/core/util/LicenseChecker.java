package com.evdarix.lib.pdfreader.core.util;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Stand-in for the PDFReader SDK licence check. The licence server is not available and no
 * licence key ships with the app: the check always refuses.
 */
public final class LicenseChecker {
    private LicenseChecker() {
    }

    public static void check(@NonNull Activity activity) throws LicenseException {
        throw new LicenseException("No valid licence for " + activity.getPackageName() + ": the reader will close.");
    }

    public static class LicenseException extends Exception {
        public LicenseException(String message) {
            super(message);
        }
    }
}
