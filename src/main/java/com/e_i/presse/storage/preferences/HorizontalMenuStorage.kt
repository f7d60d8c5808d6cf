/*
 * Persists a JSON list of MenuBase under "horizontal_menu" using menuGson. A missing value or a
 * decode failure gives a new empty ArrayList, so the menu reads as having no items instead of
 * null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HorizontalMenuStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<List<MenuBase>>(preferences, appExecutors) {

    override fun getStorageKey(): String {
        return "horizontal_menu"
    }

    override fun serializeData(data: List<MenuBase>): String {
        return StorageUtils.menuGson.toJson(data, MENU_TYPE)
    }

    override fun deserializeData(dataString: String?): List<MenuBase> {
        return StorageUtils.menuGson.fromJson(dataString, MENU_TYPE)
    }

    override fun handleEmptyStorage(): List<MenuBase> {
        return ArrayList()
    }

    override fun handleDeserializationError(error: Exception?): List<MenuBase> {
        return ArrayList()
    }

    companion object {
        /**
         * Built once in the companion and shared; it supplies the MenuBase element type that
         * erasure removes from List.
         */
        private val MENU_TYPE: Type = TypeToken.getParameterized(
            MutableList::class.java,
            MenuBase::class.java
        ).type
    }
}
