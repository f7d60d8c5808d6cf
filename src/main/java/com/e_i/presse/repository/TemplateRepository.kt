/*
 * Caches the template list for two hours through the cached-repository flow, persists each
 * successful non-empty response to templateStorage, and reads that storage back when nothing is
 * held in memory.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.storage.preferences.TemplateStorage
import com.e_i.presse.webservice.editorial.template.TemplateWebservice

class TemplateRepository(
    private val templateStorage: TemplateStorage,
    appExecutors: AppExecutors
) : CachedRepository<TemplateList, TemplateWebservice>(appExecutors) {

    override val CACHE_DURATION_IN_MINUTES = 60 * 2

    override val webService: TemplateWebservice
        get() = TemplateWebservice()

    override fun handleResponse(response: NetworkResponse<TemplateList>) {
        // Only a successful, non-null, non-empty list is saved; otherwise the stored templates
        // stay as they were.
        if (response.successful) {
            if (response.result != null && !response.result!!.isEmpty()) {
                templateStorage.saveToStorage(response.result)
            }
        }
    }

    override fun loadFromCache(): LiveData<TemplateList?> {
        return if (currentObject != null) {
            super.loadFromCache()
        } else {
            templateStorage.loadFromStorage()
        }
    }
}
