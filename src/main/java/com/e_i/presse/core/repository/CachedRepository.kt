package com.e_i.presse.core.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.extensions._addMinutes
import com.e_i.presse.core.webservice.JsonWebserviceBase2
import java.util.Date

/**
 * Keeps the last data its webservice gave in memory for [CACHE_DURATION_IN_MINUTES]; each read of
 * [liveData] serves the cached data, and fetches anew once it is missing or older than that.
 * Subclasses give the webservice either as `webService` or by overriding `getWebService()`.
 */
abstract class CachedRepository<T, W>(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    abstract val CACHE_DURATION_IN_MINUTES: Int

    open val webService: W?
        get() = null

    @Suppress("UNCHECKED_CAST")
    open fun getWebService(): JsonWebserviceBase2<T, *, *> = webService as JsonWebserviceBase2<T, *, *>

    @Volatile
    var currentObject: T? = null
        protected set

    @Volatile
    private var lastUpdate: Date? = null

    /**
     * The cached data, without fetching.
     */
    val value: T?
        get() = currentObject

    val liveData: LiveData<ResourceBase<T>>
        get() = object : NetworkBoundResource2<T>(appExecutors) {
            override fun loadFromDb(): LiveData<T?> = loadFromCache()

            override fun shouldFetch(data: T?): Boolean = mustFetchData(data)

            override fun createCall(): LiveData<NetworkResponse<T>> {
                val call = MediatorLiveData<NetworkResponse<T>>()
                val source = startWebService(getWebService())
                call.addSource(source) { resource ->
                    if (resource != null && resource.isFinal) {
                        call.removeSource(source)
                        call.value = if (resource.isSuccess && resource.data != null) NetworkResponse(resource.data)
                        else NetworkResponse(Exception(resource.message))
                    }
                }
                return call
            }

            override fun saveCallResult(item: NetworkResponse<T>) = handleResponse(item)
        }.asLiveData()

    open fun mustFetchData(obj: T?): Boolean {
        val last = lastUpdate
        return obj == null || last == null || Date().after(last._addMinutes(CACHE_DURATION_IN_MINUTES))
    }

    /**
     * A successful answer becomes the cached data, dated now.
     */
    open fun handleResponse(response: NetworkResponse<T>) {
        val result = response.result
        if (response.successful && result != null) {
            currentObject = result
            lastUpdate = Date()
            additionalWebServiceResponseDataProcessing(result)
        }
    }

    /**
     * The cached data no longer holds (e.g. it was another user's): the next read of [liveData] fetches anew.
     */
    fun invalidate() {
        lastUpdate = null
    }

    open fun additionalWebServiceResponseDataProcessing(data: T) {
    }

    open fun loadFromCache(): LiveData<T?> = MutableLiveData(currentObject)
}
