/*
 * Holds the read-later list as a JSON array of ReadLaterContent under read_later, using the
 * dedicated readLaterContentGson from StorageUtils in both directions, with an empty list as the
 * fallback when the key is empty or the text cannot be parsed.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ReadLaterContentStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<List<ReadLaterContent>>
(preferences,appExecutors){
    companion object {
        /**
         * Carries the ReadLaterContent element type past erasure, so fromJson yields
         * ReadLaterContent items rather than maps.
         */
        private val READ_LATER_TYPE: Type = TypeToken.getParameterized(List::class.java, ReadLaterContent::class.java).type
    }

    override fun deserializeData(dataString: String?): List<ReadLaterContent> {
        return StorageUtils.readLaterContentGson.fromJson(dataString,READ_LATER_TYPE)
    }

    override fun handleDeserializationError(error: Exception?): List<ReadLaterContent> {
        return mutableListOf()
    }

    override fun handleEmptyStorage(): List<ReadLaterContent> {
        return mutableListOf()
    }

    override fun serializeData(data: List<ReadLaterContent>): String {
        // Writing uses the same Gson instance and type as deserializeData, so data saved here is
        // read back with matching settings.
        return StorageUtils.readLaterContentGson.toJson(data,READ_LATER_TYPE)
    }

    override fun getStorageKey(): String {
        return "read_later"
    }
}
