/*
 * Turns a screen layout made of keyword blocks into a paged list of display items. getPage asks
 * ContentRepository for the next run of blocks after the last key, sized against the requested
 * page size. convertSpecificData then flattens each returned page into header, body, footer or
 * more-link items through abstract hooks that subclasses implement, and optionally interleaves DFP
 * ads. Counters for block index, ad number and ad spacing position live on the instance, so
 * numbering continues from page to page until Factory creates a new instance.
 */
package com.e_i.presse.repository.content.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.BlockFooterItem
import com.e_i.presse.repository.content.`object`.BlockHeaderItem
import com.e_i.presse.repository.content.`object`.DigitekaHeaderItem
import com.e_i.presse.repository.content.`object`.DigitekaItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.ListLinkHeaderItem
import com.e_i.presse.repository.portal.items.MoreLinkItem
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.repository.portal.items.TitleItem
import com.e_i.presse.utils.ContentUtils

abstract class ScreenLayoutDataSourceBase constructor(
        private val page: ScreenLayout,
        private val contentRepository: ContentRepository,
        val skinRepository: SkinRepository,
        private val adSpacing: AdSpacing?,
        isUserAuthenticated: Boolean,
        private val shouldRequestEvent: Boolean,
        private val shouldAdsBePlaced: Boolean,
        private val shouldDfpAdsBePlaced: Boolean,
        appExecutors: AppExecutors
) : ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList>(isUserAuthenticated, appExecutors) {

    /**
     * Position counter checked by AdSpacing.mustInsertDfpAd. addAdsToContents advances it for the
     * first item, each eligible slot and each inserted ad, and never resets it, so spacing carries
     * over between pages.
     */
    private var globalIndex = 1
    /**
     * Running block number passed to the header, default-block and specific-item hooks; it keeps
     * counting across pages, unlike the per-response blockIndex given to MoreLinkItem.
     */
    private var indexOfBlock = 0
    /**
     * Zero-based count of ads inserted so far, passed to addDfpItem.
     */
    private var dfpAdNumber = 0

    /**
     * Filled only from the initial page, through postValue, which can be called from the
     * background thread that converts the response.
     */
    val dimensions = MutableLiveData<AnalyticsDimensions>()
    val pianoAnalyticProperties = MutableLiveData<PianoAnalyticProperties>()
    /**
     * Forwarded to the repository on every getPage call, so changing it affects only pages
     * requested afterwards.
     */
    var shouldGenericModuleBePlaced = true

    override fun convertSpecificData(data: KeywordBlockList, isInitial: Boolean): List<ItemBase> {
        // Retrieve analytics dimensions on the first page
        if (isInitial) {
            dimensions.postValue(data.analyticsDimensions)
            pianoAnalyticProperties.postValue(data.pianoAnalyticProperties)

            // The event goes into the first block's own contents list before conversion, so it
            // renders as that block's first entry; the size check makes sure a first block exists.
            if (shouldRequestEvent && data.event != null && data.size > 0) {
                // Retrieve the content of the block.
                val blockContents = data[0].contents
                // Place the event at the beginning of the contents.
                blockContents.add(0, data.event)
            }
        }

        return processExtractedBlocks(data, isInitial, data.targeting, data.blocsAutoRedac)
    }

    /**
     * Maps an item back to its block layout for use as a paging key; only footer and Digiteka
     * items carry one, and every other item yields null.
     */
    override fun getKeyFromValue(item: ItemBase?): KeywordBlockLayout? {
        return when (item) {
            is BlockFooterItem -> item.blockLayout
            is DigitekaItem -> item.blockLayout
            else -> null
        }
    }

    /**
     * Each request carries the exact list of block layouts to fetch, chosen from the last key and
     * page size, rather than an offset.
     */
    override fun getPage(lastKey: KeywordBlockLayout?, pageSize: Int): LiveData<ResourceBase<KeywordBlockList?>> {
        return contentRepository.getContentsByBlock(
                shouldRequestEvent = shouldRequestEvent,
                keywordBlockLayout = processBlocksToBeRequested(pageSize, lastKey),
                page = page,
                shouldGenericModuleBePlaced = shouldGenericModuleBePlaced)
    }

    /**
     * The key is looked up among all page blocks, not only keyword blocks, and more pages exist
     * when it sits before the last entry. A null key returns false; a key missing from the list
     * gives indexOf -1, which also returns true when the list is non-empty.
     */
    override fun hasMorePagesToLoad(lastKey: KeywordBlockLayout?): Boolean {
        if (lastKey != null) {
            val index = page.blocks.indexOf(lastKey)
            if (index < page.blocks.size - 1) {
                return true
            }
        }
        return false
    }

    private fun processBlocksToBeRequested(numberOfElementsToBeRequested: Int, lastKey: KeywordBlockLayout?): MutableList<KeywordBlockLayout> {
        // The objective is to return a list of blocks to be requested.
        // Each block contains a number of elements to be requested. Choose blocks (and number of elements) respecting the given number of elements to be requested (numberOfElementsToBeRequested).
        val result = mutableListOf<KeywordBlockLayout>()
        var keywordBlockIndex = 0
        var numberOfElementsRetrieved = 0
        var numberOfElementsLoaded = 0
        // Counted among keyword blocks only, to match keywordBlockIndex below; -1 when there is no
        // key makes every keyword block eligible.
        val indexOfLastKey = if (lastKey != null) {
            page.blocks.filterIsInstance<KeywordBlockLayout>().indexOf(lastKey)
        } else {
            -1
        }
        for (block in page.blocks) {
            if (block is KeywordBlockLayout) {
                if (keywordBlockIndex > indexOfLastKey) {
                    // The check runs before adding, so the last chosen block may overshoot.
                    // Example: page size 10, keyword blocks of 4 items, no key: blocks 0, 1 and 2
                    // are taken (4, 8, 12 items), then 12 >= 10 stops the loop. A page size of 0
                    // stops at once with an empty list.
                    if (numberOfElementsLoaded >= numberOfElementsToBeRequested) {
                        break
                    }
                    result.add(block)
                    numberOfElementsLoaded += block.numberOfItems
                }
                ++keywordBlockIndex
                // Counts every keyword block reached, including those loaded before the key,
                // giving the total depth scrolled.
                numberOfElementsRetrieved += block.numberOfItems
            }
        }

        if (result.isNotEmpty()) {
            // Integer division: in the example above, 12 / 10 tags scroll level 1. It is skipped
            // when nothing is requested, which also avoids dividing by a zero page size.
            AnalyticsHelper.ContentList.tagScrollLevel(page, numberOfElementsRetrieved / numberOfElementsToBeRequested)
        }

        return result
    }

    private fun processExtractedBlocks(response: List<KeywordBlock>, isFirstPage: Boolean, dfpTargeting: DfpTargeting?, blocsAutoRedac: List<BlocAutoRedacContent>?): MutableList<ItemBase> {
        val items = mutableListOf<ItemBase>()
        var isNotBrandContent = true
        // For each block in the page...
        for (block in response) {
            // Only the first block of the first page decides this; on later pages the flag stays
            // true and ads remain allowed.
            if (isFirstPage && response.indexOf(block) == 0) {
                isNotBrandContent = !ContentUtils.isBrandContentOrEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl(block.blockLayout.relativeUrl))
            }
            // Add the header of the block to the items if needed.
            addHeaderItem(items, block.blockLayout, block.links, isFirstPage, indexOfBlock)

            when(block.blockLayout.blockModel) {
                BlockModel.GALLERY -> processGalleryBlock(items, block)
                BlockModel.MAGAZINE -> processMagazineBlock(items, block)
                else -> processDefaultBlock(items, block, isFirstPage, indexOfBlock)
            }
            // Add the footer of the block to the items.
            if (block.blockLayout.skinKey.isNullOrEmpty() && block.blockLayout.blockModel != BlockModel.GALLERY && block.blockLayout.blockModel != BlockModel.MAGAZINE) {
                // A plain footer is used only for unskinned blocks that are neither gallery nor
                // magazine. Otherwise a "Voir tout" more link points at the block's relativeUrl,
                // and its blockIndex is the position within this response, restarting at 0 on
                // every page.
                items.add(BlockFooterItem(block.blockLayout, block.blockLayout.blockModel))
            } else {
                // Add the "more link" item.
                items.add(
                    MoreLinkItem(
                        skinKey = block.blockLayout.skinKey,
                        link = Link(label = "Voir tout", picto = "", type = Link.LinkType.UNKNOWN, target = block.blockLayout.relativeUrl, targetPage = null),
                        blockModel = block.blockLayout.blockModel,
                        blockTitle = block.blockLayout.title,
                        blockIndex = response.indexOf(block)
                    ))
            }
            // Add specific items.
            addSpecificItems(items, block, block.blockLayout, blocsAutoRedac, isFirstPage, indexOfBlock)
            // Incremented after all hooks for the block have run, so every hook sees the same
            // index for one block.
            indexOfBlock++
        }
        // Ads need all four conditions; otherwise the built list itself is returned.
        val itemsWithAds = if (shouldAdsBePlaced &&
                isNotBrandContent &&
                adSpacing != null &&
                dfpTargeting != null) {
            // Add an ad at regular intervals.
            addAdsToContents(items, dfpTargeting).toMutableList()
        } else {
            items
        }
        // Add items if needed after ad calculation.
        addPostAdCalculationItems(itemsWithAds, isFirstPage)
        return itemsWithAds
    }

    /**
     * Hooks called by processExtractedBlocks for each block in order: the header, then one body
     * hook chosen by block model, then addSpecificItems after the footer. Each appends to the
     * shared items list.
     */
    abstract fun addHeaderItem(items: MutableList<ItemBase>, blockLayout: KeywordBlockLayout, links: List<ListLink>, isFirstPage: Boolean, blockIndex: Int)

    abstract fun processDefaultBlock(items: MutableList<ItemBase>, block: KeywordBlock, isFirstPage: Boolean, blockIndex: Int)
    abstract fun processGalleryBlock(items: MutableList<ItemBase>, block: KeywordBlock)
    abstract fun processMagazineBlock(items: MutableList<ItemBase>, block: KeywordBlock)
    abstract fun addSpecificItems(items: MutableList<ItemBase>, block: KeywordBlock, blockLayout: KeywordBlockLayout, blocsAutoRedac: List<BlocAutoRedacContent>?, isFirstPage: Boolean, blockIndex: Int)
    /**
     * Called once per page on the final list, after ads are placed, so items added here are never
     * separated by ads.
     */
    abstract fun addPostAdCalculationItems(items: MutableList<ItemBase>, isFirstPage: Boolean)
    /**
     * Called only from addAdsToContents, appending to the results being built, so the ad lands
     * just before the current item.
     */
    abstract fun addDfpItem(items: MutableList<ItemBase>, adNumber: Int, targeting: DfpTargeting)

    /**
     * Builds a new list with ads between items. A slot before item i is eligible when i is neither
     * first nor last, the previous item is not a header, title, link header, picto links or
     * Digiteka item, and item i is not a footer or more link. Example from globalIndex 1 with
     * [header, A, B, C, footer]: header raises it to 2, A follows a header so nothing changes, B
     * is checked at 2, C at 3. If mustInsertDfpAd(3) is true, an ad goes before C and globalIndex
     * ends at 5.
     */
    private fun addAdsToContents(items: List<ItemBase>, dfpTargeting: DfpTargeting): MutableList<ItemBase> {
        val results = mutableListOf<ItemBase>()
        for (i in 0..items.size - 1) {
            var globalIndexIncremented = false
            if (adSpacing != null &&
                    i > 0 &&
                    i < items.size - 1 &&
                    items[i-1] !is BlockHeaderItem &&
                    items[i-1] !is TitleItem &&
                    items[i-1] !is ListLinkHeaderItem &&
                    items[i-1] !is PictoLinksItem &&
                    items[i] !is BlockFooterItem &&
                    items[i] !is MoreLinkItem &&
                    items[i-1] !is DigitekaHeaderItem &&
                    items[i-1] !is DigitekaItem) {
                // Add an ad at regular intervals.
                if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
                    addDfpItem(results, dfpAdNumber, dfpTargeting)
                    // For the next ad...
                    ++dfpAdNumber
                    // An inserted ad takes its own position, so the following content is checked
                    // one step further on.
                    ++globalIndex
                }
                globalIndexIncremented = true
            }
            results.add(items[i])
            // The first item always counts as a position, even though no ad can precede it.
            if (globalIndexIncremented || i == 0) {
                // For the next blocks...
                ++globalIndex
            }
        }
        return results
    }

    /**
     * Returns the page's own instance equal to layout, or null when none of its keyword blocks
     * matches.
     */
    private fun getLayoutFromLocal(layout: KeywordBlockLayout): KeywordBlockLayout? {
        for (item in page.blocks) {
            if (item is KeywordBlockLayout && item == layout) {
                return item
            }
        }
        return null
    }

    /**
     * Subclasses supply createDataSource; each instance it returns starts its counters over.
     */
    abstract class Factory(
            isUserAuthenticated: Boolean,
            appExecutors: AppExecutors
    ) : ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>(isUserAuthenticated, appExecutors)
}
