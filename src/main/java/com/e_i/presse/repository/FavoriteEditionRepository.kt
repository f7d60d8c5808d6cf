/*
 * Reads and writes the user's favourite edition through FavoriteEditionStorage, both as LiveData
 * and synchronously, and fetches the list of editions from a web service.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.preferences.FavoriteEditionStorage
import com.e_i.presse.webservice.newspaper.FavoriteEditionListWebservice

import java.util.LinkedHashMap

class FavoriteEditionRepository(appExecutors: AppExecutors, private val favoriteEditionStorage: FavoriteEditionStorage)
    : RepositoryBase(appExecutors)
{
    fun getFavoriteEdition(): LiveData<Edition?>
    {
        return favoriteEditionStorage.loadFromStorage()
    }
    val favoriteEditionValue: Edition?
        get() = favoriteEditionStorage.loadFromStorageSynchronized()

    /**
     * Each read of this property starts a new FavoriteEditionListWebservice call and returns the
     * LiveData from that call. The result maps string keys to lists of editions.
     */
    val favoriteEditionsList: LiveData<ResourceBase<LinkedHashMap<String, MutableList<Edition>>>>
        get() = startWebService(FavoriteEditionListWebservice())

    fun saveFavoriteEdition(edition: Edition?)
    {
        favoriteEditionStorage.saveToStorage(edition)
    }
}
