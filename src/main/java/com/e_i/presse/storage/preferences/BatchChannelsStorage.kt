/*
 * Persists an optional list of channel strings as JSON under "batch_channels" with the generic
 * Gson; for example ["a","b"] is written as that JSON array. The stored type is nullable: a null
 * list is written as the JSON literal null and decodes back to null, and absence and decode errors
 * also come back as null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class BatchChannelsStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<List<String>?>(preferences, appExecutors) {
    override fun getStorageKey(): String {
        return "batch_channels"
    }

    override fun serializeData(data: List<String>?): String {
        return StorageUtils.genericGson.toJson(data, BATCH_CHANNELS_TYPE)
    }

    override fun deserializeData(dataString: String?): List<String>? {
        return StorageUtils.genericGson.fromJson(dataString, BATCH_CHANNELS_TYPE)
    }

    override fun handleEmptyStorage(): List<String>? {
        return null
    }

    override fun handleDeserializationError(error: Exception?): List<String>? {
        return null
    }

    companion object {
        /**
         * Shared by all instances; it tells Gson the elements are String so the list round-trips
         * with its element type.
         */
        private val BATCH_CHANNELS_TYPE =
            TypeToken.getParameterized(MutableList::class.java, String::class.java).type
    }
}
