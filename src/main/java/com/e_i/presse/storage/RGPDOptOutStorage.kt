/*
 * Stores the RGPD opt-out choice as a Gson-serialized Boolean under the key "opt_out". StorageBase
 * runs the reads and writes through these hooks.
 */
package com.e_i.presse.storage

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.e_i.presse.storage.preferences.StorageUtils

class RGPDOptOutStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<Boolean>(preferences, appExecutors) {

    override fun serializeData(data: Boolean?): String = StorageUtils.getRgpdOptOutGson().toJson(data, Boolean::class.java)

    override fun deserializeData(serializedData: String?): Boolean {
        return StorageUtils.getRgpdOptOutGson().fromJson(serializedData, Boolean::class.java)
    }

    /**
     * Both absent data and data that fails to deserialize read as false, so the user counts as not
     * opted out.
     */
    override fun handleEmptyStorage(): Boolean = false

    override fun getStorageKey(): String {
        return "opt_out"
    }

    override fun handleDeserializationError(exception: Exception?): Boolean = false
}
