/*
 * Keeps the opt-out flag as a JSON boolean under opt_out through the generic Gson, and unlike
 * QualificationModeStorage falls back to false, not null, when nothing is stored or parsing
 * throws.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase

class RGPDOptOutStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<Boolean>
    (preferences, appExecutors) {
    override fun deserializeData(dataString: String?): Boolean {
        return StorageUtils.genericGson.fromJson(dataString, Boolean::class.java)
    }

    override fun handleDeserializationError(error: Exception?): Boolean {
        // A parse error gives false, the same result as an empty entry.
        return false
    }

    override fun handleEmptyStorage(): Boolean {
        return false
    }

    override fun serializeData(data: Boolean): String {
        return StorageUtils.genericGson.toJson(data, Boolean::class.java)
    }

    override fun getStorageKey(): String {
        return "opt_out"
    }

}
