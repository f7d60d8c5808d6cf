/*
 * Stores a string under "application_version" exactly as given, with no JSON encoding, so reading
 * returns the same text.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

class ApplicationVersionStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<String>(preferences, appExecutors) {

    override fun getStorageKey(): String {
        return "application_version"
    }

    override fun serializeData(data: String): String {
        return data
    }

    /**
     * Null becomes an empty string, the same value the empty and error hooks return, so every path
     * yields a non-null String.
     */
    override fun deserializeData(dataString: String?): String {
        return dataString ?: ""
    }

    override fun handleEmptyStorage(): String {
        return ""
    }

    override fun handleDeserializationError(error: Exception?): String {
        return ""
    }
}
