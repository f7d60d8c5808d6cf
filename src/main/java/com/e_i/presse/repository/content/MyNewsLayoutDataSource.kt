/*
 * Turns the keyword blocks of a "my news" screen layout into list items by overriding the base
 * layout data source's per-block hooks. Each block gets a header item. When the block has links,
 * it also gets one link header item holding all of them, each with its skin resolved. Gallery and
 * magazine blocks each become one item wrapping all their contents. Other blocks become one
 * content item per content. Ad items are targeted for the MY_NEWS list type. The post-ad and
 * specific-item hooks add nothing. Instances can only be built through the nested Factory.
 */
package com.e_i.presse.repository.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.dfpads.ListByBlockType
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.`object`.BlockHeaderItem
import com.e_i.presse.repository.content.`object`.BlockListLinkHeaderItem
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem

/**
 * The constructor is private, so the Factory is the only way to create one; the layout is kept as
 * a field because addDfpItem needs it for ad targeting.
 */
class MyNewsLayoutDataSource private constructor(private val page: ScreenLayout?, contentRepository: ContentRepository,
                                                 eventRepository: SkinRepository, adSpacing: AdSpacing,
                                                 isUserAuthenticated: Boolean, shouldRequestEvent: Boolean,
                                                 shouldAdsBePlaced: Boolean, shouldDfpAdsBePlaced: Boolean,
                                                 appExecutors: AppExecutors)
    : ScreenLayoutDataSourceBase(page, contentRepository, eventRepository, adSpacing,
        isUserAuthenticated, shouldRequestEvent, shouldAdsBePlaced, shouldDfpAdsBePlaced, appExecutors) {

    /**
     * Keeps every constructor argument. The authentication flag and executors are handed to the
     * base factory and read back from it when a data source is created.
     */
    class Factory(private val page: ScreenLayout?, private val contentRepository: ContentRepository,
                  private val eventRepository: SkinRepository, private val adSpacing: AdSpacing,
                  isUserAuthenticated: Boolean, private val shouldRequestEvent: Boolean,
                  private val shouldAdsBePlaced: Boolean, private val shouldDfpAdsBePlaced: Boolean,
                  appExecutors: AppExecutors)
        : ScreenLayoutDataSourceBase.Factory(isUserAuthenticated, appExecutors) {

        override fun createDataSource(): ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {
            // Each call returns a new instance, so a refreshed list starts again from the same
            // layout and settings.
            return MyNewsLayoutDataSource(page, contentRepository, eventRepository, adSpacing,
                    isUserAuthenticated, shouldRequestEvent, shouldAdsBePlaced, shouldDfpAdsBePlaced, appExecutors)
        }
    }

    override fun addPostAdCalculationItems(items: MutableList<ItemBase>, isFirstPage: Boolean) {
        // Nothing to add after ad calculation in my news
    }

    override fun addHeaderItem(items: MutableList<ItemBase>, blockLayout: KeywordBlockLayout, links: List<ListLink>,
                               isFirstPage: Boolean, blockIndex: Int) {

        // The block header is added even when the block has no links.
        items.add(BlockHeaderItem(blockLayout, blockLayout.blockModel))

        if (links.isNotEmpty()) {
            val linkItems = links.map { link ->
                ListLinkItem.convert(link, if (link.skinKey.isNullOrEmpty()) null else skinRepository.getSkinValueByKey(link.skinKey!!))
            }
            // All links of the block go into one header item, in their original order, with
            // tracking detail derived from the block's index and layout.
            items.add(BlockListLinkHeaderItem(linkItems, blockLayout.blockModel,
                BlockListLinkHeaderItem.getTrackingDetail(blockIndex, blockLayout)))
        }
    }

    override fun addSpecificItems(items: MutableList<ItemBase>, block: KeywordBlock, blockLayout: KeywordBlockLayout,
                                  blocsAutoRedac: List<BlocAutoRedacContent>?, isFirstPage: Boolean, blockIndex: Int) {
        // No specific items to show in my news
    }

    override fun processGalleryBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        // A gallery block yields a single item carrying its whole content list, unlike default
        // blocks, which yield one item per content.
        items.add(MediaGalleryItem(block.contents))
    }

    override fun processMagazineBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        items.add(MagazineItem(block.contents))
    }

    override fun processDefaultBlock(items: MutableList<ItemBase>, block: KeywordBlock, isFirstPage: Boolean,
                                     blockIndex: Int) {
        // Contents are added in their given order; a block with no contents adds no items.
        block.contents.forEach { items.add(ContentItem(it)) }
    }

    override fun addDfpItem(items: MutableList<ItemBase>, adNumber: Int, targeting: DfpTargeting) {
        // Targeting is computed from the ad's running number, the MY_NEWS list type, the possibly
        // null layout and the base targeting, so two ads with different numbers get different
        // targeting positions.
        items.add(DfpAdItem(GamAdLoader.getAdTargetingForPositionInMainList(adNumber, ListByBlockType.MY_NEWS, page,
                targeting)))
    }
}
