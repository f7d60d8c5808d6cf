/*
 * Serves a paged list of contents tied to one entity, using the entity's label as the key for
 * fetching pages, for scroll analytics, for ad targeting and for the Libra Memoria checks. Page
 * results go through the base conversion. On the first page this class puts an entity information
 * item in front when one has data. Ads are switched off, and a Libra Memoria item is added only
 * when the helper finds an edition URL for the label.
 */
package com.e_i.presse.repository.content

import androidx.lifecycle.LiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.content.ContentEntityList
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.repository.content.`object`.EntityItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem

class ContentsByEntityDataSource(val entity: Entity, val isUserAuthenticated: Boolean,
                                 val repository: ContentRepository, val appExecutors: AppExecutors)
    : ContentsBaseDataSource<ContentEntityList>(isUserAuthenticated, false, false, null, repository,
        appExecutors) {

    class Factory(private val entity: Entity, isUserAuthenticated: Boolean,
                  repository: ContentRepository?, appExecutors: AppExecutors?)
        : ContentsBaseDataSource.Factory<ContentEntityList>(isUserAuthenticated, false,
            false, null, repository, appExecutors) {

        /**
         * Builds a fresh data source from the entity held by the factory and the values kept in
         * the base factory, so every source it makes shares the same entity and authentication
         * flag.
         */
        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, ContentEntityList> {
            return ContentsByEntityDataSource(entity, isUserAuthenticated, repository, appExecutors)
        }
    }

    override fun getUrlForAdTargeting(): String {
        return this.entity.label
    }

    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentEntityList>> {
        // The scroll level is tagged with the page number before each request, so each page fetch
        // is counted once here.
        AnalyticsHelper.ContentList.tagScrollLevel(urlForAdTargeting, pageNumber)
        return this.repository.getPagedContentsByEntity(urlForAdTargeting, false, pageNumber, pageSize, isUserAuthenticated)
    }

    override fun convertSpecificData(contents: ContentEntityList, isInitial: Boolean): List<ItemBase> {
        val itemList = super.convertSpecificData(contents, isInitial)
        // The entity header goes only on the initial load, at index 0, so it comes before every
        // converted content item; later pages, or entity information without data, add nothing.
        if (isInitial && contents.entityInformations.hasData()) itemList.add(0, EntityItem(contents.entityInformations))
        return itemList
    }

    override fun shouldAdsBeDisplayed(): Boolean {
        // Ads are never placed in this list, whatever the base would decide.
        return false
    }

    override fun addLibraModule(itemList: MutableList<ItemBase>) {
        val urlEdition = LibraMemoriaHelper.getEditionBaseUrl(urlForAdTargeting)
        // A null or empty edition URL leaves the list unchanged; otherwise the Libra item is
        // appended after the existing items.
        if (!urlEdition.isNullOrEmpty()) itemList.add(LibraMemoriaItem(urlEdition))
    }

    override fun shouldLibraModuleBeDisplayed(): Boolean {
        return LibraMemoriaHelper.shouldLibraBePlaced(urlForAdTargeting)
    }
}
