/*
 * Pages search results for a free-text query. Ads, the ad-targeting URL and the Libra module are
 * all switched off. Item conversion is left to the base data source. The constructor is private,
 * so instances come only from the Factory, which fixes DFP ads and partner ads to false and the ad
 * spacing to null.
 */
package com.e_i.presse.repository.content.datasource

import androidx.lifecycle.LiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.ItemBase

class ContentsBySearchDataSource private constructor(private val searchText: String, isUserAuthenticated: Boolean,
                                                     shouldDfpAdsBePlaced: Boolean, adSpacing: AdSpacing?,
                                                     contentRepository: ContentRepository, appExecutors: AppExecutors)
    : ContentsBaseDataSource<ContentLightList>(isUserAuthenticated, shouldDfpAdsBePlaced, false, adSpacing, contentRepository, appExecutors) {

    override fun shouldAdsBeDisplayed(): Boolean {
        // Search results never show ads, whatever shouldDfpAdsBePlaced holds.
        return false
    }

    override val urlForAdTargeting: String get() {
        // An empty string is returned because no ads are shown here.
        return ""
    }

    override fun shouldLibraModuleBeDisplayed(): Boolean {
        return false
    }

    /**
     * Empty on purpose, since shouldLibraModuleBeDisplayed always returns false.
     */
    override fun addLibraModule(itemList: MutableList<ItemBase>) {
    }

    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentLightList?>> {
        return contentRepository.getPagedContentsBySearch(this.searchText, pageNumber, pageSize)
    }

    /**
     * searchText is nullable here but not in the data source, which is why the conversion happens
     * in createDataSource.
     */
    class Factory(private val searchText: String?, isUserAuthenticated: Boolean, contentRepository: ContentRepository,
                  appExecutors: AppExecutors)
        : ContentsBaseDataSource.Factory<ContentLightList>(isUserAuthenticated, false, false,
            null, contentRepository, appExecutors) {

        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, ContentLightList> {
            // A null query becomes "", so the repository is always given a non-null search text.
            return ContentsBySearchDataSource(this.searchText ?: "", this.isUserAuthenticated,
                    this.shouldDfpAdsBePlaced, this.adSpacing, this.contentRepository, this.executors)
        }

    }

}
