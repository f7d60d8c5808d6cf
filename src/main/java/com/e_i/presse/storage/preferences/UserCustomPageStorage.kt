/*
 * Persists a single ScreenLayout under the key user_custom_page, using the pageTemplateGson
 * instance from StorageUtils rather than the generic one, so writes and reads go through the same
 * Gson configuration.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.core.storage.StorageBase

class UserCustomPageStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<ScreenLayout>(preferences, appExecutors) {

    /**
     * A failed parse and an empty store both give null, which callers see as no saved page.
     */
    override fun handleDeserializationError(error: Exception?): ScreenLayout? {
        return null
    }

    override fun handleEmptyStorage(): ScreenLayout? {
        return null
    }

    override fun deserializeData(dataString: String?): ScreenLayout {
        return StorageUtils.pageTemplateGson.fromJson(dataString, ScreenLayout::class.java)
    }

    override fun serializeData(data: ScreenLayout): String {
        return StorageUtils.pageTemplateGson.toJson(data, ScreenLayout::class.java)
    }

    override fun getStorageKey(): String {
        return "user_custom_page";
    }
}
