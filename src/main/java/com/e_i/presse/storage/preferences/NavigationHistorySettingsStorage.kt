/*
 * Saves the HistorySettings object under history_settings with the history-settings Gson, and when
 * the key is empty or its text fails to parse supplies HistorySettings(true, Duration.LONG)
 * instead of null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NavigationHistorySettingsStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<HistorySettings>
(preferences,appExecutors){
    companion object{
        /**
         * With no type arguments, getParameterized yields just the HistorySettings class as a
         * Type, so this behaves like passing the class directly.
         */
        private val HISTORY_SETTINGS_TYPE: Type = TypeToken.getParameterized(HistorySettings::class.java).type
    }

    override fun deserializeData(dataString: String?): HistorySettings {
        return StorageUtils.historySettingsGson.fromJson(dataString,HISTORY_SETTINGS_TYPE)
    }

    override fun handleDeserializationError(error: Exception?): HistorySettings {
        // The error hook and the empty hook build the same default, so a corrupt entry and a
        // missing one give the same result.
        return HistorySettings(true,HistorySettings.Duration.LONG)
    }

    override fun handleEmptyStorage(): HistorySettings {
        return HistorySettings(true,HistorySettings.Duration.LONG)
    }

    override fun serializeData(data: HistorySettings): String {
        return StorageUtils.historySettingsGson.toJson(data,HISTORY_SETTINGS_TYPE)
    }

    override fun getStorageKey(): String {
        return "history_settings"
    }
}
