/*
 * Builds the list items for a themed screen layout by overriding the per-block steps of
 * ScreenLayoutDataSourceBase, each of which appends ItemBase entries to the mutable list it is
 * given. Header steps add a block title and an optional link bar. Specific steps add a one-time
 * auto-redac module and, on the first block of the first page, a Libra Memoria entry. Content
 * steps turn a block into gallery, magazine or per-article items. Instances come only from the
 * nested Factory, which keeps the constructor arguments and builds a new data source on each call.
 */
package com.e_i.presse.repository.content.datasource

import com.e_i.presse.AppExecutors
import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.dfpads.ListByBlockType
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.BlocAutoRedacItem
import com.e_i.presse.repository.content.`object`.BlockListLinkHeaderItem
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.repository.portal.items.TitleAltItem
import com.e_i.presse.repository.portal.items.TitleItem

/**
 * The constructor is private, so every instance goes through Factory.createDataSource.
 */
internal class ThemedScreenLayoutDataSource private constructor(
    private val page: ThemedScreenLayout,
    contentRepository: ContentRepository,
    eventRepository: SkinRepository,
    adSpacing: AdSpacing,
    isUserAuthenticated: Boolean,
    shouldAdsBePlaced: Boolean,
    shouldDfpAdsBePlaced: Boolean,
    appExecutors: AppExecutors
) :
    ScreenLayoutDataSourceBase(
        page,
        contentRepository,
        eventRepository,
        adSpacing,
        isUserAuthenticated,
        false,
        shouldAdsBePlaced,
        shouldDfpAdsBePlaced,
        appExecutors
    ) {

    /**
     * Extra items are appended after the block's own items are prepared. The order inside the
     * method means that, when both are added in the same call, the auto-redac module comes before
     * the Libra Memoria entry.
     */
    override fun addSpecificItems(
        items: MutableList<ItemBase>,
        block: KeywordBlock,
        blockLayout: KeywordBlockLayout,
        blocsAutoRedac: List<BlocAutoRedacContent>?,
        isFirstPage: Boolean,
        blockIndex: Int
    ) {
        // A null or empty list leaves the flag set, so a later block that has content can still
        // place the module. Clearing the flag after the first insertion keeps later calls from
        // adding it again.
        if (shouldGenericModuleBePlaced && !blocsAutoRedac.isNullOrEmpty()) {
            items += BlocAutoRedacItem(blocsAutoRedac)
            shouldGenericModuleBePlaced = false
        }

        // All three conditions must hold: first page, block index 0, and the global display
        // switch. For example, page 2 with block 0 adds nothing.
        if (isFirstPage && blockIndex == 0 && ApplicationData.shouldLibraBeDisplayed()) {
            val shouldLibraBePlaced = LibraMemoriaHelper.shouldLibraBePlaced(page.url)
            if (shouldLibraBePlaced) {
                val libraLink = LibraMemoriaHelper.getEditionBaseUrl(page.url)
                // A null or empty edition URL yields no item, even when the page qualifies.
                if (!libraLink.isNullOrEmpty()) {
                    items += LibraMemoriaItem(libraLink)
                }
            }
        }
    }

    /**
     * The ad number selects the position, and the targeting is computed for the main list of this
     * page.
     */
    override fun addDfpItem(items: MutableList<ItemBase>, adNumber: Int, targeting: DfpTargeting) {
        items += DfpAdItem(
            GamAdLoader.getAdTargetingForPositionInMainList(
                adNumber, ListByBlockType.MAIN_LIST, page, targeting
            )
        )
    }

    /**
     * Adds up to two items: an optional title, then an optional link bar.
     */
    override fun addHeaderItem(
        items: MutableList<ItemBase>,
        blockLayout: KeywordBlockLayout,
        links: List<ListLink>,
        isFirstPage: Boolean,
        blockIndex: Int
    ) {

        if (!isFirstPage || blockIndex != 0) {
            // No title for the first block of the first page.
            blockLayout.title?.let {
                // Gallery and magazine blocks get the alternate title item, and other models get
                // TitleItem carrying the block model. A null title adds nothing.
                when (blockLayout.blockModel) {
                    BlockModel.GALLERY, BlockModel.MAGAZINE ->
                        items += TitleAltItem(it)
                    else ->
                        items += TitleItem(null, it, false, blockLayout.blockModel)
                }
            }
        }

        // With an empty link list no link header is added.
        if (links.isNotEmpty()) {
            // The first block of the first page uses "1". Otherwise the index is shown one-based
            // with the title. For example, blockIndex 2 with title "Sport" gives "3 :: Sport".
            val trackingDetail = if (isFirstPage && blockIndex == 0)
                "1"
            else
                BlockListLinkHeaderItem.getTrackingDetail(blockIndex, blockLayout)

            items += BlockListLinkHeaderItem(
                links.map {
                    // The skin is looked up only for a non-empty skinKey, and convert keeps it
                    // only when its key equals the link's skinKey.
                    ListLinkItem.convert(
                        it,
                        if (!it.skinKey.isNullOrEmpty()) skinRepository.getSkinValueByKey(it.skinKey) else null
                    )
                },
                blockLayout.blockModel,
                trackingDetail
            )
        }
    }

    override fun addPostAdCalculationItems(items: MutableList<ItemBase>, isFirstPage: Boolean) {
        // No footer item for themed screen layout
    }

    /**
     * The whole block becomes a single gallery item holding all its contents.
     */
    override fun processGalleryBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        items += MediaGalleryItem(block.contents)
    }

    override fun processDefaultBlock(
        items: MutableList<ItemBase>,
        block: KeywordBlock,
        isFirstPage: Boolean,
        blockIndex: Int
    ) {
        // One ContentItem per content, in block order. An empty block adds nothing.
        block.contents.forEach {
            items += ContentItem(it)
        }
    }

    /**
     * The whole block becomes a single magazine item.
     */
    override fun processMagazineBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        items += MagazineItem(block.contents)
    }

    /**
     * Keeps the arguments needed to rebuild the data source. isUserAuthenticated is handed to the
     * base factory, and createDataSource reads it back from there.
     */
    class Factory(
        private val page: ThemedScreenLayout,
        private val contentRepository: ContentRepository,
        private val eventRepository: SkinRepository,
        private val adSpacing: AdSpacing,
        isUserAuthenticated: Boolean,
        private val shouldAdsBePlaced: Boolean,
        private val shouldDfpAdsBePlaced: Boolean,
        private val executors: AppExecutors
    ) : ScreenLayoutDataSourceBase.Factory(isUserAuthenticated, executors) {

        /**
         * Each call returns a fresh instance built from the same stored arguments.
         */
        override fun createDataSource(): ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {
            return ThemedScreenLayoutDataSource(
                page,
                contentRepository,
                eventRepository,
                adSpacing,
                isUserAuthenticated,
                shouldAdsBePlaced,
                shouldDfpAdsBePlaced,
                executors
            )
        }
    }
}
