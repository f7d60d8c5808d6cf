package com.e_i.presse.repository.portal.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.e_i.presse.ApplicationData
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.PortalSpecification
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.ad.AdPartnerAdElement
import com.e_i.presse.businessmodel.portal.ad.GamAdElement
import com.e_i.presse.businessmodel.portal.block.AdBlock
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.businessmodel.portal.block.ContentListBlock
import com.e_i.presse.businessmodel.portal.block.CtaBlock
import com.e_i.presse.businessmodel.portal.block.EntityBlock
import com.e_i.presse.businessmodel.portal.block.HtmlBlock
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.businessmodel.portal.block.RecordsBlock
import com.e_i.presse.businessmodel.portal.block.VideoPlaylistBlock
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.extensions._getFirstXElements
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.portal.PortalRepository
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.repository.portal.items.AdPartnerAdItem
import com.e_i.presse.repository.portal.items.AutoPromoItem
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.CtaItem
import com.e_i.presse.repository.portal.items.EntityItem
import com.e_i.presse.repository.portal.items.GalleryItem
import com.e_i.presse.repository.portal.items.GamAdItem
import com.e_i.presse.repository.portal.items.HighlightItem
import com.e_i.presse.repository.portal.items.HtmlItem
import com.e_i.presse.repository.portal.items.KioskPromoItem
import com.e_i.presse.repository.portal.items.LibraMemoriaItem
import com.e_i.presse.repository.portal.items.MagazineItem
import com.e_i.presse.repository.portal.items.MenuItem
import com.e_i.presse.repository.portal.items.MoreLinkItem
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.repository.portal.items.PollItem
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.repository.portal.items.PromotionItem
import com.e_i.presse.repository.portal.items.RecordSetsItem
import com.e_i.presse.repository.portal.items.TitleAltItem
import com.e_i.presse.repository.portal.items.TitleItem
import com.e_i.presse.repository.portal.items.VideoContentItem
import com.e_i.presse.repository.portal.items.VideoPlaylistForTabletItem
import com.e_i.presse.repository.portal.items.VideoTopVideosItem

/**
 * Converts paged Portal responses into one flat list of portal items, with titles, links, ads and
 * promotions inserted. Subclasses decide pinned and specific items, picto links and how ads are
 * built. Pages must be converted in order, because counters and the video pool carry state from
 * one page to the next.
 */
abstract class PortalDataSourceBase(
    private val portalRepository: PortalRepository,
    internal val skinRepository: SkinRepository,
    private val shouldGamAdsBeDisplayed: Boolean,
    private val shouldPartnerAdsBeDisplayed: Boolean,
    isUserAuthenticated: Boolean,
    private val isUserSubscribed: Boolean,
    private val menu: MenuBase?,
    private val isTablet: Boolean,
    appExecutors: AppExecutors
) : ItemKeyedDataSourceBase<PortalDataSourceBase.PageData, PortalItemBase, Portal>(
    isUserAuthenticated,
    appExecutors
) {
    val portalSpecificationLiveData = MutableLiveData<PortalSpecification>()

    internal var isSimpleContentList = false
    internal var isEventPortal = false
    private var skin: Skin? = null

    /**
     * Ad position counter, starting at 1 and reset on each initial load; gamAdIndex and
     * partnerAdIndex number the inserted ads and are not reset here.
     */
    private var globalIndex = 1
    private var gamAdIndex = 0
    private var partnerAdIndex = 0
    private var currentPageNumber: Int = 1
    /**
     * Passed to getContentItems, injectSpecificItems and canAddPictoLinks. It only advances on
     * non-simple lists and keeps counting across pages.
     */
    private var globalBlockIndex = 0

    /**
     * Rows of fewer than three tablet videos waiting, by playlist cmsUrl, for the next block of
     * the same playlist.
     */
    private var videoContentPool: MutableMap<String?, List<VideoContentItem>> = mutableMapOf()

    /**
     * Whether the page being converted has a next page, so a short row ending it may be pooled.
     */
    private var portalHasNextPage = false

    private var mustDisplayAds = false

    // Specific data source values
    private var mustDisplayPartnerAds = false
    private var mustDisplayKioskPromo = false
    private var mustDisplayLibraMemoria = false
    private var libraHasBeenInjected = false

    /**
     * Converts one page. isInitial resets the page number, ad position and display options; any
     * other page continues from the state the previous one left.
     */
    override fun convertSpecificData(portal: Portal, isInitial: Boolean): List<PortalItemBase> {
        if (isInitial) {
            // Update page number
            currentPageNumber = if (this.menu is MenuListContent) this.menu.targetPage else 1
            // Reset global index
            globalIndex = 1
            // Portal display options
            isSimpleContentList = portal.isSimpleList
            isEventPortal = portal.isEventPortal
            mustDisplayKioskPromo = portal.displayKioskPromotion
            mustDisplayLibraMemoria = portal.displayLibraPromotion
            mustDisplayAds = portal.displayAds
            mustDisplayPartnerAds = portal.displayPartnerAds

            // postValue may be called off the main thread; if several values are posted before
            // dispatch, observers get only the latest.
            portalSpecificationLiveData.postValue(PortalSpecification().apply {
                this.title = portal.title ?: this@PortalDataSourceBase.menu?.title
                this.url = portal.url
                this.editionCode = portal.editionCode

                this.skinKey = portal.skinKey
                this.isSimpleList = isSimpleContentList
                this.mustDisplayKioskPromo = mustDisplayKioskPromo
                this.pianoAnalyticProperties = portal.pianoAnalyticProperties
                this.isBookmarkable = portal.isBookmarkable

                // The skin is only replaced when one is found for the key
                skinKey?.let { skinRepository.getSkinValueByKey(it) }?.let { skinObj ->
                    this@PortalDataSourceBase.skin = skinObj
                    if (isEventPortal) {
                        title = skinObj.title
                    }
                }
            })

        } else {
            currentPageNumber++
        }

        val pageItems: MutableList<PortalItemBase> = mutableListOf()
        portalHasNextPage = !portal.isEmpty() && portal.hasNextPage

        if (isInitial) {
            // Pinned items come first, only on the initial page, and use the skin resolved above.
            injectPinnedItems(pageItems, portal, skin)
        }

        portal.forEachIndexed { index, block ->
            when (block) {
                is ContentListBlock -> {
                    convertContentListBlock(block, pageItems)
                }
                is CtaBlock -> {
                    // Call-to-action blocks are only for users who are not subscribed.
                    if (!isUserSubscribed) {
                        pageItems.add(
                            CtaItem(
                                block.skinKey,
                                block.title,
                                block.description,
                                block.links
                            )
                        )
                    }
                }
                is HtmlBlock -> {
                    block.title?.let { pageItems.add(TitleItem(block.skinKey, it, true)) }
                    pageItems.add(HtmlItem(block.skinKey, block.html, block.height))
                }
                is AdBlock -> {
                    // Ad blocks need both no subscription and GAM ads enabled; each ad's targeting
                    // is combined with the portal URL.
                    if (!isUserSubscribed && shouldGamAdsBeDisplayed) {
                        pageItems.add(
                            AdListItem(
                                block.skinKey,
                                block.title,
                                block.ads.map { GamAdItem(GamAdLoader.getAdTargetingForPortal(it.targeting, portal.url)) },
                                block.moreLink
                            )
                        )
                    }
                }
                is EntityBlock -> {
                    pageItems.add(
                        EntityItem(
                            block.skinKey,
                            block.title,
                            block.backgroundImageUrl,
                            block.entities,
                            block.moreLink
                        )
                    )
                }
                is PollBlock -> {
                    pageItems.add(
                        PollItem(
                            block.skinKey,
                            block.key,
                            block.headline,
                            block.title,
                            block.isOpen,
                            block.isProtected,
                            block.canDisplayResults,
                            block.link,
                            block.options,
                            block.numberOfVotes,
                            block.isCompact,
                            null
                        )
                    )
                }
                is RecordsBlock -> {
                    convertRecordsBlock(block, pageItems)
                }
                is VideoPlaylistBlock -> {
                    // index is the block's position within this page. The next block decides
                    // whether a short tablet row is emitted now or pooled, and is null for the
                    // last block.
                    convertPlaylistBlock(
                        block,
                        index,
                        portal.elementAtOrNull(index + 1),
                        isInitial,
                        pageItems
                    )
                }
            }

            // Insert auto promotion modules while the block index is the first one
            if (globalBlockIndex == 0 && !portal.autoPromotionModules.isNullOrEmpty()) {
                pageItems.add(AutoPromoItem(portal.autoPromotionModules))
            }

            // Try to add Libra Memoria
            if (!libraHasBeenInjected && mustDisplayLibraMemoria && ApplicationData.shouldLibraBeDisplayed()) {
                with(LibraMemoriaHelper) {
                    if (shouldLibraBePlaced(portal.url)
                        && (isSimpleContentList && pageItems.size >= MODULE_POSITION_ON_CONTENT_LIST
                                || globalBlockIndex == 2)
                    ) {
                        getEditionBaseUrl(portal.url)?.let {
                            if (isSimpleContentList) {
                                pageItems.add(MODULE_POSITION_ON_CONTENT_LIST - 1, LibraMemoriaItem(it))
                            } else {
                                pageItems.add(LibraMemoriaItem(it))
                            }
                            libraHasBeenInjected = true
                        }
                    }
                }
            }

            injectSpecificItems(pageItems, globalBlockIndex, portal)

            if (!isSimpleContentList) {
                // On simple lists globalBlockIndex stays at 0, so checks on it see every block as
                // the first.
                globalBlockIndex++
            }
        }

        // Display ads if setting active
        val portalItemsWithAds =
            if ((shouldGamAdsBeDisplayed || shouldPartnerAdsBeDisplayed)
                && mustDisplayAds
            ) {
                getItemsWithAds(pageItems, portal)
            } else {
                pageItems
            }
        // Display kiosk promo
        val kioskPromoBaseItems =
            if (isInitial
                && ApplicationData.isKioskFeatureActivated()
                && mustDisplayKioskPromo
            ) {
                val mutablePortalItems = portalItemsWithAds.toMutableList()

                // Count content modules; once the 11th one is reached, take the position right after it
                val itemCount = mutablePortalItems.size
                // Example: with a title at 0 and content items from 1, the 11th content item sits
                // at 11, so insertIndex becomes 12.
                var insertIndex = 0
                for (position in 0 until itemCount) {
                    val item = mutablePortalItems[position]
                    if (item !is MenuItem
                        && item !is PromotionItem
                        && item !is TitleItem
                        && item !is PictoLinksItem
                        && item !is MoreLinkItem
                    ) {
                        insertIndex++
                    }
                    if (insertIndex >= 11) {
                        insertIndex = position + 1
                        break
                    }
                }

                // Move forward so that the promo does not separate a module from its header or more link
                while (true) {
                    // getOrNull gives null past either end, and null counts as neither a header
                    // nor a more link. Example: a spot right after a title moves forward past it,
                    // then keeps moving while the item at the spot is a more link.
                    val previousItem = mutablePortalItems.getOrNull(insertIndex - 1)
                    if (previousItem !is MenuItem
                        && previousItem !is PromotionItem
                        && previousItem !is TitleItem
                        && previousItem !is PictoLinksItem
                        && mutablePortalItems.getOrNull(insertIndex) !is MoreLinkItem
                    ) {
                        mutablePortalItems.add(insertIndex, KioskPromoItem())
                        break
                    }
                    insertIndex++
                }

                mutablePortalItems
            } else {
                portalItemsWithAds
            }

        // Keep track of pagination and last item
        kioskPromoBaseItems.lastOrNull()?.let {
            // Only the page's last item carries PageData, which getKeyFromValue reads to request
            // the next page. An empty portal stops paging whatever hasNextPage says, and a page
            // that yields no items stores no key.
            it.pageData = PageData(currentPageNumber, !portal.isEmpty() && portal.hasNextPage)
        }

        return kioskPromoBaseItems
    }

    /**
     * Get content items from input content list for a content list module.
     *
     * @param block The module from where items are to be parsed.
     * @param contents Contents to parse.
     * @return Parsed items.
     */
    private fun getContentItems(
        block: ContentListBlock,
        contents: List<ContentLight>
    ): List<ContentItem> =
        contents.mapIndexed { index, light ->
            ContentItem(
                block.skinKey,
                ContentItem.ContentItemType.REGULAR,
                light,
                index,
                block.model,
                block.title,
                globalBlockIndex
            )
        }

    /**
     * Get video content items from input content list for a video playlist module.
     *
     * @param block The module from where items are to be parsed.
     * @param contents Contents to parse.
     * @return Parsed items.
     */
    private fun getContentItems(
        block: VideoPlaylistBlock,
        contents: List<VideoContentLight>
    ): List<VideoContentItem> =
        contents.mapIndexed { index, light ->
            VideoContentItem(
                if (block.model == BlockModel.VIDEO_TOP) VideoContentItem.DisplayType.TOP
                else VideoContentItem.DisplayType.HEADER,
                light,
                index,
                block.model,
                block.title,
                globalBlockIndex
            )
        }

    private fun addVideoPlaylistForTabletItems(
        contentItems: List<VideoContentItem>,
        block: VideoPlaylistBlock,
        nextBlockIsDifferent: Boolean,
        items: MutableList<PortalItemBase>
    ) {
        var mutableList = contentItems.toMutableList()

        // Leftovers from an earlier block with the same cmsUrl, possibly on a previous page, go
        // first so rows keep the feed order. The pool entry is cleared once taken.
        videoContentPool[block.cmsUrl]?.let {
            mutableList.addAll(0, it)
            videoContentPool.remove(block.cmsUrl)
        }

        // Videos are emitted in rows of three. A shorter row is emitted unless the next block is a
        // playlist with the same cmsUrl, or the block ends a page that has a next one. Then it is
        // parked in videoContentPool under this cmsUrl: for example, 7 videos at the end of such a
        // page give two rows and one pooled video.
        while (mutableList.isNotEmpty()) {

            val playlistItems = mutableList._getFirstXElements(3).toList()

            if (playlistItems.size == 3 || nextBlockIsDifferent) {
                // Consecutive rows drop the previous row's bottom margin so they stack;
                // getItemsWithCommonAds restores it when an ad follows a row.
                items.lastOrNull()?.let {
                    if (it is VideoPlaylistForTabletItem) {
                        it.putBottomMargin = false
                    }
                }

                items.add(
                    VideoPlaylistForTabletItem(
                        block.cmsUrl,
                        playlistItems,
                        // put top margin if:
                        //   is not first module
                        (items.isNotEmpty()
                                // for simple content list portal, all video playlist modules has top margin
                                && (isSimpleContentList
                                // if playlist module is a following video top item
                                || (items.lastOrNull() is VideoContentItem
                                        && (items.lastOrNull() as VideoContentItem).displayType == VideoContentItem.DisplayType.FIRST)
                                ))
                    ,
                        block.moreLink == null
                    )
                )
            } else {
                videoContentPool[block.cmsUrl] = playlistItems
            }

            // The loop ends once every video has been emitted or pooled; a pooled row is always
            // the remainder, so it never overwrites a fuller one.
            mutableList.removeAll(playlistItems)
        }
    }

    /**
     * Convert a CMS content list module to application UI model items.
     *
     * @param block The module to be parsed.
     * @param items The items where to add.
     */
    private fun convertContentListBlock(
        block: ContentListBlock,
        items: MutableList<PortalItemBase>
    ) {
        // Module title
        block.title?.let {
            when (block.model) {
                BlockModel.GALLERY,
                BlockModel.MAGAZINE,
                BlockModel.HIGHLIGHT -> {
                    // Gallery, magazine and highlight modules use the alternate title item.
                    items.add(TitleAltItem(it, null, block.skinKey, block.model))
                }
                else -> {
                    items.add(TitleItem(block.skinKey, it, true, block.model))
                }
            }
        }

        // Picto links
        if (canAddPictoLinks(globalBlockIndex)) {
            // A title followed by picto links loses its extended bottom padding. On simple lists
            // the links item gets no block index or title.
            block.pictoLinks?.let { pictoLinks ->
                (items.lastOrNull() as? TitleItem)?.extendBottomPadding = false

                if (isSimpleContentList) {
                    items.add(
                        PictoLinksItem(block.skinKey, pictoLinks, block.model)
                    )
                } else {
                    items.add(
                        PictoLinksItem(
                            block.skinKey, pictoLinks, block.model, globalBlockIndex, block.title
                        )
                    )
                }
            }
        }

        // Items
        when (block.model) {
            // These models are a single item wrapping all contents; the flags say whether no title
            // precedes it and no more link follows it.
            BlockModel.GALLERY -> items.add(
                GalleryItem(
                    block.skinKey,
                    getContentItems(block, block.items),
                    block.title == null,
                    block.moreLink == null
                )
            )
            BlockModel.MAGAZINE -> items.add(
                MagazineItem(
                    block.skinKey,
                    getContentItems(block, block.items),
                    block.title == null,
                    block.moreLink == null
                )
            )
            BlockModel.HIGHLIGHT -> items.add(
                HighlightItem(
                    block.skinKey,
                    getContentItems(block, block.items),
                    block.title == null,
                    block.moreLink == null
                )
            )
            BlockModel.HEADLINE_LIST -> block.items.forEachIndexed { index, light ->
                items.add(
                    ContentItem(
                        block.skinKey,
                        when {
                            // The first headline is always the header, whatever its display style.
                            index == 0 -> ContentItem.ContentItemType.HEADER
                            light.displayStyle == ContentLight.DisplayStyle.ALTERNATE -> ContentItem.ContentItemType.HIGHLIGHTED
                            else -> ContentItem.ContentItemType.REGULAR
                        },
                        light,
                        index,
                        block.model,
                        block.title,
                        globalBlockIndex
                    )
                )
            }
            BlockModel.PORTAL_HIGHLIGHTED -> block.items.forEachIndexed { index, light ->
                items.add(
                    ContentItem(
                        block.skinKey,
                        when {
                            // Event layout: the first item is the main header, the next two the
                            // alternate header, the rest regular.
                            index == 0 -> ContentItem.ContentItemType.EVENT_HEADER
                            index == 1 -> ContentItem.ContentItemType.EVENT_HEADER_ALT
                            index == 2 -> ContentItem.ContentItemType.EVENT_HEADER_ALT
                            else -> ContentItem.ContentItemType.REGULAR
                        },
                        light,
                        index,
                        block.model,
                        block.title,
                        globalBlockIndex
                    )
                )
            }
            BlockModel.TIMELINE -> block.items.forEachIndexed { index, light ->
                if (index < block.items.size - 1) {
                    items.add(
                        ContentItem(
                            block.skinKey,
                            ContentItem.ContentItemType.TIMELINE,
                            light,
                            index,
                            block.model,
                            block.title,
                            globalBlockIndex
                        )
                    )
                } else {
                    items.add(
                        ContentItem(
                            block.skinKey,
                            ContentItem.ContentItemType.TIMELINE_FADED,
                            light,
                            index,
                            block.model,
                            block.title,
                            globalBlockIndex
                        )
                    )
                }
            }
            else -> block.items.forEachIndexed { index, light ->
                items.add(
                    ContentItem(
                        block.skinKey,
                        if (light.displayStyle == ContentLight.DisplayStyle.ALTERNATE) ContentItem.ContentItemType.HIGHLIGHTED
                        else ContentItem.ContentItemType.REGULAR,
                        light,
                        index,
                        block.model,
                        block.title,
                        globalBlockIndex
                    )
                )
            }
        }

        // More link
        block.moreLink?.let {
            items.add(
                MoreLinkItem(
                    block.skinKey, it, block.model, block.title, globalBlockIndex
                )
            )
        }
    }

    /**
     * Convert a CMS playlist module to application UI model items.
     *
     * @param block The module to be parsed.
     * @param blockIndex The index of the block in the portal, used to show the first video apart on the initial page.
     * @param items The items where to add.
     */
    private fun convertPlaylistBlock(
        block: VideoPlaylistBlock,
        blockIndex: Int,
        nextBlock: Block?,
        isInitial: Boolean,
        items: MutableList<PortalItemBase>
    ) {
        // Module title
        block.title?.let {
            items.add(TitleItem(block.skinKey, it, true, block.model))
        }

        // Picto links
        if (canAddPictoLinks(globalBlockIndex)) {
            block.pictoLinks?.let { pictoLinks ->
                (items.lastOrNull() as? TitleItem)?.extendBottomPadding = false

                if (isSimpleContentList) {
                    items.add(
                        PictoLinksItem(block.skinKey, pictoLinks, block.model)
                    )
                } else {
                    items.add(
                        PictoLinksItem(
                            block.skinKey, pictoLinks, block.model, globalBlockIndex, block.title
                        )
                    )
                }
            }
        }

        // Items
        if (block.model == BlockModel.VIDEO_TOP) {
            items.add(
                VideoTopVideosItem(
                    getContentItems(block, block.items),
                    block.title == null,
                    block.moreLink == null
                )
            )
        } else if (!isTablet) {
            block.items.forEachIndexed { index, light ->
                items.add(
                    VideoContentItem(
                        VideoContentItem.DisplayType.HEADER,
                        light,
                        index,
                        block.model,
                        block.title,
                        globalBlockIndex
                    )
                )
            }
        } else if (isInitial && blockIndex == 0) {
            // On the first block of the initial tablet page, the first video is shown alone as
            // FIRST. The rest, minus any video equal to it, go into rows. first() needs at least
            // one video and throws NoSuchElementException on an empty block.
            val firstLight = block.items.first()
            items.add(
                VideoContentItem(
                    VideoContentItem.DisplayType.FIRST,
                    firstLight,
                    0,
                    block.model,
                    block.title,
                    globalBlockIndex
                )
            )

            // The flag is false when the next block is a playlist with the same cmsUrl, or when
            // there is no next block and another page follows; then a short row is pooled.
            addVideoPlaylistForTabletItems(
                getContentItems(
                    block,
                    block.items.filter { it != firstLight }),
                block,
                mustEmitShortRow(block, nextBlock),
                items
            )

        } else {
            addVideoPlaylistForTabletItems(
                getContentItems(block, block.items),
                block,
                mustEmitShortRow(block, nextBlock),
                items
            )
        }

        // More link
        block.moreLink?.let {
            items.add(
                MoreLinkItem(
                    block.skinKey, it, block.model, block.title, globalBlockIndex
                )
            )
        }
    }

    private fun mustEmitShortRow(block: VideoPlaylistBlock, nextBlock: Block?): Boolean =
        if (nextBlock == null) !portalHasNextPage
        else !(nextBlock is VideoPlaylistBlock && block.cmsUrl == nextBlock.cmsUrl)

    /**
     * Convert a CMS records module to application UI model items.
     *
     * @param block The module to be parsed.
     * @param items The items where to add.
     */
    private fun convertRecordsBlock(
        block: RecordsBlock,
        items: MutableList<PortalItemBase>
    ) {
        // index runs across all record sets, not per set: sets of 3 and 2 records get 0–2 and 3–4.
        var index = 0

        val recordSets = mutableListOf<RecordSetsItem.RecordSetItem>()

        block.recordSets.forEach {
            val records = mutableListOf<ContentItem>()

            it.records.forEach { record ->
                records.add(
                    ContentItem(
                        null,
                        ContentItem.ContentItemType.RECORD,
                        record, index, null, block.title, globalBlockIndex
                    )
                )
                index++
            }

            recordSets.add(
                RecordSetsItem.RecordSetItem(
                    it.title, records, it.moreLink
                )
            )
        }

        items.add(
            RecordSetsItem(
                block.title, block.subTitle, recordSets
            )
        )
    }

    private fun getItemsWithAds(items: List<PortalItemBase>, portal: Portal): List<PortalItemBase> =
        when {
            // Event portals place ads at the positions listed in portal.adElements; without that
            // list the page gets no ads, only a copy of the items.
            isEventPortal -> portal.adElements?.let {
                getItemsWithPortalAds(items, portal.url, it)
            } ?: run {
                items.toMutableList()
            }

            else -> getItemsWithCommonAds(items, portal)
        }

    /**
     * Returns a list with ads items
     *
     * @param items portal items to visit to insert ads items in between
     */
    private fun getItemsWithCommonAds(
        items: List<PortalItemBase>,
        portal: Portal
    ): List<PortalItemBase> {
        val itemsWithAds = mutableListOf<PortalItemBase>()
        items.forEachIndexed { index, item ->
            var isHandlingDfpData = true

            // An item may be preceded by an ad only if it does not follow a menu, promotion, title
            // or picto links item and is not itself a more link, so no ad splits a module from its
            // header or footer. The first item of a page is always eligible, whatever its type.
            when {
                index == 0 -> isHandlingDfpData = true
                index > 0 && items.elementAtOrNull(index - 1) != null &&
                        (items[index - 1] is MenuItem || items[index - 1] is PromotionItem ||
                                items[index - 1] is TitleItem || items[index - 1] is PictoLinksItem) ||
                        items.elementAtOrNull(index) != null && items[index] is MoreLinkItem -> isHandlingDfpData =
                    false
            }

            if (isHandlingDfpData) { // do not add ads before an item which is not a content
                val adSpacing: AdSpacing = SessionData.adSpacing

                // globalIndex carries over from earlier pages, so spacing is counted over the
                // whole feed, not per page. Each ad takes one position: with a GAM ad due at 1,
                // the ad takes 1, the first item 2, and the next item is checked at 3. A tablet
                // video row just before the ad gets its bottom margin back.
                if (shouldGamAdsBeDisplayed && portal.targeting != null && adSpacing.mustInsertDfpAd(globalIndex)) {
                    (itemsWithAds.lastOrNull() as? VideoPlaylistForTabletItem)?.apply {
                        this.putBottomMargin = true
                    }

                    addGamAdItem(itemsWithAds, gamAdIndex, portal)
                    gamAdIndex++

                    // Is ad item: increment after
                    globalIndex++
                }

                // Checked after the GAM step, with the index it already advanced, so both ad kinds
                // can land before the same item.
                if (shouldPartnerAdsBeDisplayed && mustDisplayPartnerAds && adSpacing.mustInsertPartnerAd(
                        globalIndex
                    )
                ) {
                    addPartnerAdItem(itemsWithAds, partnerAdIndex)
                    partnerAdIndex++

                    // Is ad item: increment after
                    globalIndex++
                }
            }

            itemsWithAds.add(item)

            if (isHandlingDfpData) {
                // Only items that may be preceded by an ad are counted
                globalIndex++
            }
        }

        return itemsWithAds
    }

    /**
     * Returns a list with ads items.
     *
     * @param items portal items to visit to insert ads items in between
     * @param portalUrl the portal URL
     * @param adElements the list of ad elements
     */
    private fun getItemsWithPortalAds(
        items: List<PortalItemBase>,
        portalUrl: String?,
        adElements: List<AdElement>
    ): List<PortalItemBase> {
        val itemsWithAds = mutableListOf<PortalItemBase>()

        // Keyed by displayPosition; when two elements share a position, toMap keeps the last one.
        val adElementsInGlobalIndex = adElements.map {
            it.displayPosition to it
        }.toMap()

        // An ad is looked up at the current globalIndex before each item. When its kind is
        // switched off, the position is not used up and the item itself takes it.
        items.forEach { item ->

            adElementsInGlobalIndex[globalIndex]?.let { adElement ->
                when (adElement) {
                    is GamAdElement -> {
                        if (shouldGamAdsBeDisplayed) {
                            itemsWithAds.add(
                                GamAdItem(
                                    GamAdLoader.getAdTargetingForPortal(
                                        adElement.targeting,
                                        portalUrl
                                    )
                                )
                            )
                            globalIndex++
                        }
                    }
                    is AdPartnerAdElement -> {
                        if (shouldPartnerAdsBeDisplayed && mustDisplayPartnerAds) {
                            itemsWithAds.add(AdPartnerAdItem(partnerAdIndex))
                            partnerAdIndex++
                            globalIndex++
                        }
                    }
                }
            }

            itemsWithAds.add(item)

            // Headers, menus, more links, picto links and promotions take no position, so
            // displayPosition counts only content items and ads.
            globalIndex += when (item) {
                is MenuItem, is TitleItem, is MoreLinkItem, is PictoLinksItem -> 0
                is PromotionItem -> 0
                else -> 1
            }
        }

        return itemsWithAds
    }

    /**
     * Add a GAM ad item adapted for the portal type.
     *
     * @param items The items where to add.
     * @param gamAdIndex The index of the ad.
     * @param portal The data related to the portal for ad targeting.
     */
    abstract fun addGamAdItem(
        items: MutableList<PortalItemBase>,
        gamAdIndex: Int,
        portal: Portal
    )

    /**
     * Add a AdPartnerItem.
     *
     * @param items The items where to add.
     * @param index The index of the ad.
     */
    abstract fun addPartnerAdItem(items: MutableList<PortalItemBase>, index: Int)

    /**
     * Insert multiple elements in the items of the data source if needed.
     *
     * @param items The items where to add.
     * @param portal The data related to the portal.
     */
    abstract fun injectPinnedItems(
        items: MutableList<PortalItemBase>,
        portal: Portal,
        skin: Skin?
    )

    /**
     * Injects 1 or more element into the list, based on the block index.
     *
     * @param items The items where to add.
     * @param blockIndex The global index of the block. It is used just a condition to add a module once per page if necessary.
     * @param portal The data related to the portal.
     */
    abstract fun injectSpecificItems(
        items: MutableList<PortalItemBase>,
        blockIndex: Int,
        portal: Portal,
    )

    /**
     * Whether the picto is inserted, based on implementation-dependant conditions.
     *
     * @param globalBlockIndex The global index of the block. It is used just a condition to add a module once per page if necessary.
     * @return Whether the condition is satisfied.
     */
    abstract fun canAddPictoLinks(globalBlockIndex: Int): Boolean

    /**
     * Only the last item of each page is given pageData in convertSpecificData.
     */
    override fun getKeyFromValue(item: PortalItemBase?): PageData? = item?.pageData

    override fun getPage(pageData: PageData?, pageSize: Int): LiveData<ResourceBase<Portal>> {
        return when {
            // A non-empty portal key takes priority over the URL; the first page is 1.
            this.menu is MenuPortal -> {
                if (menu.portalKey.isNotEmpty()) {
                    portalRepository.getPortalByPortalKey(this.menu.portalKey, pageData?.nextPageNumber ?: 1)
                } else {
                    portalRepository.getPortalByUrl(this.menu.url, pageData?.nextPageNumber ?: 1)
                }
            }
            // List contents are fetched by keyword, starting at targetPage.
            this.menu is MenuListContent -> portalRepository.getPortalByUrl(
                this.menu.keyword,
                pageData?.nextPageNumber ?: menu.targetPage
            )
            else -> MediatorLiveData<ResourceBase<Portal>>().also {
                // Any other menu type, or no menu, yields an error resource and no request.
                it.postValue(ResourceError("wrong menu type"))
            }
        }
    }

    override fun hasMorePagesToLoad(pageData: PageData?): Boolean {
        // A null key, as on an empty page, means there is no further page.
        return pageData != null && pageData.hasNextPage
    }

    /**
     * nextPageNumber is currentPageNumber + 1: page 3 requests page 4.
     */
    class PageData(val currentPageNumber: Int, val hasNextPage: Boolean) {
        val nextPageNumber: Int
            get() = currentPageNumber + 1
    }
}
