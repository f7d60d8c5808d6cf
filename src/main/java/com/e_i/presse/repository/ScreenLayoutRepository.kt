/*
 * Supplies home layouts and the user's custom page. The home layout list goes through the
 * cached-repository flow: a successful response with a non-empty list is written to
 * homeLayoutStorage, and when nothing is held in memory the cache read falls back to that storage.
 * The selected home, the custom page and its update date are read and written straight through
 * their preference storages, either as LiveData or synchronously, and each read or write of the
 * selected home also passes its edition to AnalyticsHelper. Keyword blocks of a custom page are
 * refreshed by one web-service call whose states are mapped to ScreenLayout resources.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.storage.preferences.HomeLayoutStorage
import com.e_i.presse.storage.preferences.SelectedFrontPageStorage
import com.e_i.presse.storage.preferences.SelectedHomeLayoutStorage
import com.e_i.presse.storage.preferences.UserCustomPageStorage
import com.e_i.presse.storage.preferences.UserCustomPageUpdateDateStorage
import com.e_i.presse.webservice.editorial.layout.HomeLayoutWebservice
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutWebservice

import java.util.Date

class ScreenLayoutRepository(
    private val homeLayoutStorage: HomeLayoutStorage,
    private val selectedHomeLayoutStorage: SelectedHomeLayoutStorage,
    private val selectedFrontPageStorage: SelectedFrontPageStorage,
    private val userCustomPageStorage: UserCustomPageStorage,
    private val userCustomPageUpdateDateStorage: UserCustomPageUpdateDateStorage,
    appExecutors: AppExecutors
) : CachedRepository<List<HomeLayout>, HomeLayoutWebservice>(appExecutors) {
    /**
     * Freshness window, in minutes, that the base cached repository is given for the home layout
     * list.
     */
    override val CACHE_DURATION_IN_MINUTES = 5

    /**
     * Exposes the base class's liveData, cast to resources holding lists of home layouts.
     */
    val homes: LiveData<ResourceBase<List<HomeLayout>>>
        get() = liveData as LiveData<ResourceBase<List<HomeLayout>>>

    val selectedHome: LiveData<HomeLayout?>
        get() {
            // A new mediator is built on each access, so each caller gets its own chain; every
            // stored value is forwarded with postValue and its edition is reported to analytics,
            // which receives null when no home is selected.
            val result = MediatorLiveData<HomeLayout?>()
            result.addSource(selectedHomeLayoutStorage.loadFromStorage()) {
                result.postValue(it)
                AnalyticsHelper.setUserEdition(it?.edition)
            }
            return result
        }

    val userCustomPage: LiveData<ScreenLayout?>
        get() = userCustomPageStorage.loadFromStorage()

    val userCustomPageUpdateDateValue: Date?
        get() = userCustomPageUpdateDateStorage.loadFromStorageSynchronized()

    val userCustomPageValue: ScreenLayout?
        get() = userCustomPageStorage.loadFromStorageSynchronized()

    override val webService: HomeLayoutWebservice
        get() = HomeLayoutWebservice()

    /**
     * Blocking counterpart of selectedHome; it also reports the edition to analytics each time it
     * is read.
     */
    val selectedHomeValue: HomeLayout?
        get() {
            val layout = selectedHomeLayoutStorage.loadFromStorageSynchronized()
            AnalyticsHelper.setUserEdition(layout?.edition)
            return layout
        }

    override fun handleResponse(response: NetworkResponse<List<HomeLayout>>) {
        // The base handling runs first; the list is then persisted only on success with at least
        // one layout, so a null or empty result leaves the previously stored layouts in place.
        super.handleResponse(response)
        if (response.successful) {
            if (response.result != null && !response.result!!.isEmpty()) {
                // toMutableList copies the result into a new list before it is saved.
                homeLayoutStorage.saveToStorage(response.result!!.toMutableList())
            }
        }
    }

    override fun loadFromCache(): LiveData<List<HomeLayout>?> {
        // While an object is held in memory the base cache is used; otherwise the layouts
        // persisted by handleResponse are read back from storage.
        return if (currentObject != null) {
            super.loadFromCache()
        } else {
            homeLayoutStorage.loadFromStorage()
        }
    }

    fun setSelectedHome(homeLayout: HomeLayout?) {
        selectedHomeLayoutStorage.saveToStorage(homeLayout)
        AnalyticsHelper.setUserEdition(homeLayout?.edition)
    }

    /**
     * Unless invalidateDate is false, the stored update date is reset to null after the page is
     * saved, so userCustomPageUpdateDateValue reads null until setUserCustomPageUpdateDate is
     * called; JvmOverloads gives Java callers the one-argument form with that default.
     */
    @JvmOverloads
    fun setUserCustomPage(screenLayout: ScreenLayout?, invalidateDate: Boolean = true) {
        userCustomPageStorage.saveToStorage(screenLayout)
        if (invalidateDate) {
            userCustomPageUpdateDateStorage.saveToStorage(null)
        }
    }

    fun setUserCustomPageUpdateDate(updateDate: Date?) {
        userCustomPageUpdateDateStorage.saveToStorage(updateDate)
    }

    /**
     * Returns a mediator that never emits when the layout is null, has no blocks or has no keyword
     * blocks, because no web service is started in those cases; for blocks [K(a), K(b)] one
     * KeywordBlockLayoutWebservice call is made with "a;b".
     */
    fun updateUserCustomPageKeywords(screenLayout: ScreenLayout?): LiveData<ResourceBase<ScreenLayout?>> {
        val result = MediatorLiveData<ResourceBase<ScreenLayout?>>()

        screenLayout?.let {
            getBlocksUrlToBeUpdated(it)?.let { params ->
                if (params.isNotEmpty()) {
                    result.addSource(startWebService(KeywordBlockLayoutWebservice(params))) {
                        // Null or non-final resources are reported as loading; a final success
                        // wraps the returned blocks, or an empty list when data is null, in a new
                        // ScreenLayout, so the result holds only what the service returned and
                        // none of the input's other blocks.
                        if (it != null && it.isFinal) {
                            if (it.isSuccess) {
                                result.postValue(ResourceSuccess<ScreenLayout?>(ScreenLayout(it.data ?: arrayListOf())))
                            } else if (it.isNoData) {
                                result.postValue(ResourceNoData<ScreenLayout?>())
                            } else if (it.isNetworkError) {
                                result.postValue(ResourceNetworkError<ScreenLayout?>())
                            } else {
                                // Any other final state is treated as a ResourceError, and its
                                // message and return code are copied into a resource of the new
                                // type.
                                val error = it as ResourceError<*>
                                result.postValue(ResourceError<ScreenLayout?>(error.message, error.returnCode))
                            }
                        } else {
                            result.postValue(ResourceLoading())
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Only KeywordBlockLayout URLs are collected. A ';' is placed only between collected URLs,
     * so blocks [K(a), X, K(b)] give "a;b". Empty blocks give null; blocks with no keyword
     * block give "".
     */
    private fun getBlocksUrlToBeUpdated(screenLayout: ScreenLayout): String? {
        var result: String? = null
        if (!screenLayout.blocks.isEmpty()) {
            val sb = StringBuilder()
            for (i in screenLayout.blocks.indices) {
                val blockLayoutBase = screenLayout.blocks[i]
                if (blockLayoutBase is KeywordBlockLayout) {
                    if (sb.isNotEmpty()) {
                        sb.append(";")
                    }
                    sb.append(blockLayoutBase.relativeUrl)
                }
            }
            result = sb.toString()
        }
        return result
    }
}
