/*
 * Pages through the contents attached to one entity, using the entity label as the key for the
 * API, analytics and Libra lookups. Ads are always off here. On the first page, an entity header
 * is put ahead of the items built by the base class. The Libra module is shown only if the helper
 * enables it for the label, and its item is added only when an edition base URL exists.
 */
package com.e_i.presse.repository.content.datasource

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.content.ContentEntityList
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.EntityItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem

class ContentsByEntityDataSource(val entity: Entity, val isUserAuthenticated: Boolean, val repository: ContentRepository, val appExecutors: AppExecutors) : ContentsBaseDataSource<ContentEntityList>(isUserAuthenticated, false, false, null, repository, appExecutors){

    /**
     * Falls back to an empty string when the entity has no label.
     */
    override val urlForAdTargeting: String
        get() = entity.label.orEmpty()

    override fun convertSpecificData(
        contents: ContentEntityList,
        isInitial: Boolean
    ): List<ItemBase> {
        // A mutable copy is needed so the header can be inserted at the front.
        val itemList = super.convertSpecificData(contents, isInitial).toMutableList()
        if (isInitial && contents.entityInformations.hasData()) {
            // The header is inserted at index 0, so it goes before any auto-redac bloc or content
            // item from the first page.
            itemList.add(0, EntityItem(contents.entityInformations))
        }
        return itemList
    }


    /**
     * This always returns false, so the base class never calls ad placement for this source.
     */
    override fun shouldAdsBeDisplayed() = false

    override fun shouldLibraModuleBeDisplayed(): Boolean {
        return LibraMemoriaHelper.shouldLibraBePlaced(urlForAdTargeting)
    }

    override fun addLibraModule(itemList: MutableList<ItemBase>) {
        val urlApiString = LibraMemoriaHelper.getEditionBaseUrl(urlForAdTargeting)
        // If the edition URL is null or empty, no module item is added, but the base class still
        // marks the module as added and advances its position.
        if (!urlApiString.isNullOrEmpty()) itemList.add(LibraMemoriaItem(urlApiString))
    }

    override fun getPage(
        pageNumber: Int,
        pageSize: Int
    ): LiveData<ResourceBase<ContentEntityList?>> {
        // A scroll-level event is tagged for each page request, using the label and page number.
        AnalyticsHelper.ContentList.tagScrollLevel(urlForAdTargeting, pageNumber)
        // The false argument is passed through unchanged to the paged-contents call.
        return repository.getPagedContentsByEntity(
            urlForAdTargeting,
            false,
            pageNumber,
            pageSize
        )
    }

    class Factory(private val entity: Entity, isUserAuthenticated: Boolean, contentRepository: ContentRepository, appExecutors: AppExecutors):
        ContentsBaseDataSource.Factory<ContentEntityList>(isUserAuthenticated, shouldDfpAdsBePlaced = false, shouldPartnerAdsBePlaced = false, adSpacing = null, contentRepository = contentRepository, executors = appExecutors){
        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, ContentEntityList> {
            // Each new data source gets the same entity and dependencies, with fresh position
            // counters.
            return ContentsByEntityDataSource(entity, isUserAuthenticated, contentRepository, executors)
        }
    }
}
