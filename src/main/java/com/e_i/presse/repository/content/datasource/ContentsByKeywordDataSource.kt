/*
 * Pages editorial contents for one keyword and turns each fetched ContentLightList into list
 * items, building on the shared contents data source and adding keyword-specific rules for ads,
 * the Libra module and the list header. getPage tags the scroll depth, then asks the repository
 * for the page. convertSpecificData publishes the list title and skin key to two LiveData holders
 * and keeps the resolved skin in a field. On the initial page it then prepends either the skin
 * menu or a list-link header. The Factory keeps the constructor arguments so that each
 * createDataSource call builds a new instance with the same settings.
 */
package com.e_i.presse.repository.content.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem
import com.e_i.presse.repository.content.`object`.ListLinkHeaderItem
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.repository.portal.items.MenuItem
import com.e_i.presse.utils.ContentUtils

import java.util.Date

class ContentsByKeywordDataSource(private val keyword: String, isUserAuthenticated: Boolean,
                                  shouldDfpAdsBePlaced: Boolean, private val includeFolder: Boolean,
                                  private val includeListLinks: Boolean, adSpacing: AdSpacing?, contentRepository: ContentRepository,
                                  private val skinRepository: SkinRepository, appExecutors: AppExecutors)
    : ContentsBaseDataSource<ContentLightList>(isUserAuthenticated, shouldDfpAdsBePlaced, false, adSpacing, contentRepository, appExecutors) {

    /**
     * Set only when a page carries a skin key, so a later page without one keeps the earlier skin;
     * it is read only while the initial page is converted.
     */
    private var skin: Skin? = null

    /**
     * postValue lets conversion run off the main thread, but values posted in quick succession may
     * be merged so that observers only see the last one.
     */
    val listTitleLiveData = MediatorLiveData<String>()
    val skinKeyLiveData = MediatorLiveData<String>()

    override fun convertSpecificData(contents: ContentLightList, isInitial: Boolean): MutableList<ItemBase> {
        // Posted for every page that is converted, not only the initial one.
        listTitleLiveData.postValue(contents.title)
        if (contents.skinKey != null) {
            skinKeyLiveData.postValue(contents.skinKey)

            // The skin is resolved before the base conversion runs, so the menu check below sees
            // the skin from this page.
            this.skin = this.skinRepository.getSkinValueByKey(contents.skinKey)
        }

        // The base result is copied into a mutable list so that items can be inserted at index 0.
        val itemList = super.convertSpecificData(contents, isInitial).toMutableList()
        if (isInitial) {
            // Add the brand content menu, only if there is one!
            val skin = this.skin
            // The start date must be strictly before now; a null start date makes the safe call
            // yield null rather than true, so the skin is skipped.
            if (skin != null && skin.menuStartDate?.before(Date()) == true) {
                skin.menu?.let {
                    // add menu even in the case this list is
                    // including additional list links

                    itemList.add(0, MenuItem(skin.key, it))
                }

                // The early return happens once the start date has passed, even when skin.menu is
                // null, so list links are then never added.
                return itemList
            }

            // The header is added only when the flag is set and links is non-null and non-empty;
            // inserting it at index 0 puts it first.
            if (this.includeListLinks) {
                contents.links?.let {
                    if (it.isNotEmpty()) {
                        itemList.add(0, ListLinkHeaderItem(it.map {
                            // Each link resolves the skin for its own skinKey, and a link with a
                            // null key gets a null skin.
                            ListLinkItem.convert(it,
                                    it.skinKey?.let { k -> this.skinRepository.getSkinValueByKey(k) })
                        }))
                    }
                }
            }
        }

        return itemList
    }

    /**
     * Ads are hidden when the section derived from the keyword is brand content, an event or an
     * expert statement.
     */
    override fun shouldAdsBeDisplayed(): Boolean {
        val section = ContentUtils.getSectionFromRelativeUrl(keyword)
        return !ContentUtils.isBrandContentOrEventOrExpertStatement(section)
    }

    override val urlForAdTargeting: String get() {
        return keyword
    }

    override fun shouldLibraModuleBeDisplayed(): Boolean {
        return LibraMemoriaHelper.shouldLibraBePlaced(keyword)
    }

    override fun addLibraModule(itemList: MutableList<ItemBase>) {
        val itemUrl = LibraMemoriaHelper.getEditionBaseUrl(keyword)
        // The Libra item is appended at the end only for a non-null, non-empty base URL.
        if (itemUrl != null && itemUrl.isNotEmpty()) {
            itemList.add(LibraMemoriaItem(itemUrl))
        }
    }

    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentLightList?>> {
        // The scroll level is tagged on every page request, before the fetch starts.
        AnalyticsHelper.ContentList.tagScrollLevel(keyword, pageNumber)

        return contentRepository.getPagedContentsByKeyword(keyword, false, includeFolder, pageNumber, pageSize)
    }

    class Factory(private val keyword: String, isUserAuthenticated: Boolean,
                  shouldDfpAdsBePlaced: Boolean, private val includeFolder: Boolean,
                  private val includeListLinks: Boolean, adSpacing: AdSpacing?,
                  contentRepository: ContentRepository, private val skinRepository: SkinRepository,
                  appExecutors: AppExecutors)
        : ContentsBaseDataSource.Factory<ContentLightList>(isUserAuthenticated, shouldDfpAdsBePlaced,
            false, adSpacing, contentRepository, appExecutors) {

        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, ContentLightList> {
            return ContentsByKeywordDataSource(this.keyword, this.isUserAuthenticated,
                    this.shouldDfpAdsBePlaced, this.includeFolder, this.includeListLinks, this.adSpacing,
                    this.contentRepository, this.skinRepository, this.executors)
        }

    }

}
