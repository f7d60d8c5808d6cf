/*
 * Saves and reads the list of Batch notification channels through BatchChannelsStorage. It makes
 * no web service calls despite extending RepositoryBase.
 */
package com.e_i.presse.repository

import com.e_i.presse.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.storage.preferences.BatchChannelsStorage

class BatchChannelsRepository(appExecutors: AppExecutors, private val batchChannelsStorage: BatchChannelsStorage): RepositoryBase(appExecutors) {

    fun setChannels(channels: List<String>) {
        // Copies the list into the mutable form that the storage saves.
        batchChannelsStorage.saveToStorage(channels.toMutableList())
    }

    fun getChannels(): List<String>? {
        return batchChannelsStorage.loadFromStorageSynchronized()
    }

}
