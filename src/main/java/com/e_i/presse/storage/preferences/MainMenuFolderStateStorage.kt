/*
 * Keeps a map from String keys to Boolean flags as JSON under main_menu_folder_state, and falls
 * back to a new empty map, not null, when nothing is stored or the stored text fails to parse.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MainMenuFolderStateStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<HashMap<String, Boolean>>(preferences, appExecutors) {


    companion object{
        /**
         * The anonymous TypeToken subclass captures HashMap<String, Boolean> with its type
         * arguments, which erasure would otherwise drop; reading and writing share this TYPE so
         * both sides agree.
         */
        private val TYPE: Type = object : TypeToken<HashMap<String, Boolean>>() {}.type
    }


    override fun deserializeData(dataString: String?): HashMap<String, Boolean> {

        return StorageUtils.genericGson.fromJson(dataString, TYPE)
    }

    override fun handleDeserializationError(error: Exception?): HashMap<String, Boolean> {
        // Each call builds a fresh map, so a caller that changes the result does not share that
        // instance with anyone.
        return HashMap<String, Boolean>()
    }

    override fun handleEmptyStorage(): HashMap<String, Boolean> {
        return HashMap<String, Boolean>()
    }

    override fun serializeData(data: HashMap<String, Boolean>): String {
        return StorageUtils.genericGson.toJson(data, TYPE)
    }

    override fun getStorageKey(): String {
        return "main_menu_folder_state"
    }

}
