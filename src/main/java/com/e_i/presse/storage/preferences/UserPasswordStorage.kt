/*
 * Handles the password the same way as the email, under user_password: the text passes through
 * serializeData unchanged, and loadData and storeData are overridden to go straight to Preferences
 * with that key, with an empty default on reads.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

/**
 * Storage to save users password
 * @see [StorageBase]
 */
class UserPasswordStorage(preferences : Preferences, appExecutors : AppExecutors) : StorageBase<String>(preferences, appExecutors) {

    override fun serializeData(data: String): String {
        return data
    }

    /**
     * A null input, a failed read and an empty store all give an empty string, so these hooks
     * never hand null to callers.
     */
    override fun deserializeData(dataString: String?): String {
        return dataString ?: ""
    }

    override fun handleDeserializationError(error: Exception?): String {
        return ""
    }

    override fun handleEmptyStorage(): String {
        return ""
    }

    override fun getStorageKey(): String {
        return "user_password";
    }

    override fun loadData(): String? {
        return preferences.retrieveObject<String>(getStorageKey(), TypeToken.get(String::class.java), "")
    }

    override fun storeData(dataString: String?) {
        preferences.storeObject(getStorageKey(), dataString)
    }
}
