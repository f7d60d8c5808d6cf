/*
 * Starts one web call per request for a page of a portal, addressed either by its list URL or by
 * its portal key plus a page number; each call returns a new LiveData of the resource through
 * RepositoryBase.startWebService.
 */
package com.e_i.presse.repository.portal

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.portal.PortalByPortalKeyWebservice
import com.e_i.presse.webservice.portal.PortalByUrlWebservice

/**
 * Portal pages, by the URL of their list or by their portal key. Not cached.
 */
class PortalRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    fun getPortalByUrl(url: String, pageNumber: Int): LiveData<ResourceBase<Portal>> =
        startWebService(PortalByUrlWebservice(url, pageNumber))

    fun getPortalByPortalKey(portalKey: String, pageNumber: Int): LiveData<ResourceBase<Portal>> =
        startWebService(PortalByPortalKeyWebservice(portalKey, pageNumber))
}
