/*
 * Stores the user's theme as a decimal integer string under USER_THEME_STORAGE_KEY; for example 2
 * is written as "2" and read back as 2.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase

class ThemeStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<Int>(preferences, appExecutors) {

    /**
     * A null string becomes 0, while text that isn't an integer makes toInt throw
     * NumberFormatException.
     */
    override fun deserializeData(dataString: String?): Int {
        return dataString?.toInt() ?: 0
    }

    // -1 marks a theme that could not be read or was never stored
    override fun handleDeserializationError(error: Exception?): Int {
        return -1
    }

    override fun handleEmptyStorage(): Int {
        return -1
    }

    override fun serializeData(data: Int): String {
        return data.toString()
    }

    override fun getStorageKey(): String {
        return StorageUtils.USER_THEME_STORAGE_KEY
    }
}
