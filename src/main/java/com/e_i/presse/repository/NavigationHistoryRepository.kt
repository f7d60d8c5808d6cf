/*
 * Keeps the navigation history settings and the list of visited content in two preference
 * storages. Settings are cached in a property after the first synchronous load. The content list
 * is written through setContentHistory and read back from storage as LiveData on each access, and
 * resetContentHistory clears it by storing null.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.history.ContentHistory
import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.storage.preferences.NavigationHistorySettingsStorage
import com.e_i.presse.storage.preferences.NavigationHistoryStorage

class NavigationHistoryRepository(appExecutors: AppExecutors,
                                  private val historySettingsStorage: NavigationHistorySettingsStorage,
                                  private val historyStorage: NavigationHistoryStorage
) : RepositoryBase(appExecutors) {


    var historySettings: HistorySettings? = null
        get() {
            // If storage yields null, the field stays null, so every later read tries the
            // synchronous load again.
            if (field == null) { // Loaded lazily from storage on first access
                field = historySettingsStorage.loadFromStorageSynchronized()
            }
            return field
        }
        set(value) {
            field = value
            // The cache is updated before saving, so setting null also clears it and the next read
            // goes back to storage.
            historySettingsStorage.saveToStorage(value)
        }

    fun setContentHistory(contentHistory: List<ContentHistory>?) {
        historyStorage.saveToStorage(contentHistory?.toMutableList())
    }

    fun resetContentHistory() {
        setContentHistory(null)
    }

    val contentHistory: LiveData<List<ContentHistory>>
        get() = historyStorage.loadFromStorage()

}
