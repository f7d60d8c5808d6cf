package com.ei.preferences;

import android.content.SharedPreferences;

/**
 * The store that {@link EIPreferences} reads and writes through. Building one registers it: the
 * last one built is the one in use.
 */
public abstract class ReEIPreferences {

    private static volatile ReEIPreferences current;

    protected ReEIPreferences() {
        current = this;
    }

    static ReEIPreferences getCurrent() {
        return current;
    }

    public abstract String getProjectKey();

    public abstract SharedPreferences getSharedPreferencesInternal();

}
