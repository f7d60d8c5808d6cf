/*
 * Stores one Boolean under "anonymous_account" as a Gson JSON literal, so true is written as the
 * text true and read back as true. Nothing stored and unreadable text both read as false, so a
 * missing flag behaves the same as an explicit false.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

class AnonymousAccountStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<Boolean>(preferences, appExecutors) {
    override fun getStorageKey(): String {
        return "anonymous_account"
    }

    override fun serializeData(data: Boolean): String {
        return StorageUtils.genericGson.toJson(data, Boolean::class.java)
    }

    override fun deserializeData(dataString: String?): Boolean? {
        return StorageUtils.genericGson.fromJson(dataString, Boolean::class.java)
    }

    override fun handleEmptyStorage(): Boolean {
        return false
    }

    override fun handleDeserializationError(error: java.lang.Exception?): Boolean {
        return false
    }
}
