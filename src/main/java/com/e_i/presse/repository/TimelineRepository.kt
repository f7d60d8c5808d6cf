/*
 * Keeps the timeline display date in TimelineStorage; each get reads it synchronously and each set
 * writes it, with no copy held in the repository.
 */
package com.e_i.presse.repository

import com.e_i.presse.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.storage.preferences.TimelineStorage

import java.util.Date

class TimelineRepository(
    appExecutors: AppExecutors,
    private val timelineStorage: TimelineStorage
) : RepositoryBase(appExecutors) {

    var timelineDisplayDate: Date?
        get() = timelineStorage.loadFromStorageSynchronized()
        set(value) = timelineStorage.saveToStorage(value)
}
