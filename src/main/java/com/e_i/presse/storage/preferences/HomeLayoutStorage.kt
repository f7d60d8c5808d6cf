/*
 * Persists HomeLayout entries as a JSON list under "home_layout" using pageTemplateGson rather
 * than the generic instance. Decoding and both fallback hooks return MutableList, and each
 * fallback builds a fresh empty list, so a caller changing it affects no other caller.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class HomeLayoutStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<List<HomeLayout>>(preferences, appExecutors) {

    override fun getStorageKey(): String {
        return "home_layout"
    }

    override fun serializeData(data: List<HomeLayout>): String {
        return StorageUtils.pageTemplateGson.toJson(data, HOME_LAYOUT_TYPE)
    }

    override fun deserializeData(dataString: String?): MutableList<HomeLayout> {
        return StorageUtils.pageTemplateGson.fromJson(dataString, HOME_LAYOUT_TYPE)
    }

    override fun handleEmptyStorage(): MutableList<HomeLayout> {
        return mutableListOf()
    }

    override fun handleDeserializationError(error: java.lang.Exception?): MutableList<HomeLayout> {
        return mutableListOf()
    }

    companion object {
        /**
         * Shared by all instances; without the HomeLayout element type Gson would decode each
         * entry as a map.
         */
        private val HOME_LAYOUT_TYPE =
            TypeToken.getParameterized(MutableList::class.java, HomeLayout::class.java).type
    }
}
