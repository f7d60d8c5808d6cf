/*
 * Pages contents filtered by a type and an optional keyword, and passes ad settings through to the
 * base data source, including the partner-ads flag. On the initial page, convertSpecificData
 * prepends a list-link header whenever the contents carry links. Each link's skin is resolved
 * through the SkinRepository. The Factory keeps every argument and hands it unchanged to each new
 * data source.
 */
package com.e_i.presse.repository.content.datasource

import androidx.lifecycle.LiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.ListLinkHeaderItem
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.utils.ContentUtils

class ContentsByTypeDataSource(private val typeFilter: String, private val keyword: String?,
                               private val includeFolder: Boolean, isUserAuthenticated: Boolean,
                               shouldDfpAdsBePlaced: Boolean, shouldPartnerAdsBePlaced: Boolean,
                               adSpacing: AdSpacing?, contentRepository: ContentRepository,
                               private val skinRepository: SkinRepository, appExecutors: AppExecutors)
    : ContentsBaseDataSource<ContentLightList>(isUserAuthenticated, shouldDfpAdsBePlaced, shouldPartnerAdsBePlaced, adSpacing, contentRepository, appExecutors) {

    override fun shouldAdsBeDisplayed(): Boolean {
        // keyword is passed on even when it is null; ads follow the same section test as in the
        // keyword data source.
        val section = ContentUtils.getSectionFromRelativeUrl(keyword)
        return !ContentUtils.isBrandContentOrEventOrExpertStatement(section)
    }

    override val urlForAdTargeting: String get() {
        // With a null keyword, ad targeting gets an empty string.
        return this.keyword ?: ""
    }

    override fun shouldLibraModuleBeDisplayed(): Boolean {
        return false
    }

    /**
     * Empty because shouldLibraModuleBeDisplayed always returns false here.
     */
    override fun addLibraModule(itemList: MutableList<ItemBase>) {
    }

    /**
     * Unlike the keyword data source, there is no skin menu and no includeListLinks flag, so
     * non-empty links always produce a header on the initial page.
     */
    override fun convertSpecificData(contents: ContentLightList, isInitial: Boolean): MutableList<ItemBase> {
        val itemList = super.convertSpecificData(contents, isInitial).toMutableList()
        if (isInitial) {
            contents.links?.let {
                if (it.isNotEmpty()) {
                    // Inserting at index 0 places the header above the items from the base
                    // conversion.
                    itemList.add(0, ListLinkHeaderItem(it.map {
                        // A link without a skinKey is converted with a null skin.
                        ListLinkItem.convert(it,
                                it.skinKey?.let { k -> this.skinRepository.getSkinValueByKey(k) })
                    }))
                }
            }
        }

        return itemList
    }

    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentLightList?>> {
        // A null keyword is sent to the repository as "", so a request is made even with no
        // keyword.
        return contentRepository.getPagedContentsByType(this.typeFilter, this.keyword ?: "",
                this.includeFolder, pageNumber, pageSize)
    }

    /**
     * keyword stays nullable here and is converted only later, in getPage and urlForAdTargeting.
     */
    class Factory(private val typeFilter: String, private val keyword: String?,
                  private val includeFolder: Boolean, isUserAuthenticated: Boolean,
                  shouldDfpAdsBePlaced: Boolean, shouldPartnerAdsBePlaced: Boolean, adSpacing: AdSpacing?,
                  contentRepository: ContentRepository, private val skinRepository: SkinRepository,
                  appExecutors: AppExecutors)
        : ContentsBaseDataSource.Factory<ContentLightList>(isUserAuthenticated, shouldDfpAdsBePlaced,
            shouldPartnerAdsBePlaced, adSpacing, contentRepository, appExecutors) {

        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, ContentLightList> {
            return ContentsByTypeDataSource(this.typeFilter, this.keyword, this.includeFolder,
                    this.isUserAuthenticated, this.shouldDfpAdsBePlaced, this.shouldPartnerAdsBePlaced,
                    this.adSpacing, this.contentRepository, this.skinRepository, this.executors)
        }

    }

}
