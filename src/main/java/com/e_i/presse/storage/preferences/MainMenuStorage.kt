/*
 * Stores the menu as a JSON array of MenuBlock under main_menu, using the menu-specific Gson from
 * StorageUtils rather than the generic one; an empty mutable list stands in for data that is
 * missing or cannot be parsed.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.menu.MenuBlock
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MainMenuStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<List<MenuBlock>>
    (preferences, appExecutors) {

    companion object{
        /**
         * getParameterized builds List<MenuBlock> at runtime, so Gson creates MenuBlock elements
         * instead of plain maps.
         */
        private val MENU_TYPE: Type = TypeToken.getParameterized(List::class.java, MenuBlock::class.java).type
    }

    override fun handleDeserializationError(error: Exception?): MutableList<MenuBlock> {
        return mutableListOf()
    }

    override fun deserializeData(dataString: String?): MutableList<MenuBlock> {
        // The MutableList return type is narrower than the List<MenuBlock> the base class is typed
        // with, and still satisfies it.
        return StorageUtils.menuGson.fromJson(dataString,MENU_TYPE)
    }

    override fun handleEmptyStorage(): MutableList<MenuBlock> {
        return mutableListOf()
    }

    override fun serializeData(data: List<MenuBlock>): String {
        return StorageUtils.menuGson.toJson(data, MENU_TYPE)
    }

    override fun getStorageKey(): String {
        return "main_menu"
    }
}
