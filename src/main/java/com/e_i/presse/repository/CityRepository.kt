/*
 * Exposes the city list, optionally filtered by a name prefix, as paged LiveData resources read
 * from the local city table, and refreshes that table from the location menu webservice. Both
 * public getters go through handleSavingAndLoadingData, which wraps a DAO factory in a
 * NetworkBoundResource and re-emits its states as success, error or loading resources. The table
 * counts as fresh for 24 hours after a download has been saved. That time lives only in memory, in
 * citiesLastUpdate, and is shared by every resource this instance creates.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.location.City
import com.e_i.presse.core.extensions._addHours
import com.e_i.presse.core.repository.NetworkBoundResource
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.core.repository.Status
import com.e_i.presse.storage.database.CityDao
import com.e_i.presse.webservice.location.CityWithAreaDto
import com.e_i.presse.webservice.location.LocationMenuWebservice
import java.util.Date

class CityRepository(
    appExecutors: AppExecutors,
    private val cityDao: CityDao
) : RepositoryBase(appExecutors) {

    /**
     * Time of the last response whose areas and cities were both saved. It is null until then, so
     * the first request made through each new instance triggers a download.
     */
    private var citiesLastUpdate : Date? = null


    // Cached version
    fun getCities(): LiveData<ResourceBase<PagedList<City>>> {
        return handleSavingAndLoadingData {
            cityDao.getCities()
        }
    }


    // Cached version
    fun getCitiesForSearch(search: String?): LiveData<ResourceBase<PagedList<City>>> {
        return handleSavingAndLoadingData {
            // A non-null search gets a trailing % before it reaches the DAO, so "Lyo" becomes
            // "Lyo%". A null search falls back to the unfiltered list.
            if (search != null) {
                cityDao.getCitiesForSearchName("$search%")
            } else {
                cityDao.getCities()
            }
        }
    }

    /**
     * Builds paged LiveData that loads 10 rows at first and 10 per further page, with no
     * placeholders for rows not yet loaded.
     */
    private fun <T> getPagedList(factory: DataSource.Factory<Int, T>): LiveData<PagedList<T>> {
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .setPageSize(10)
            .build()
        return LivePagedListBuilder(factory, config).build()
    }

    /**
     * The factory is passed as a lambda so that every loadFromDb call gets a new
     * DataSource.Factory from the DAO.
     */
    private fun <T> handleSavingAndLoadingData(createFactory: () -> DataSource.Factory<Int, T>): LiveData<ResourceBase<PagedList<T>>> {


        val result = MediatorLiveData<ResourceBase<PagedList<T>>>()
        val source = object : NetworkBoundResource<PagedList<T>, NetworkResponse<CityWithAreaDto>>(appExecutors) {

            // Fetches when nothing has been saved yet, or when now is past the last save plus
            // CACHE_IN_HOURS. For example, a save at 08:00 keeps the cache valid until 08:00 the
            // next day. The data argument is not consulted, so an empty table does not by itself
            // force a download.
            override fun shouldFetch(data: PagedList<T>?): Boolean {
                var needUpdate = false
                citiesLastUpdate?.let {
                    needUpdate = Date().after(it._addHours(CACHE_IN_HOURS))
                } ?: run {
                    needUpdate = true
                }
                return needUpdate
            }

            override fun createCall(): LiveData<NetworkResponse<CityWithAreaDto>> {
                return MediatorLiveData<NetworkResponse<CityWithAreaDto>>().apply {
                    val citiesLiveData: LiveData<ResourceBase<CityWithAreaDto>> =
                        startWebService(LocationMenuWebservice())
                    addSource(citiesLiveData) { resource ->
                        // Forward only the final state of the webservice call, then detach
                        if (resource != null && resource.isFinal()) {
                            // Detaching here means no later emission of the webservice resource
                            // can post a second response.
                            removeSource(citiesLiveData)
                            // Both a failed call and a success without data become an exception
                            // response, so NetworkBoundResource sees one failure shape.
                            if (resource.isSuccess() && resource.data != null) {
                                postValue(NetworkResponse(resource.data!!))
                            } else {
                                postValue(NetworkResponse(Exception("data is null")))
                            }
                        }
                    }
                }
            }

            override fun loadFromDb(): LiveData<PagedList<T>> {
                return getPagedList(createFactory())
            }

            override fun saveCallResult(item: NetworkResponse<CityWithAreaDto>) {
                // Both lists must be present. Otherwise nothing is written and citiesLastUpdate
                // stays unchanged, so the next shouldFetch goes to the network again.
                if (item.result?.areas != null && item.result?.cities != null ) {
                    cityDao.insertNewCities(item.result!!.areas, item.result!!.cities)
                    citiesLastUpdate = Date()
                }
            }

        }.asLiveData()

        // Null emissions are skipped, and an error without a message is passed on with an empty
        // string.
        result.addSource(source) {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> result.postValue(ResourceSuccess(it.data))
                    Status.ERROR ->
                        result.postValue(
                            ResourceError(
                                it.message ?: "",
                                it.returnCode,
                                it.data
                            )
                        )
                    else -> result.postValue(ResourceLoading(it.data))
                }
            }
        }

        return result
    }

    companion object {
        private const val CACHE_IN_HOURS = 24
    }
}
