/*
 * Persists the chosen FrontPageLayout as a JSON string under SELECTED_FRONT_PAGE_STORAGE_KEY, with
 * StorageBase doing the storing while this subclass supplies the conversion, the key and a null
 * result for the error and empty cases.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.storage.StorageBase

class SelectedFrontPageStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<FrontPageLayout>(preferences, appExecutors) {
    /**
     * Reads with pageTemplateGson, the same instance serializeData writes with, so the screen
     * layout and block layout handling registered there applies in both directions.
     */
    override fun deserializeData(dataString: String?): FrontPageLayout {
        return StorageUtils.pageTemplateGson.fromJson(dataString, FrontPageLayout::class.java)
    }

    override fun handleDeserializationError(error: Exception?): FrontPageLayout? {
        return null
    }

    override fun handleEmptyStorage(): FrontPageLayout? {
        return null
    }

    override fun serializeData(data: FrontPageLayout): String {
        return StorageUtils.pageTemplateGson.toJson(data, FrontPageLayout::class.java)
    }

    override fun getStorageKey(): String {
        return StorageUtils.SELECTED_FRONT_PAGE_STORAGE_KEY
    }
}
