/*
 * Supplies PSO data as LiveData. Categories go through a NetworkBoundResource2 that reads the
 * stored list and refetches it from the web service when the list or the in-memory timestamp is
 * missing, or when the cache window has passed. Detail, search and location lookups are handed
 * straight to startWebService with no caching. Only getCategories touches shared state:
 * lastUpdateTime is set after each successful save, and psoCategoryStorage keeps the last good
 * list when a fetch fails.
 */
package com.e_i.presse.repository.pso

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.core.extensions._addHours
import com.e_i.presse.core.repository.NetworkBoundResource2
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.PsoCategoryStorage
import com.e_i.presse.webservice.pso.CategoryWebservice
import com.e_i.presse.webservice.pso.DetailWebservice
import com.e_i.presse.webservice.pso.LocationWebservice
import com.e_i.presse.webservice.pso.SearchByUrlWebservice
import com.e_i.presse.webservice.pso.SearchByWebservice

import java.util.Date

class PsoRepository(
    private val psoCategoryStorage: PsoCategoryStorage,
    appExecutors: AppExecutors
) : RepositoryBase(appExecutors) {

    /**
     * Held only in memory, so each new repository instance refetches categories on its first
     * request even when storage already holds a list. It is written only by saveCallResult.
     */
    private var lastUpdateTime: Date? = null


    fun getCategories(): LiveData<ResourceBase<List<Category>>> =
        object : NetworkBoundResource2<List<Category>>(appExecutors) {

            // Example with CACHE_DURATION 1: after a save at 10:00, data is served from storage
            // until after 11:00, and the next request then fetches again. A null stored list
            // always forces a fetch.
            override fun shouldFetch(data: List<Category>?): Boolean =
                data == null || lastUpdateTime == null || Date().after(
                    lastUpdateTime!!._addHours(CACHE_DURATION)
                )

            override fun createCall(): LiveData<NetworkResponse<List<Category>>> {
                val result = MediatorLiveData<NetworkResponse<List<Category>>>()
                val source = startWebService(CategoryWebservice())
                // Forward the final web service answer once, then stop listening
                result.addSource(source) {
                    if (it != null && it.isFinal) {
                        // Removing the source before setting the value stops later emissions from
                        // the same call from reaching result.
                        result.removeSource(source)
                        // A successful answer with null data is also mapped to the exception form,
                        // carrying the web service message.
                        result.value = if (it.isSuccess && it.data != null) NetworkResponse(it.data) else NetworkResponse(Exception(it.message))
                    }
                }
                return result
            }

            override fun loadFromDb(): LiveData<List<Category>> = psoCategoryStorage.loadFromStorage()

            override fun saveCallResult(response: NetworkResponse<List<Category>>) {
                // Only save the result if success. In case of failure, storage won't be deleted,
                // Keeping old informations.
                if (response.successful) {
                    psoCategoryStorage.saveToStorage(response.result)
                    // The timestamp moves only on success, so after a failed fetch an expired
                    // cache stays expired and the next request tries again.
                    lastUpdateTime = Date()
                }
            }
        }.asLiveData()

    /**
     * Detail, search and location calls bypass storage: each call starts a new web service request
     * and returns its LiveData directly.
     */
    fun getDetail(url: String): LiveData<ResourceBase<PsoDetail>> =
        startWebService(DetailWebservice(url))

    /**
     * PREMIUM_NUMBER is added here, so callers only choose filters and paging.
     */
    fun searchBy(
        extended: Boolean,
        category: String?,
        locationKey: String?,
        locationLabel: String?,
        startDate: Date?,
        endDate: Date?,
        text: String?,
        page: Int,
        pageSize: Int
    ): LiveData<ResourceBase<PsoResults>> = startWebService(
        SearchByWebservice(
            extended,
            category,
            locationKey,
            locationLabel,
            startDate,
            endDate,
            text,
            PREMIUM_NUMBER,
            page,
            pageSize
        )
    )

    fun searchByUrl(url: String, page: Int, pageSize: Int): LiveData<ResourceBase<PsoResults>> =
        startWebService(
            SearchByUrlWebservice(
                url,
                PREMIUM_NUMBER,
                page,
                pageSize
            )
        )

    /**
     * The location type list and the result cap are fixed constants, so only the text varies
     * between calls.
     */
    fun searchLocation(text: String): LiveData<ResourceBase<List<Location>>> =
        startWebService(LocationWebservice(text, LOCATION_TYPES, LOCATION_RESULT_NUMBER))

    companion object {
        private const val LOCATION_TYPES = "1;2;3;4"
        private const val LOCATION_RESULT_NUMBER = 10
        private const val CACHE_DURATION = 1 // Number of hours between 2 calls of the categories ws
        private const val PREMIUM_NUMBER = -1
    }
}
