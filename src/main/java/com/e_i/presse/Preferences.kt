/*
 * Supplies the fixed project key that the base preferences class requires.
 */
package com.e_i.presse

import android.content.SharedPreferences

class Preferences(preferences: SharedPreferences) : com.e_i.presse.core.Preferences(preferences) {
    override fun getProjectKey(): String {
        return "com.e_i.presse"
    }
}
