/*
 * Turns pages of content lists into one flat list of display items for paging. It places DFP ads,
 * partner ads, an auto-redac bloc and a LibraMemoria module between the content items. Counters on
 * the instance carry over from page to page, so each insertion point depends on the items emitted
 * by earlier pages. invalidate clears these counters so a reload starts again from position 1.
 * Subclasses supply the targeting URL, the ad and Libra switches and the Libra item itself.
 */
package com.e_i.presse.repository.content.datasource

import androidx.lifecycle.MutableLiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.BlocAutoRedacItem
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.portal.items.AdPartnerAdItem

abstract class ContentsBaseDataSource<T:ContentLightList>(isUserAuthenticated: Boolean,
                                                          private val shouldDfpAdsBePlaced: Boolean,
    private val shouldPartnerAdsBePlaced: Boolean,
                                                          private val adSpacing: AdSpacing?,
    val contentRepository: ContentRepository, appExecutors: AppExecutors) :
        PageKeyedDataSourceBase<ItemBase, T>(isUserAuthenticated, appExecutors){
    companion object{
        private const val BLOC_AUTO_REDAC_POSITION = 13
    }
    /**
     * Counts only content items and is used to mark the first item of each page.
     */
    private var contentItemCount = 0
    private var dfpAdNumber = 0
    private var partnerAdNumber = 0
    /**
     * A 1-based position across all pages, counting content items and every inserted item. It
     * decides where each insertion goes.
     */
    private var globalIndex = 1
    /**
     * Set after the Libra module is placed, so the late-placement rule in convertSpecificData adds
     * it at most once.
     */
    private var wasLibraModuleAdded = false
    abstract val urlForAdTargeting: String
    val dimensions = MutableLiveData<AnalyticsDimensions>()
    val pianoAnalyticProperties = MutableLiveData<PianoAnalyticProperties>()

    override fun convertSpecificData(contents: T, isInitial: Boolean): List<ItemBase> {
        // Analytics dimensions and Piano properties come only from the first page.
        if(isInitial) {
            dimensions.postValue(contents.analyticsDimensions)
            pianoAnalyticProperties.postValue(contents.pianoAnalyticProperties)
        }
        val itemList = ArrayList<ItemBase>()
        // A page with no contents still shows its auto-redac blocs, if it has any.
        if(contents.isEmpty()){
            if(!contents.blocsAutoRedac.isNullOrEmpty()) itemList.add(BlocAutoRedacItem(contents.blocsAutoRedac!!))
        }
        contents.forEach {
            // Ads are checked before each content item, using the position that item would
            // otherwise take.
            if (adSpacing != null && shouldAdsBeDisplayed()) {
                checkIfAdShouldBeAddedAndHandlePlacement(contents, itemList)
            }
            // The bloc is added only when the running position is exactly 13. It also takes a
            // position, which pushes the next items down.
            if(globalIndex == BLOC_AUTO_REDAC_POSITION && !contents.blocsAutoRedac.isNullOrEmpty()) {
                itemList.add(BlocAutoRedacItem(contents.blocsAutoRedac!!))
                globalIndex++
            }
            if(ApplicationData.shouldLibraBeDisplayed() && shouldLibraModuleBeDisplayed()) {
                // The module goes at its configured position. If insertions moved past that
                // position first, it goes at the first later position instead.
                if (globalIndex == LibraMemoriaHelper.MODULE_POSITION_ON_CONTENT_LIST ||
                        (!wasLibraModuleAdded && globalIndex >= LibraMemoriaHelper.MODULE_POSITION_ON_CONTENT_LIST)
                ) {
                    addLibraModule(itemList)
                    wasLibraModuleAdded = true
                    globalIndex++
                    if (adSpacing != null && shouldAdsBeDisplayed()) {
                        checkIfAdShouldBeAddedAndHandlePlacement(contents, itemList)
                    }
                }
            }
            val contentItem = getContentItem(it)
            // For example, with 20 contents per page, contentItemCount 20 is marked as first of
            // page 2, since 20 / 20 + 1 = 2.
            if (contentItemCount % ApplicationData.numberOfContentsPerPage == 0) contentItem.setIsFirstOfPage(contentItemCount / ApplicationData.numberOfContentsPerPage + 1)
            itemList.add(contentItem)
            contentItemCount++
            globalIndex++
        }
        return itemList
    }

    abstract fun addLibraModule(itemList: MutableList<ItemBase>)

    /**
     * Each ad type can be added at most once per call. Each ad added advances its own counter and
     * globalIndex, so a partner ad is checked at the position after a DFP ad.
     */
    fun checkIfAdShouldBeAddedAndHandlePlacement(contents: ContentLightList, itemList: MutableList<ItemBase>){
        if (shouldDfpAdsBePlaced && adSpacing != null && adSpacing.mustInsertDfpAd(globalIndex)) {
            // dfpAdNumber gives each DFP slot its own ordinal for targeting.
            itemList.add(DfpAdItem(GamAdLoader.getAdTargetingForPositionInList(urlForAdTargeting, dfpAdNumber, contents.targeting)))
            dfpAdNumber++
            globalIndex++
        }
        if(ApplicationData.isAdPartnerEnabled){
            if (shouldPartnerAdsBePlaced && adSpacing != null && adSpacing.mustInsertPartnerAd(globalIndex)) {
                itemList.add(AdPartnerAdItem(partnerAdNumber))
                partnerAdNumber++
                globalIndex++
            }
        }
    }

    internal fun getContentItem(content: ContentLight) = ContentItem(content)

    /**
     * Limits paging to 10 pages.
     */
    override fun getMaxPage() = 10
    /**
     * All position state is reset before the base class invalidates. Otherwise a reload would
     * continue numbering from the old list.
     */
    override fun invalidate() {
        contentItemCount = 0
        dfpAdNumber = 0
        partnerAdNumber = 0
        globalIndex = 1
        wasLibraModuleAdded = false
        super.invalidate()
    }

    abstract fun shouldAdsBeDisplayed(): Boolean
    abstract fun shouldLibraModuleBeDisplayed(): Boolean

    /**
     * Holds the constructor arguments so a subclass can build a new data source on each
     * invalidation.
     */
    abstract class Factory<T:ContentLightList>(
        isUserAuthenticated: Boolean, val shouldDfpAdsBePlaced: Boolean,
        val shouldPartnerAdsBePlaced: Boolean,
        val adSpacing: AdSpacing?, val contentRepository: ContentRepository,
        val executors: AppExecutors
    ) :
        PageKeyedDataSourceBase.Factory<ItemBase, T>(isUserAuthenticated, executors)

}
