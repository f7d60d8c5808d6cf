/*
 * Stores the chosen HomeLayout as JSON under SELECTED_HOME_LAYOUT_STORAGE_KEY; StorageBase drives
 * reading and writing while this subclass supplies the Gson conversion, the key and null for the
 * error and empty cases.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.core.storage.StorageBase

class SelectedHomeLayoutStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<HomeLayout>(preferences, appExecutors) {

    override fun handleDeserializationError(error: Exception?): HomeLayout? {
        return null
    }

    override fun handleEmptyStorage(): HomeLayout? {
        return null
    }

    /**
     * Uses the plain genericGson, so fields are rebuilt from their declared types with no subtype
     * labels.
     */
    override fun deserializeData(dataString: String?): HomeLayout {
        return StorageUtils.genericGson.fromJson(dataString, HomeLayout::class.java)
    }

    override fun serializeData(data: HomeLayout): String {
        return StorageUtils.genericGson.toJson(data, HomeLayout::class.java)
    }

    override fun getStorageKey(): String {
        return StorageUtils.SELECTED_HOME_LAYOUT_STORAGE_KEY
    }

}
