/*
 * Saves a single Date as JSON under TIMELINE_STORAGE_KEY via StorageBase, returning null when
 * nothing is stored or the text can't be read.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import java.util.Date

class TimelineStorage(preferences: Preferences, appExecutors: AppExecutors):
    StorageBase<Date>(preferences, appExecutors) {

    override fun handleDeserializationError(error: Exception?): Date? {
        return null
    }

    override fun handleEmptyStorage(): Date? {
        return null
    }

    /**
     * genericGson has no Date adapter, so the text follows Gson's default date format rather than
     * the DateSerializer used by downloadedProductGson.
     */
    override fun deserializeData(dataString: String?): Date {
        return StorageUtils.genericGson.fromJson(dataString, Date::class.java)
    }

    override fun serializeData(data: Date): String {
        return StorageUtils.genericGson.toJson(data, Date::class.java)
    }

    override fun getStorageKey(): String {
        return StorageUtils.TIMELINE_STORAGE_KEY
    }
}
