/*
 * Turns a paged list of portal items into many kinds of RecyclerView rows and sends user actions
 * from those rows to one listener. getItemViewType picks an integer row type from each item's
 * class and a few of its fields, getViewHolder builds the matching holder (handing this adapter in
 * as the holder's listener for most types), and bindViewHolder routes the item to the holder by
 * the holder's class. Holders that implement HotUpdatable are tracked while attached, so later
 * pushes (consent script, kiosk data, vote results, partner ads) reach rows already on screen
 * without a rebind. Nested horizontal rows share one RecycledViewPool, and their scroll offsets
 * are saved and restored through scrollPositions when the caller sets that map.
 */
package com.e_i.presse.view.contentlist.portal

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.BaseApplication
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper
import com.e_i.presse.helpers.dfpads.AdListenerBase
import com.e_i.presse.helpers.kiosk.KioskPromoHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.repository.portal.items.AdPartnerAdItem
import com.e_i.presse.repository.portal.items.AutoPromoItem
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.CtaItem
import com.e_i.presse.repository.portal.items.CustomItem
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
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.contentlist.viewholder.AdPartnerAdViewHolder
import com.e_i.presse.view.contentlist.viewholder.AdViewHolder
import com.e_i.presse.view.contentlist.viewholder.ContentCellAlternateViewHolder
import com.e_i.presse.view.contentlist.viewholder.ContentCellFolderHeaderViewHolder
import com.e_i.presse.view.contentlist.viewholder.ContentCellHeaderViewHolder
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.contentlist.viewholder.GamAdViewHolder
import com.e_i.presse.view.contentlist.viewholder.LibraMemoriaViewHolder
import com.e_i.presse.view.contentlist.viewholder.TitleAltViewHolder
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacMultiViewHolder
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacSingleViewHolder
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacViewHolderBase
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.GalleryCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.HighLightCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.MagazineCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.kioskpromo.KioskPromoViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.AdListViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.CtaViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.EntityViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.HotUpdatable
import com.e_i.presse.view.contentlist.viewholder.portal.HtmlViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.MenuViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.MoreLinkViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.PictoLinksViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.PollViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.PortalViewHolderBase
import com.e_i.presse.view.contentlist.viewholder.portal.PromotionInPortalViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.RecordSetsViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.TitleViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.content.ContentCellEventHeaderAltViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.content.ContentCellEventHeaderViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.content.ContentCellTimelineFadedViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.content.ContentCellTimelineViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video.VideoContentCellFirstViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video.VideoContentCellHeaderViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video.VideoContentCellTopViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video.VideoPlaylistCellForTabletViewHolder
import com.e_i.presse.webservice.editorial.vote.VoteResult

/**
 * Base adapter for portal screens: gamLoader supplies Google ad rows, provider supplies the width
 * used for ads, and listener of type L receives every click, scroll and paging event, because the
 * adapter implements the holders' many Listener interfaces and forwards each call to it.
 */
abstract class PortalAdapterBase<L : PortalAdapterListenerBase>(private val gamLoader: GamAdLoader, private val provider: Provider, val listener: L) :
        PagedListWithLoaderAdapterBase<PortalItemBase>(listener, DIFF_CALLBACK), PictoLinksViewHolder.Listener, ContentCellFolderHeaderViewHolder.Listener,
        ContentCellRegularViewHolder.Listener, ContentCellAlternateViewHolder.Listener, CustomCellViewHolder.Listener,
        CtaViewHolder.Listener, AdListViewHolder.Listener, EntityViewHolder.Listener, MoreLinkViewHolder.Listener,
        HtmlViewHolder.Listener, PollViewHolder.Listener, BlocAutoRedacViewHolderBase.Listener,
        KioskPromoViewHolder.Listener, LibraMemoriaViewHolder.Listener, RecordSetsViewHolder.Listener,
        AdPartnerHelper.Listener, VideoContentCellTopViewHolder.Listener, VideoPlaylistCellForTabletViewHolder.Listener {

    /**
     * Supplies the width passed to gamLoader when a GAM ad loads and to AdListViewHolder when it
     * is created.
     */
    interface Provider {
        val availableWidth: Int
    }

    /**
     * Each row type below must have its own branch in getViewHolder; a value with no branch falls
     * back to a regular content cell there.
     */
    companion object {
        private const val MENU_TYPE = 0
        private const val PICTO_LINKS_TYPE = 1
        private const val PROMOTION_TYPE = 2
        private const val TITLE_TYPE = 3
        private const val TITLE_ALT_TYPE = 4
        private const val MORE_LINK_TYPE = 5

        private const val CONTENT_HEADER_TYPE = 6
        private const val CONTENT_HEADER_NO_IMAGE_TYPE = 7
        private const val CONTENT_HEADER_FOLDER_TYPE = 8
        private const val CONTENT_HEADER_FOLDER_NO_IMAGE_TYPE = 9
        private const val CONTENT_EVENT_HEADER_TYPE = 10
        private const val CONTENT_EVENT_HEADER_ALT_TYPE = 11
        private const val CONTENT_TIMELINE_TYPE = 12
        private const val CONTENT_TIMELINE_FADED_TYPE = 13
        private const val CONTENT_HIGHLIGHTED_TYPE = 14
        private const val CONTENT_REGULAR_TYPE = 15

        private const val MAGAZINE_TYPE = 16
        private const val GALLERY_TYPE = 17
        private const val CTA_TYPE = 18
        private const val HTML_TYPE = 19
        private const val ENTITY_TYPE = 20
        private const val POLL_TYPE = 21
        private const val RECORDS_TYPE = 22
        private const val AD_LIST_TYPE = 23

        private const val AUTO_PROMO_SINGLE_TYPE = 24
        private const val AUTO_PROMO_DOUBLE_TYPE = 25
        private const val KIOSK_PROMO_TYPE = 26
        private const val LIBRA_MEMORIA_TYPE = 27
        private const val GAM_AD_TYPE = 28
        private const val GAM_AD_TYPE_NO_SEPARATOR = 29
        private const val PARTNER_AD_TYPE = 30
        private const val VIDEO_CONTENT_FIRST = 31
        private const val VIDEO_CONTENT_HEADER = 32
        private const val VIDEO_PLAYLIST = 33
        private const val TOP_VIDEOS = 34
        private const val HIGHLIGHT = 35

        /**
         * Items count as the same row when they are equal; whether a same row needs rebinding is
         * left to the item's own areContentTheSame.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PortalItemBase>() {
            override fun areItemsTheSame(oldItem: PortalItemBase,
                                         newItem: PortalItemBase): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: PortalItemBase,
                                            newItem: PortalItemBase): Boolean {
                return oldItem.areContentTheSame(newItem)
            }
        }
    }

    /**
     * Holds only holders that are attached right now: added in onViewAttachedToWindow, removed in
     * onViewDetachedFromWindow. Pushes that iterate it reach visible rows only; rows bound later
     * get the current state from bindViewHolder instead.
     */
    private val hotUpdatableHolders: MutableList<HotUpdatable> = ArrayList()
    /**
     * Setting the loader re-runs checkPartnerAds, so partner ad rows that were attached before a
     * loader existed can get their ad.
     */
    internal var adPartnerLoader: AdPartnerHelper.Loader? = null
        set(value) {
            field = value

            checkPartnerAds()
        }
    /**
     * Read once from the application in init and used to give each content row its history state
     * when bound.
     */
    val historyStateHelper: NavigationHistoryHelper

    /**
     * A non-null script is pushed at once to attached HTML rows and is also applied on every later
     * HTML bind; setting null only stores null, so attached rows keep whatever script they already
     * had.
     */
    var consentJavaScript: String? = null
        set(value) {
            field = value

            if (value != null) {
                hotUpdatableHolders.filterIsInstance<HtmlViewHolder>().forEach { it.setConsentJavaScript(value) }
            }
        }

    /**
     * Partner ads are only requested while this is true; switching it to true retries attached
     * partner rows that still have no ad, while switching to false leaves bound ads in place.
     */
    var displayedOnScreen = false
        set(value) {
            field = value

            if (value) checkPartnerAds()
        }

    /**
     * Stays null until setKioskPromoData is called, and a kiosk row bound before then receives
     * null.
     */
    private var kioskPromoData: KioskPromoHelper.KioskPromoData? = null
    /**
     * Maps a row's adapter position to the scroll offset of its nested list; when null, offsets
     * are neither saved nor restored and every nested list starts at 0.
     */
    var scrollPositions: HashMap<Int, Int>? = null

    /**
     * Equal data, compared with !=, is ignored; new data is stored and rebinds only the first
     * attached kiosk row, others picking it up on their next bind.
     */
    fun setKioskPromoData(kioskPromoData: KioskPromoHelper.KioskPromoData) {
        if (this.kioskPromoData != kioskPromoData) {
            this.kioskPromoData = kioskPromoData
            hotUpdatableHolders.filterIsInstance<KioskPromoViewHolder>().firstOrNull()?.bind(this.kioskPromoData)
        }
    }

    /**
     * One pool shared by every nested list (folder headers, video playlist, top videos, highlight,
     * magazine, gallery), so their inner views can be reused across rows.
     */
    private val sharedPool = RecyclerView.RecycledViewPool()

    /**
     * The history helper comes from the application singleton, so the application must exist
     * before an adapter is built.
     */
    init {
        historyStateHelper = BaseApplication
                .getApplication()
                .navigationHistoryHelper
    }

    /**
     * Dispatches on the holder's class first, then checks the item's class; a holder and item that
     * don't match are left unbound without error. Branch order matters: EntityViewHolder is tested
     * before PortalViewHolderBase, so it always takes its own path.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: PortalItemBase) {
        if (holder is EntityViewHolder) {
            if (item is EntityItem) {
                // Only the first row of the list may drop its title, and only when the entity's
                // title is null or empty; any other position uses the normal bind.
                if (position == 0) {
                    val title = item.title
                    if (title == null || title.isEmpty()) {
                        holder.bindViewWithoutTitle(item)
                    } else {
                        holder.bind(item)
                    }
                } else {
                    holder.bind(item)
                }
            }
        } else if (holder is PortalViewHolderBase<*>) {
            holder.bind(item)

            // Applying the script on bind covers HTML rows that were off screen when
            // consentJavaScript was pushed to attached holders.
            if (holder is HtmlViewHolder) {
                consentJavaScript?.let {
                    holder.setConsentJavaScript(it)
                }
            } else if (holder is VideoContentCellHeaderViewHolder) {
                // The click reads holder.adapterPosition when tapped, not the bind-time position,
                // so it stays correct after rows above it move.
                holder.itemView.setOnClickListener {
                    listener.userHasClickedOnVideoContent(holder.adapterPosition)
                }
            }
        } else if (holder is ContentCellRegularViewHolder) {
            if (item is ContentItem) {
                // Because && binds tighter than ||, this reads as: first row, or just after a
                // title or more-link row, or just after a picto-links row that is not itself at
                // index 0. Example: [Menu, PictoLinks, Content] gives position 2 with picto links
                // before it, so no separator; [PictoLinks, Content] gives position 1, which fails
                // every test, so the separator is drawn.
                if (position == 0 || position > 0 && (getItem(position - 1) is TitleItem || getItem(position - 1) is MoreLinkItem) ||
                        position > 1 && getItem(position - 1) is PictoLinksItem) {
                    holder.bindWithNoSeparator(item.content, historyStateHelper.getContentHistoryState(item.content), item.blockModel, item.skinKey)
                } else {
                    holder.bind(item.content, historyStateHelper.getContentHistoryState(item.content), item.blockModel, item.skinKey)
                }

                // Faded timeline items get no click listener here, so tapping them opens nothing
                // through this path.
                if (item.itemType != ContentItem.ContentItemType.TIMELINE_FADED) {
                    holder.itemView.setOnClickListener {
                        listener.userHasClickedOnContent(holder.adapterPosition)
                    }
                }
            }
        } else if (holder is CustomCellViewHolder<*, *, *>) {
            when {
                // Each custom holder binds only when its paired item type matches. The nested
                // offset is looked up by the holder's current adapter position, e.g.
                // scrollPositions {4: 120} restores a holder at position 4 to 120, while a missing
                // map or key gives 0.
                item is CustomItem<*> -> when {
                    holder is VideoContentCellTopViewHolder -> {
                        if (item is VideoTopVideosItem) {
                            val scrollPosition = scrollPositions?.get(holder.adapterPosition) ?: 0
                            holder.bind(item, scrollPosition, item.skinKey)
                        }
                    }
                    holder is VideoPlaylistCellForTabletViewHolder -> {
                        if (item is VideoPlaylistForTabletItem) {
                            val scrollPosition = scrollPositions?.get(holder.adapterPosition) ?: 0
                            holder.bind(item, scrollPosition, item.skinKey)
                        }
                    }
                    holder is GalleryCellViewHolder -> {
                        if (item is GalleryItem) {
                            val scrollPosition = scrollPositions?.get(holder.adapterPosition) ?: 0
                            holder.bind(item, scrollPosition, item.skinKey)
                        }
                    }
                    holder is MagazineCellViewHolder -> {
                        if (item is MagazineItem) {
                            val scrollPosition = scrollPositions?.get(holder.adapterPosition) ?: 0
                            holder.bind(item, scrollPosition, item.skinKey)
                        }
                    }
                    holder is HighLightCellViewHolder -> {
                        if (item is HighlightItem) {
                            val scrollPosition = scrollPositions?.get(holder.adapterPosition) ?: 0
                            holder.bind(item, scrollPosition, item.skinKey)
                        }
                    }
                }
            }
        } else if (holder is BlocAutoRedacViewHolderBase) {
            if (item is AutoPromoItem) {
                holder.bind(item.contents)
            }
        } else if (holder is LibraMemoriaViewHolder) {
            if (item is LibraMemoriaItem) {
                holder.bind(item.editionRelativeBaseUrl)
            }
        } else if (holder is KioskPromoViewHolder) {
            // The kiosk row ignores the item's own data and binds the adapter-wide kioskPromoData,
            // which may still be null.
            holder.bind(kioskPromoData)
        } else if (holder is AdViewHolder) {
            when {
                // Only an ad holder that is also a LoadingListener triggers a load; it is passed
                // to gamLoader as the callback along with position, the item's targeting and the
                // current width, and gets bound with the returned value.
                item is GamAdItem -> {
                    if (holder is AdListenerBase.LoadingListener) {
                        holder.bind(gamLoader.loadAdAtPosition(position, item.targeting, provider.availableWidth, holder))
                    }
                }
                item is AdPartnerAdItem -> {
                    // While the screen is not displayed the row stays unbound; checkPartnerAds
                    // fills it once displayedOnScreen turns true or a loader is set. A null loader
                    // binds null.
                    if (displayedOnScreen) holder.bind(adPartnerLoader?.getAd(this, item.index))
                }
            }
        }

        // Runs after whichever branch handled the row, even one that bound nothing, so any item
        // carrying pageData always reports itself to the listener.
        if (item.pageData != null) {
            listener.lastContentOfPageHasBeenBound(position)
        }
    }

    /**
     * Order of the branches matters: TitleAltItem is tested before TitleItem, so an item matching
     * both gets TITLE_ALT_TYPE. An AutoPromoItem with more than one content gets the double layout
     * and one with 0 or 1 gets the single layout; unknown item classes fall back to a regular
     * content cell.
     */
    override fun getItemViewType(position: Int, item: PortalItemBase): Int {
        when (item) {
            is MenuItem -> return MENU_TYPE
            is PictoLinksItem -> return PICTO_LINKS_TYPE
            is PromotionItem -> return PROMOTION_TYPE
            is TitleAltItem -> return TITLE_ALT_TYPE
            is TitleItem -> return TITLE_TYPE
            is MoreLinkItem -> return MORE_LINK_TYPE
            is ContentItem -> {
                when (item.itemType) {
                    ContentItem.ContentItemType.HEADER -> {
                        // Folder and image presence give four header layouts, e.g. a folder with
                        // no image yields CONTENT_HEADER_FOLDER_NO_IMAGE_TYPE.
                        return if (item.content.folder != null) {
                            if (item.content.image != null) CONTENT_HEADER_FOLDER_TYPE else CONTENT_HEADER_FOLDER_NO_IMAGE_TYPE
                        } else {
                            if (item.content.image != null) CONTENT_HEADER_TYPE else CONTENT_HEADER_NO_IMAGE_TYPE
                        }
                    }
                    ContentItem.ContentItemType.EVENT_HEADER -> return CONTENT_EVENT_HEADER_TYPE
                    ContentItem.ContentItemType.EVENT_HEADER_ALT -> return CONTENT_EVENT_HEADER_ALT_TYPE
                    ContentItem.ContentItemType.TIMELINE -> return CONTENT_TIMELINE_TYPE
                    ContentItem.ContentItemType.TIMELINE_FADED -> return CONTENT_TIMELINE_FADED_TYPE
                    ContentItem.ContentItemType.HIGHLIGHTED -> return CONTENT_HIGHLIGHTED_TYPE
                    else -> return CONTENT_REGULAR_TYPE
                }
            }
            is VideoContentItem -> {
                // Only the FIRST display type uses the first-video layout; every other display
                // type uses the header layout.
                return if (item.displayType == VideoContentItem.DisplayType.FIRST) {
                    VIDEO_CONTENT_FIRST
                } else {
                    VIDEO_CONTENT_HEADER
                }
            }
            is VideoTopVideosItem -> return TOP_VIDEOS
            is VideoPlaylistForTabletItem -> return VIDEO_PLAYLIST
            is HighlightItem -> return HIGHLIGHT
            is MagazineItem -> return MAGAZINE_TYPE
            is GalleryItem -> return GALLERY_TYPE
            is CtaItem -> return CTA_TYPE
            is HtmlItem -> return HTML_TYPE
            is EntityItem -> return ENTITY_TYPE
            is PollItem -> return POLL_TYPE
            is RecordSetsItem -> return RECORDS_TYPE
            is AdListItem -> return AD_LIST_TYPE
            is AutoPromoItem -> return if (item.contents.size > 1) AUTO_PROMO_DOUBLE_TYPE else AUTO_PROMO_SINGLE_TYPE
            is KioskPromoItem -> return KIOSK_PROMO_TYPE
            is LibraMemoriaItem -> return LIBRA_MEMORIA_TYPE
            is GamAdItem -> {
                try {
                    val previousItem = getItem(position - 1)
                    // A GAM ad placed directly after a first-layout video is drawn without its
                    // separator; any other predecessor, including a failed lookup of position - 1
                    // at the list start, keeps the separator.
                    if (previousItem is VideoContentItem && previousItem.displayType == VideoContentItem.DisplayType.FIRST) {
                        return GAM_AD_TYPE_NO_SEPARATOR
                    }
                } catch (e: Exception) {
                    // nothing to do as we only try to see if the previous item is the first video, that will resolve to false on any exception
                }
                return GAM_AD_TYPE
            }
            is AdPartnerAdItem -> return PARTNER_AD_TYPE
            else -> return CONTENT_REGULAR_TYPE
        }
    }

    /**
     * Most holders receive this adapter as their listener, which is why it implements all their
     * Listener interfaces; nested-list holders also get sharedPool.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TITLE_TYPE -> TitleViewHolder.newInstance(parent)
            TITLE_ALT_TYPE -> TitleAltViewHolder.newInstance(parent)
            CONTENT_HEADER_TYPE -> ContentCellHeaderViewHolder.newInstance(parent, this)
            CONTENT_HEADER_NO_IMAGE_TYPE -> ContentCellHeaderViewHolder.newInstanceNoImage(parent, this)
            // The folder header's inner list draws its views from the pool shared with the other
            // nested rows.
            CONTENT_HEADER_FOLDER_TYPE -> ContentCellFolderHeaderViewHolder.newInstance(parent, this, sharedPool)
            CONTENT_HEADER_FOLDER_NO_IMAGE_TYPE -> ContentCellFolderHeaderViewHolder.newInstanceNoImage(parent, this, sharedPool)
            CONTENT_EVENT_HEADER_TYPE -> ContentCellEventHeaderViewHolder.newInstance(parent, this)
            CONTENT_EVENT_HEADER_ALT_TYPE -> ContentCellEventHeaderAltViewHolder.newInstance(parent, this)
            CONTENT_TIMELINE_TYPE -> ContentCellTimelineViewHolder.newInstance(parent, this)
            CONTENT_TIMELINE_FADED_TYPE -> ContentCellTimelineFadedViewHolder.newInstance(parent, this)
            CONTENT_HIGHLIGHTED_TYPE -> ContentCellAlternateViewHolder.newInstance(parent, this)
            CONTENT_REGULAR_TYPE -> ContentCellRegularViewHolder.newInstance(parent, this)
            VIDEO_CONTENT_FIRST -> VideoContentCellFirstViewHolder.newInstance(parent)
            VIDEO_CONTENT_HEADER -> VideoContentCellHeaderViewHolder.newInstance(parent)
            VIDEO_PLAYLIST -> VideoPlaylistCellForTabletViewHolder.newInstance(parent, this, sharedPool)
            TOP_VIDEOS -> VideoContentCellTopViewHolder.newInstance(parent, this, sharedPool)
            HIGHLIGHT -> HighLightCellViewHolder.newInstance(parent, this, sharedPool)
            MAGAZINE_TYPE -> MagazineCellViewHolder.newInstance(parent, this, sharedPool)
            GALLERY_TYPE -> GalleryCellViewHolder.newInstance(parent, this, sharedPool)
            MORE_LINK_TYPE -> MoreLinkViewHolder.newInstance(parent, this)
            CTA_TYPE -> CtaViewHolder.newInstance(parent, this)
            HTML_TYPE -> HtmlViewHolder.newInstance(parent, this)
            MENU_TYPE -> MenuViewHolder.newInstance(parent, this)
            PROMOTION_TYPE -> PromotionInPortalViewHolder.newInstance(parent)
            ENTITY_TYPE -> EntityViewHolder.newInstance(parent, this)
            PICTO_LINKS_TYPE -> PictoLinksViewHolder.newInstance(parent, this)
            POLL_TYPE -> PollViewHolder.newInstance(parent, this)
            RECORDS_TYPE -> RecordSetsViewHolder.newInstance(parent, this)
            // The width is read once when the holder is created, so later width changes don't
            // reach existing ad list holders.
            AD_LIST_TYPE -> AdListViewHolder.newInstance(parent, provider.availableWidth, this)
            AUTO_PROMO_SINGLE_TYPE -> BlocAutoRedacSingleViewHolder.newInstance(parent, this)
            AUTO_PROMO_DOUBLE_TYPE -> BlocAutoRedacMultiViewHolder.newInstance(parent, this)
            KIOSK_PROMO_TYPE -> KioskPromoViewHolder.newInstance(parent, this)
            LIBRA_MEMORIA_TYPE -> LibraMemoriaViewHolder.newInstance(parent, this)
            GAM_AD_TYPE -> GamAdViewHolder.newInstance(parent)
            GAM_AD_TYPE_NO_SEPARATOR -> GamAdViewHolder.newInstanceNoSeparator(parent)
            PARTNER_AD_TYPE -> AdPartnerAdViewHolder.newInstance(parent)
            else -> return ContentCellRegularViewHolder.newInstance(parent, this)
        }
    }

    /**
     * Tracks HotUpdatable holders while they are visible so pushed updates can find them.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is HotUpdatable) hotUpdatableHolders.add(holder)
    }

    /**
     * Untracking on detach keeps pushes from reaching recycled holders that now show other items
     * or none.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is HotUpdatable) hotUpdatableHolders.remove(holder)
    }

    /**
     * Retries partner ads for attached rows that have none yet. A holder's position must lie in
     * [0, itemCount), which also excludes the -1 a holder reports when it has no position, and the
     * item there must still be an AdPartnerAdItem before an ad is requested, and only while
     * displayedOnScreen.
     */
    private fun checkPartnerAds() {
        hotUpdatableHolders.filterIsInstance<AdPartnerAdViewHolder>().also { partners ->
            partners.filterNot { it.hasAd }.forEach {
                if (itemCount > it.adapterPosition && it.adapterPosition >= 0) {
                    (getItem(it.adapterPosition) as? AdPartnerAdItem)?.run {
                        if (displayedOnScreen) it.bind(adPartnerLoader?.getAd(this@PortalAdapterBase, this.index))
                    }
                }
            }
        }
    }

    /** The methods below are used to glue with the PortalAdapterListenerBase **/
    override fun disableParentListScroll(value: Boolean) {
        // Lets a nested holder stop the outer list from scrolling while the user interacts with
        // it.
        listener.disableListScroll(value)
    }

    /**
     * A CTA with a null or empty url is dropped and never reaches the listener.
     */
    override fun handleCtaClick(blocTitle: String?, ctaLabel: String?, url: String?, blockIndex: Int) {
        if (url != null && url.isNotEmpty()) {
            listener.userHasClickedOnGenericModule(blocTitle, ctaLabel, url, blockIndex)
        }
    }

    override fun userHasClickedOnAlternateContentSeeAll(position: Int, title: String) {
        listener.userHasClickedOnAlternateContentSeeAll(position, title)
    }

    override fun userHasClickedOnCmpAuthorizeAll() {
        listener.userHasClickedOnCmpAuthorizeAll()
    }

    override fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>) {
        listener.userHasClickedOnCmpAuthorizeExternalContent(purposeIds, vendorIds)
    }

    override fun userHasClickedOnCmpShowNotice() {
        listener.userHasClickedOnCmpShowNotice()
    }

    /**
     * The holder reports (inner position, row position) but the listener takes the row first, so
     * the arguments are swapped; the folder, read-later and video handlers below swap the same
     * way.
     */
    override fun userHasClickedOnCustomCellContent(position: Int, parentPosition: Int) {
        listener.userHasClickedOnContent(parentPosition, position)
    }

    /**
     * Same swap: row position first, then the index inside the nested list, then the selected
     * state.
     */
    override fun userHasClickedOnCustomCellReadLater(position: Int, parentPosition: Int, isSelected: Boolean) {
        listener.userHasClickedOnReadLaterButton(parentPosition, position, isSelected)
    }

    override fun userHasClickedOnEntity(position: Int, subPosition: Int) {
        listener.userHasClickedOnEntity(position, subPosition)
    }

    override fun userHasClickedOnFolderContent(position: Int, parentPosition: Int) {
        listener.userHasClickedOnContent(parentPosition, position)
    }

    override fun userHasClickedOnFolderReadLater(position: Int, parentPosition: Int, isSelected: Boolean) {
        listener.userHasClickedOnReadLaterButton(parentPosition, position, isSelected)
    }

    /**
     * Folder "read more" is handled as a plain link on the folder row's position.
     */
    override fun userHasClickedOnFolderReadMore(position: Int) {
        listener.userHasClickedOnLink(position)
    }

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {
        listener.userHasClickedOnGoToLibra(editionRelativeBaseUrl)
    }

    /**
     * HTML links and organic content both end as a link opened by url.
     */
    override fun userHasClickedOnHtmlLink(url: String) {
        listener.userHasClickedOnLink(url)
    }

    override fun userHasClickedOnKioskPromoGoToKiosk(buttonText: String) {
        listener.userHasClickedOnKioskPromoGoToKiosk(buttonText)
    }

    override fun userHasClickedOnKioskPromoItemCancelButton(position: Int) {
        listener.userHasClickedOnKioskPromoItemCancelButton(position)
    }

    override fun userHasClickedOnKioskPromoProduct(position: Int) {
        listener.userHasClickedOnKioskPromoProduct(position)
    }

    override fun userHasClickedOnLink(position: Int) {
        listener.userHasClickedOnLink(position)
    }

    override fun userHasClickedOnLink(position: Int, subPosition: Int) {
        listener.userHasClickedOnLink(position, subPosition)
    }

    override fun userHasClickedOnOrganicContent(url: String) {
        listener.userHasClickedOnLink(url)
    }

    /**
     * A read-later tap on a top-level row passes null as sub-position, telling the listener there
     * is no nested index.
     */
    override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
        listener.userHasClickedOnReadLaterButton(position, null, isSelected)
    }

    /**
     * Records are opened as content, with the record's index as sub-position.
     */
    override fun userHasClickedOnRecord(position: Int, subPosition: Int) {
        listener.userHasClickedOnContent(position, subPosition)
    }

    override fun userHasClickedOnVideoContent(position: Int, parentPosition: Int) {
        listener.userHasClickedOnVideoContent(parentPosition, position)
    }

    /**
     * Forwards the chosen option index of the poll at this position.
     */
    override fun userHasClickedOnVote(position: Int, optionPosition: Int) {
        listener.userHasClickOnVoteOption(position, optionPosition)
    }

    /**
     * Seeing the vote results is handled as a link on the poll row's position.
     */
    override fun userHasClickedToSeeVote(position: Int) {
        listener.userHasClickedOnLink(position)
    }

    /**
     * The offset is stored before forwarding so a later rebind of the same position restores it;
     * with no map set only the listener hears of it.
     */
    override fun userHasScrolled(position: Int, scrollPosition: Int) {
        scrollPositions?.put(position, scrollPosition)
        listener.userHasNestedScrolled(position, scrollPosition)
    }

    override fun userHasScrolledKioskPromo() {
        listener.userHasScrolledKioskPromo()
    }

    /**
     * Every attached poll row receives the saved vote along with pollKey; poll rows off screen
     * don't receive it.
     */
    fun voteHasBeenSaved(pollKey: String, voteResult: VoteResult) {
        hotUpdatableHolders.filterIsInstance<PollViewHolder>().forEach {
            it.voteHasBeenSaved(pollKey, voteResult)
        }
    }
}
