/*
 * Stores a list of Category objects as JSON under "pso_categories" using the shared generic Gson.
 * A missing value and one that fails to decode both yield an empty list rather than null.
 */
package com.e_i.presse.storage

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.core.storage.StorageBase
import com.e_i.presse.storage.preferences.StorageUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PsoCategoryStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<List<Category>>(preferences, appExecutors) {

    override fun getStorageKey(): String {
        return "pso_categories"
    }

    override fun serializeData(data: List<Category>): String {
        return StorageUtils.genericGson.toJson(data, TYPE)
    }

    override fun deserializeData(dataString: String?): List<Category>? {
        return StorageUtils.genericGson.fromJson(dataString, TYPE)
    }

    override fun handleEmptyStorage(): List<Category>? {
        return listOf()
    }

    override fun handleDeserializationError(error: Exception?): List<Category>? {
        return listOf()
    }

    /**
     * Erasure hides the element type, so Gson needs this List<Category> type to build Category
     * objects rather than maps.
     */
    private val TYPE: Type =
        TypeToken.getParameterized(MutableList::class.java, Category::class.java).type

}
