/*
 * Forwards to getPreferences, so values written through either object show up in the other.
 */
package util

import android.content.Context
import android.content.SharedPreferences

/**
 * Same preferences as [preferences.PreferencesHelper].
 */
object PreferencesHelper {
    fun from(context: Context): SharedPreferences = preferences.PreferencesHelper.getPreferences(context)
}
