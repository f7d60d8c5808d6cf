/*
 * Persists a single Date as JSON under kiosk_lastconsultation through the shared generic Gson, and
 * returns null from both the empty-storage and the deserialization-error hook, so the date has no
 * default value.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import java.util.Date

class KioskConsultationStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<Date>
    (preferences, appExecutors) {
    override fun handleDeserializationError(error: Exception?): Date? {
        return null
    }

    override fun deserializeData(dataString: String?): Date {
        // Date takes no type arguments, so passing its class alone is enough for Gson to know what
        // to build.
        return StorageUtils.genericGson.fromJson(dataString,Date::class.java)
    }

    override fun handleEmptyStorage(): Date? {
        return null
    }

    override fun serializeData(data: Date): String {
        return StorageUtils.genericGson.toJson(data, Date::class.java)
    }

    override fun getStorageKey(): String {
        return "kiosk_lastconsultation"
    }

}
