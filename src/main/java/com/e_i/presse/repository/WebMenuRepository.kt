/*
 * Fetches web-page menus for a list of codes, one WebMenuWebservice call per request, each
 * returning a new LiveData from RepositoryBase.startWebService.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.menu.WebMenuDto
import com.e_i.presse.webservice.menu.WebMenuWebservice

/**
 * The menus of the web pages, by their codes.
 */
class WebMenuRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    fun getWebMenus(codes: List<String>): LiveData<ResourceBase<WebMenuDto>> = startWebService(WebMenuWebservice(codes))
}
