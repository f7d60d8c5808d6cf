/*
 * Stores one Edition as JSON under "edition_favorite", built by reflection with the generic Gson.
 * When nothing is stored or the text fails to decode, the hooks return null, so callers get null
 * rather than a default Edition.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.storage.StorageBase

class FavoriteEditionStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<Edition>(preferences, appExecutors) {

    override fun getStorageKey(): String {
        return "edition_favorite"
    }

    override fun serializeData(data: Edition): String {
        return StorageUtils.genericGson.toJson(data, Edition::class.java)
    }

    override fun deserializeData(dataString: String?): Edition {
        return StorageUtils.genericGson.fromJson(dataString, Edition::class.java)
    }

    override fun handleEmptyStorage(): Edition? {
        return null
    }

    override fun handleDeserializationError(error: Exception?): Edition? {
        return null
    }
}
