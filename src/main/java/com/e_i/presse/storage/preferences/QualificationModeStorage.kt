/*
 * Stores one Boolean flag under qualification_mode as JSON; both fallback hooks return a nullable
 * Boolean?, which leaves three states: true, false, and null when the key is absent or unreadable.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase

class QualificationModeStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<Boolean>
    (preferences, appExecutors) {


    override fun handleDeserializationError(error: Exception?): Boolean? {
        return null
    }

    override fun deserializeData(dataString: String?): Boolean {
        // In Kotlin, Boolean::class.java is the primitive boolean class, and Gson reads and writes
        // it as the bare literal true or false.
        return StorageUtils.genericGson.fromJson(dataString, Boolean::class.java)
    }

    override fun handleEmptyStorage(): Boolean? {
        return null
    }

    override fun serializeData(data: Boolean): String {
        return StorageUtils.genericGson.toJson(data, Boolean::class.java)
    }

    override fun getStorageKey(): String {
        return "qualification_mode"
    }
}
