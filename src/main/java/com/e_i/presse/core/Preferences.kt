/*
 * Binds the given SharedPreferences to the EIPreferences machinery. At construction it creates an
 * anonymous ReEIPreferences that asks this subclass for the project key and returns the stored
 * preferences.
 */
package com.e_i.presse.core

import android.content.SharedPreferences
import com.ei.preferences.EIPreferences
import com.ei.preferences.ReEIPreferences

abstract class Preferences(private val preferences: SharedPreferences) : EIPreferences() {

    init {
        object : ReEIPreferences() {
            override fun getProjectKey(): String {
                return this@Preferences.getProjectKey()
            }

            override fun getSharedPreferencesInternal(): SharedPreferences {
                return preferences
            }
        }
    }
}
