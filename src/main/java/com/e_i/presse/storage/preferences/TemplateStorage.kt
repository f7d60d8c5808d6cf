/*
 * Keeps a TemplateList as a JSON string under TEMPLATE_STORAGE_KEY through StorageBase, converting
 * with the plain genericGson in both directions and yielding null when the stored text can't be
 * parsed or is absent.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class TemplateStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<TemplateList>(
        preferences, appExecutors
    ) {

    override fun deserializeData(dataString: String?): TemplateList {
        return StorageUtils.genericGson.fromJson(dataString, TEMPLATE_TYPE)
    }

    override fun handleDeserializationError(error: Exception?): TemplateList? {
        return null
    }

    override fun handleEmptyStorage(): TemplateList? {
        return null
    }

    override fun serializeData(data: TemplateList): String {
        return StorageUtils.genericGson.toJson(data, TEMPLATE_TYPE)
    }

    override fun getStorageKey(): String {
        return StorageUtils.TEMPLATE_STORAGE_KEY
    }

    companion object {
        /**
         * Built once from the plain class with TypeToken, so this Type is TemplateList itself;
         * serializeData and deserializeData share it.
         */
        private val TEMPLATE_TYPE: Type = TypeToken.get(TemplateList::class.java).type
    }
}
