/*
 * Holds a list of ContentHistory as JSON under navigation_history through the generic Gson, and
 * returns an empty list rather than null when nothing is stored or parsing throws.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.history.ContentHistory
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NavigationHistoryStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<List<ContentHistory>>
(preferences,appExecutors){
    companion object {
        /**
         * The element type has to be passed explicitly because List<ContentHistory> is erased at
         * runtime; without it Gson would return maps instead of ContentHistory objects.
         */
        private val NAVIGATION_HISTORY_TYPE: Type =
            TypeToken.getParameterized(List::class.java, ContentHistory::class.java).type
    }

    override fun deserializeData(dataString: String?): List<ContentHistory> {
        return StorageUtils.genericGson.fromJson(dataString,NAVIGATION_HISTORY_TYPE)
    }

    override fun handleDeserializationError(error: Exception?): List<ContentHistory> {
        // A fresh mutableListOf is returned on each call, so changing one fallback list does not
        // affect later calls.
        return mutableListOf()
    }

    override fun handleEmptyStorage(): List<ContentHistory> {
        return mutableListOf()
    }

    override fun serializeData(data: List<ContentHistory>): String {
        return StorageUtils.genericGson.toJson(data,NAVIGATION_HISTORY_TYPE)
    }

    override fun getStorageKey(): String {
        return "navigation_history"
    }
}
