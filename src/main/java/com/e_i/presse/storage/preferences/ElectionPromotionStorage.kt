/*
 * Stores a plain string under "election_promotion" exactly as given, with no JSON encoding.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase

class ElectionPromotionStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<String>(preferences, appExecutors) {

    override fun getStorageKey(): String {
        return "election_promotion"
    }

    override fun serializeData(data: String): String {
        return data
    }

    override fun deserializeData(dataString: String?): String {
        return dataString ?: ""
    }

    /**
     * Unlike deserializeData, which turns null into an empty string, the empty and error hooks
     * report null, so callers must handle a missing value.
     */
    override fun handleEmptyStorage(): String? {
        return null
    }

    override fun handleDeserializationError(error: Exception?): String? {
        return null
    }
}
