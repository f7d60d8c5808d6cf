/*
 * Supplies the My News screen's paged list by filling in the item-building hooks that
 * ScreenLayoutDataSourceBase calls for each loaded block. Each block gets a header with an
 * optional link row, then either one content item per entry for default blocks or one wrapped item
 * for gallery and magazine blocks, and ads become DFP items targeted for the My News list. The
 * extra-item hooks add nothing, so only the base class's footers, more links and ads follow.
 * Factory builds a fresh instance on each call.
 */
package com.e_i.presse.repository.content.datasource

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.dfpads.ListByBlockType
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.BlockHeaderItem
import com.e_i.presse.repository.content.`object`.BlockListLinkHeaderItem
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem

class MyNewsLayoutDataSource private constructor(
        private val page: ScreenLayout,
        contentRepository: ContentRepository,
        eventRepository: SkinRepository,
        adSpacing: AdSpacing?,
        isUserAuthenticated: Boolean,
        shouldRequestEvent: Boolean,
        shouldAdsBePlaced: Boolean,
        shouldDfpAdsBePlaced: Boolean,
        appExecutors: AppExecutors)
    : ScreenLayoutDataSourceBase(page, contentRepository, eventRepository,
                                 adSpacing, isUserAuthenticated, shouldRequestEvent,
                                 shouldAdsBePlaced, shouldDfpAdsBePlaced, appExecutors) {

    /**
     * The block header always comes first; the link row follows only for a non-empty links list.
     * Each link's skin value is looked up only when its skinKey is non-empty, otherwise null goes
     * to ListLinkItem.convert. The row's tracking detail uses blockIndex, which the base class
     * keeps counting across every page this instance loads.
     */
    override fun addHeaderItem(items: MutableList<ItemBase>, blockLayout: KeywordBlockLayout, links: List<ListLink>, isFirstPage: Boolean, blockIndex: Int) {
        items.add(BlockHeaderItem(blockLayout, blockLayout.blockModel))
        if (!links.isNullOrEmpty()) {
            items.add(BlockListLinkHeaderItem(links.map {
                ListLinkItem.convert(it, if (it.skinKey.isNullOrEmpty()) null else skinRepository.getSkinValueByKey(it.skinKey)) },
                                              blockLayout.blockModel,
                                              BlockListLinkHeaderItem.getTrackingDetail(blockIndex, blockLayout)))
        }
    }

    /**
     * One ContentItem per entry, in content order; on the first page with an event requested, the
     * event the base class inserted at position 0 becomes the first ContentItem when that first
     * block is a default block.
     */
    override fun processDefaultBlock(items: MutableList<ItemBase>, block: KeywordBlock, isFirstPage: Boolean, blockIndex: Int) {
        block.contents.forEachIndexed { _, data ->
            items.add(ContentItem(data))
        }
    }

    /**
     * All contents of a magazine block go into a single item, so the base class's ad placement
     * sees the whole block as one list position.
     */
    override fun processMagazineBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        items.add(MagazineItem(block.contents))
    }

    /**
     * Same single-item wrapping as magazine blocks, for galleries.
     */
    override fun processGalleryBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        items.add(MediaGalleryItem(block.contents))
    }

    override fun addSpecificItems(
        items: MutableList<ItemBase>,
        block: KeywordBlock,
        blockLayout: KeywordBlockLayout,
        blocsAutoRedac: List<BlocAutoRedacContent>?,
        isFirstPage: Boolean,
        blockIndex: Int
    ) {
        // Adds nothing, so each block ends with the footer or more-link item the base class
        // appended just before calling this hook.
        return
    }

    override fun addPostAdCalculationItems(items: MutableList<ItemBase>, isFirstPage: Boolean) {
        // No-op; the base class returns its ad-interleaved list unchanged.
        return
    }

    override fun addDfpItem(items: MutableList<ItemBase>, adNumber: Int, targeting: DfpTargeting) {
        // adNumber is the base class's running ad counter (0 for the first ad of this instance,
        // then 1, 2, ...), combined here with the My News list type, the page and the response's
        // targeting.
        items.add(DfpAdItem(GamAdLoader.getAdTargetingForPositionInMainList(adNumber, ListByBlockType.MY_NEWS, page, targeting)))
    }

    class Factory constructor(
            private val page: ScreenLayout?,
            private val contentRepository: ContentRepository,
            private val eventRepository: SkinRepository,
            private val adSpacing: AdSpacing,
            isUserAuthenticated: Boolean,
            private val shouldRequestEvent: Boolean,
            private val shouldAdsBePlaced: Boolean,
            private val shouldDfpAdsBePlaced: Boolean,
            private val executors: AppExecutors)
        : ScreenLayoutDataSourceBase.Factory(isUserAuthenticated, executors) {

        /**
         * A null page is replaced with a default ScreenLayout(), because the data source needs a
         * non-null layout to pick blocks and tag analytics.
         */
        override fun createDataSource(): ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {
            return MyNewsLayoutDataSource(
                    page = page ?: ScreenLayout(),
                    contentRepository = contentRepository,
                    eventRepository = eventRepository,
                    adSpacing = adSpacing,
                    isUserAuthenticated = isUserAuthenticated,
                    shouldRequestEvent = shouldRequestEvent,
                    shouldAdsBePlaced = shouldAdsBePlaced,
                    shouldDfpAdsBePlaced = shouldDfpAdsBePlaced,
                    appExecutors = executors)
        }
    }
}
