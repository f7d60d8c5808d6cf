/*
 * Shows a portal as a paged list of blocks in a vertically scrolling RecyclerView, connecting a
 * subclass-supplied view model and adapter and passing the adapter's clicks on to a host listener
 * after tagging analytics. onCreateView builds the list, its scroll-lockable layout manager and
 * the adapter. onViewCreated then creates the view model, observes its LiveData and calls
 * refresh(false). Click callbacks turn an adapter (position, subPosition) pair into an item of the
 * view model's current paged list through getContent, getLink, getVideoContent and similar
 * lookups, tag the event, then call the listener. Ad loaders follow the fragment lifecycle, and
 * scroll events drive pagination and kiosk-promo display tags. View-bound state exists only
 * between onCreateView and onDestroyView.
 */
package com.e_i.presse.view.contentlist.portal

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper
import com.e_i.presse.helpers.kiosk.KioskPromoHelper
import com.e_i.presse.helpers.evdarix.EvdarixHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.CtaItem
import com.e_i.presse.repository.portal.items.CustomItem
import com.e_i.presse.repository.portal.items.EntityItem
import com.e_i.presse.repository.portal.items.GalleryItem
import com.e_i.presse.repository.portal.items.HighlightItem
import com.e_i.presse.repository.portal.items.KioskPromoItem
import com.e_i.presse.repository.portal.items.MagazineItem
import com.e_i.presse.repository.portal.items.MenuItem
import com.e_i.presse.repository.portal.items.MoreLinkItem
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.repository.portal.items.PollItem
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.repository.portal.items.RecordSetsItem
import com.e_i.presse.repository.portal.items.VideoContentItem
import com.e_i.presse.repository.portal.items.VideoPlaylistForTabletItem
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase
import com.e_i.presse.view.common.MessageDialog
import com.e_i.presse.view.home.MainActivity
import com.e_i.presse.view.kiosk.KioskUtils
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.JvmField

/**
 * Subclasses provide the view model, the adapter and the title display through the abstract
 * factory methods; L is the host callback type reached through listener.
 */
abstract class PortalFragmentBase<V : PortalFragmentViewModelBase, A : PortalAdapterBase<*>, L : PortalFragmentBase.Listener>
    : SwipeRefreshWithLoaderFragmentBase<L>(), PortalAdapterListenerBase, PortalAdapterBase.Provider, KioskDownloadHelper.Listener {

    /**
     * Callbacks for the host: this fragment only resolves items and tags events, and leaves every
     * navigation to the listener.
     */
    interface Listener : FragmentBaseListener {

        fun userHasClickedOnReadLaterButton(contentLight: ContentLight)

        fun userHasClickedOnVideoContent(videos: List<VideoContentLight>, position: Int)
        fun userHasClickedOnLink(link: String, title: String)
        fun userHasClickedOnLink(link: Link)
        fun userHasClickedOnGenericModule(url: String)
        fun userHasClickedOnContent(contents: List<ContentLight>, position: Int, userPath: UserPath)
        fun userHasClickedOnGoToKiosk()
        fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String)
        fun userHasClickedOnConfidentialitySettings()
        fun launchReader(edition: DownloadedPdfProduct)
    }

    @JvmField
    protected var adPartnerLoader: AdPartnerHelper.Loader? = null

    /**
     * Assigned in onCreateView and cleared in onDestroyView; every use is null-safe because
     * callbacks can arrive outside that window.
     */
    var recyclerView: RecyclerView? = null

    private var adapter: A? = null
    /**
     * Only read through getGamLoaderHelper, which creates it on demand; onDestroyView nulls it, so
     * a later lifecycle call builds a fresh loader.
     */
    private var gamLoaderHelper: GamAdLoader? = null

    var viewModel: V? = null

    var menu: MenuBase? = null

    /**
     * Last value from setUserVisibleHint, copied into the adapter in onCreateView because the
     * visibility hint can arrive before the adapter exists.
     */
    private var isScreenVisible: Boolean = false

    /**
     * Read on every canScrollVertically call of the layout manager, so changing it through
     * disableListScroll takes effect at once without replacing the layout manager.
     */
    private var recyclerViewCanScroll = true

    /**
     * Position of the last item of a page that still waits for its pagination tag; 0 means none
     * pending, so handleScrollChange can never tag a page whose last item is at position 0.
     */
    private var lastContentOfPagePosition = 0

    /**
     * Width in dp, taken from the measured list, or from the screen when the list is missing or
     * not yet measured; e.g. 1080 px at density 2.625 gives 411.
     */
    override val availableWidth: Int
        get() {
            val density = resources.displayMetrics.density
            val fragmentWidth  = recyclerView?.let {
                if (it.measuredWidth != 0) it.measuredWidth
                else Resources.getSystem().displayMetrics.widthPixels
            } ?: Resources.getSystem().displayMetrics.widthPixels
            return ((fragmentWidth / density).toInt())}

    override fun getFragmentLayout(): Int = R.layout.fragment_content_list

    override fun getSwipeRefreshLayout(): Int = R.id.content_list_swiperefreshlayout

    override fun getLoadingView(): Int = R.id.loading_view

    override fun getNetworkErrorView(): Int = R.id.no_network_view

    override fun getNoDataView(): Int = R.id.no_data_view

    abstract fun createViewModel(): V

    abstract fun createAdapter(gamLoaderHelper: GamAdLoader, provider: PortalAdapterBase.Provider): A

    abstract fun setPortalTitle(portalTitle: String)

    /**
     * Tags the screen only while the fragment is the one shown to the user; setUserVisibleHint
     * calls this again when it becomes visible.
     */
    override fun handleAnalyticsTag() {
        if (userVisibleHint) {
            viewModel?.tagScreen()
        }
    }

    /**
     * Records a page-end position unless the view model already tagged it; a later bind overwrites
     * an earlier pending position, and handleScrollChange consumes it.
     */
    override fun lastContentOfPageHasBeenBound(position: Int) {
        viewModel?.let{
            if (!it.hasLastContentOfPagePositionBeenTagged(position)) {
                lastContentOfPagePosition = position
            }
        }
    }

    /**
     * Ad loaders are notified before the base class handles the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        getGamLoaderHelper().onConfigurationChanged(newConfig)
        adPartnerLoader?.onConfigurationChanged()

        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            recyclerView = it.findViewById(R.id.content_list_recyclerview)

            // The anonymous layout manager asks the flag each time instead of caching it, which is
            // what lets disableListScroll lock and unlock scrolling.
            recyclerView?.let { contentListRecyclerView ->
                contentListRecyclerView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {

                    override fun canScrollVertically(): Boolean {
                        return recyclerViewCanScroll
                    }
                }
            }

            // The fragment acts as the adapter's Provider, and the adapter is told straight away
            // whether the screen is visible.
            recyclerView?.let { recyclerView ->
                adapter = createAdapter(getGamLoaderHelper(), this).apply {
                    displayedOnScreen = isScreenVisible

                    recyclerView.adapter = this
                }
            }

            context?.let { recyclerView?.setBackgroundColor(ContextCompat.getColor(it, R.color.background_02)) }

            // Every scroll step runs handleScrollChange, which handles pagination tagging, the
            // kiosk promo tag and the subclass hook.
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    handleScrollChange()
                }
            })
        }

        // This path is sent with every content click to userHasClickedOnContent on the listener.
        userPath = UserPath.LIST

        return view
    }

    /**
     * Undoes what onViewCreated and onCreateView set up. The kiosk listener is removed first, and
     * getGamLoaderHelper() creates a loader just to destroy it if none existed.
     */
    override fun onDestroyView() {
        KioskDownloadHelper.removeListener(this)

        viewModel = null

        adapter = null
        recyclerView = null

        getGamLoaderHelper().onDestroy()
        adPartnerLoader?.onDestroy()

        gamLoaderHelper = null
        adPartnerLoader = null

        super.onDestroyView()
    }

    override fun onPause() {
        getGamLoaderHelper().onPause()

        super.onPause()
    }

    /**
     * A pull-to-refresh forces a reload and rearms the kiosk promo display tag, so the promo can
     * be tagged again once it scrolls into view.
     */
    override fun onRefresh() {
        refresh(true)

        kioskPromoWasTagged = false
    }

    override fun onResume() {
        getGamLoaderHelper().onResume()

        super.onResume()
    }

    /**
     * Subclass hook, called at the end of every handleScrollChange.
     */
    abstract fun onScrollChange()

    /**
     * Order matters: the adapter already exists from onCreateView, so it gets the scroll positions
     * before any data. Observers use viewLifecycleOwner so they stop with the view. refresh(false)
     * comes last so every observer is registered before loading starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        KioskDownloadHelper.addListener(this)

        viewModel = createViewModel()

        viewModel?.let { fragmentViewModel ->
            adapter?.scrollPositions = fragmentViewModel.scrollPositions

            fragmentViewModel.pagedList.observe(viewLifecycleOwner, Observer { pagedList ->
                adapter?.submitList(pagedList)
            })

            // Each specification sets the title and builds a new ad-partner loader, in LIST mode
            // for simple lists and HEADLINE mode otherwise, bound to the page URL and this list.
            // The kiosk promo refresh runs even when the specification is null.
            fragmentViewModel.portalSpecificationLiveData.observe(viewLifecycleOwner, Observer {
                it?.title?.let { title -> setPortalTitle(title) }

                it?.let {
                    val mode = if (it.isSimpleList) AdPartnerHelper.Mode.LIST else AdPartnerHelper.Mode.HEADLINE
                    adPartnerLoader = AdPartnerHelper.getLoader(context, mode)
                    adPartnerLoader?.let { adPartnerHelper ->
                        adPartnerHelper.setScreenUrl(it.url)
                        adPartnerHelper.setRecyclerView(recyclerView)
                    }
                    adapter?.adPartnerLoader = adPartnerLoader
                }
                viewModel?.refreshKioskPromo(true)
            })

            fragmentViewModel.consentJavaScriptLiveData.observe(viewLifecycleOwner, Observer {
                adapter?.consentJavaScript = it
            })

            // A success that carries data updates the poll in the adapter; a failure or a null
            // result shows the generic error toast.
            fragmentViewModel.voteHasBeenHandled.observe(viewLifecycleOwner, Observer {
                if (it?.isSuccess == true) {
                    it.data?.let { data ->
                        adapter?.voteHasBeenSaved(data.first, data.second)
                    }
                } else {
                    Toast.makeText(context, R.string.inapp_message_error, Toast.LENGTH_SHORT).show()
                }
            })

            // Null promo values are ignored, so the adapter keeps the last promo data it received.
            fragmentViewModel.kioskPromoHelper?.kioskPromoLiveData?.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    adapter?.setKioskPromoData(it)
                }
            })
        }

        // An object, not a lambda: a lambda capturing nothing is one shared instance, which LiveData refuses for
        // the next portal page's lifecycle.
        KioskDownloadHelper.productIsDownloadingLiveData.observe(viewLifecycleOwner, object : Observer<DownloadProduct<*>?> {
            override fun onChanged(it: DownloadProduct<*>?) {
                if (it != null) {
                    KioskDownloadHelper.setProductDownloading(it)
                }
            }
        })

        // The initial and further load-state observers drive the loading, error and no-data views
        // of the base class.
        viewModel?.let { fragmentViewModel ->
            fragmentViewModel.initialLoadState.observe(viewLifecycleOwner, InitialLoadStateObserver())
            fragmentViewModel.furtherLoadState.observe(viewLifecycleOwner, FurtherLoadStateObserver())
        }

        refresh(false)
    }

    /**
     * KioskDownloadHelper callbacks: both reload the promo data so its items show the current
     * download state.
     */
    override fun productDownloadCancelled() {
        viewModel?.let{fragmentViewModel ->  fragmentViewModel.kioskPromoHelper?.updateData() }
    }

    override fun productIsDownloading(product: DownloadProduct<*>) {
        viewModel?.let {fragmentViewModel ->  fragmentViewModel.kioskPromoHelper?.updateData(product)}
    }

    override fun scrollFragmentToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Stores visibility and pushes it to the adapter. When visible, it tags the screen, refreshes
     * without forcing, and, with the kiosk feature on and a promo block in the list, tags the
     * promo if it is fully on screen. The tag flag is only reassigned inside that kiosk branch.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        isScreenVisible = isVisibleToUser
        adapter?.displayedOnScreen = isVisibleToUser

        if (isVisibleToUser) {
            handleAnalyticsTag()

            var promoTagged = false
            refresh(false)
            if(ApplicationData.isKioskFeatureActivated() && hasKioskPromo()) {
            recyclerView?.layoutManager?.let {
                // The promo counts as shown when KioskPromoHelper.POSITION lies within the
                // completely visible range; e.g. with rows 2 to 6 fully visible, any POSITION from
                // 2 to 6 qualifies.
                if (it is LinearLayoutManager  && it.findLastCompletelyVisibleItemPosition() >= KioskPromoHelper.POSITION && it.findFirstCompletelyVisibleItemPosition() <= KioskPromoHelper.POSITION){
                    viewModel?.tagKioskPromoDisplay()
                    promoTagged = true
                }
            }
            kioskPromoWasTagged = promoTagged
        }}
    }

    /**
     * getPollOption checks that subPosition is within options, so the indexing here stays in
     * range; a click outside it does nothing.
     */
    override fun userHasClickOnVoteOption(position: Int, subPosition: Int) {
        getPollOption(position, subPosition)?.let {
            viewModel?.userHasVotedForVote(it.key, it.options[subPosition] as PollBlock.PollOption)
        }
    }

    /**
     * Acts only when the content has a highlighted keyword, which becomes a CONTENT_LIST link
     * built from the keyword's name and relative URL.
     */
    override fun userHasClickedOnAlternateContentSeeAll(position: Int, title: String) {
        getContent(position)?.let { content->
            content.highlightedKeyword?.let {
                listener?.userHasClickedOnLink(Link(it.name, null, Link.LinkType.CONTENT_LIST, it.relativeUrl))
                viewModel?.tagAlternateContentViewAll(title)
            }
        }
    }

    override fun userHasClickedOnCmpAuthorizeAll() {
       viewModel?.giveConsentToAll()
    }

    override fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>) {
        viewModel?.giveConsentTo(purposeIds, vendorIds)
    }

    override fun userHasClickedOnCmpShowNotice() {
        listener?.userHasClickedOnConfidentialitySettings()
    }

    /**
     * The subclass hook runs first, even when nothing was resolved. A header item adds a
     * folder-content, folder-header or plain header tag. Every ContentItem then gets the general
     * opening tag with its index in the block, and alternate-style content gets one more tag.
     */
    override fun userHasClickedOnContent(position: Int, subPosition: Int?) {
        getContent(position, subPosition) { content, contentList, it, customItem ->
            contentHasBeenClicked(content, contentList, it, customItem)
            content?.let { contentLight ->

                if (it is ContentItem) {
                    if(it.itemType == ContentItem.ContentItemType.HEADER){
                        if(it.content.folder != null){
                            if(subPosition != null){
                                viewModel?.tagFolderContentOpening(contentLight.title, contentLight.url, subPosition)
                            }
                            else{
                                viewModel?.tagFolderHeaderContentOpening(contentLight.title, contentLight.url)
                            }
                        }
                        else{
                            viewModel?.tagHeaderContentOpening(contentLight.title, contentLight.url)
                        }
                    }
                    viewModel?.tagContentOpening(contentLight.title, contentLight.url, it.contentIndexInBlock, it.trackingDetails)
                    if(contentLight.displayStyle == ContentLight.DisplayStyle.ALTERNATE) {
                        viewModel?.tagAlternateContentClick(contentLight.title)
                    }
                } else if (it is CustomItem<*> && customItem != null) {
                    viewModel?.tagContentOpening(contentLight.title, contentLight.url, customItem.contentIndexInBlock, customItem.trackingDetails)
                }

                // Without a sibling list the reader gets a one-item list. indexOf returns the
                // first equal entry, so duplicated content opens at its first occurrence.
                val contents = contentList ?: mutableListOf(contentLight)
                listener?.userHasClickedOnContent(contents, contents.indexOf(contentLight), userPath)
            }
        }
    }

    /**
     * Only EntityItem rows resolve; any other position or subPosition leaves the click unhandled.
     */
    override fun userHasClickedOnEntity(position: Int, subPosition: Int) {
        getEntity(position, subPosition)?.let {entity ->
            listener?.userHasClickedOnLink(entity.cmsUrl, entity.title)
        }
    }

    /**
     * The click is tagged with the module's title, label, URL and index before the URL goes to the
     * listener.
     */
    override fun userHasClickedOnGenericModule(moduleTitle: String?, buttonLabel: String?, buttonUrl : String, moduleIndex : Int) {
        viewModel?.tagClickGenericModule(
            moduleTitle, buttonLabel, buttonUrl, moduleIndex
        )
        listener?.userHasClickedOnGenericModule(buttonUrl)

    }

    /**
     * No title is known for a raw URL, so an empty one is passed.
     */
    override fun userHasClickedOnLink(url : String) {
        listener?.userHasClickedOnLink(url, "")
    }

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {

        listener?.userHasClickedOnGoToLibra(editionRelativeBaseUrl)
    }

    override fun userHasClickedOnKioskPromoGoToKiosk(buttonText: String?) {
        viewModel?.tagKioskPromoMoreClick(buttonText)
        listener?.userHasClickedOnGoToKiosk()
    }
    /**
     * A position without a product does nothing.
     */
    override fun userHasClickedOnKioskPromoItemCancelButton (position: Int) {
        (viewModel?.kioskPromoHelper?.getProduct(position))?.let{product -> KioskDownloadHelper.cancelDownload(product)}
    }

    /**
     * Only one kiosk download may run at a time, and a second request shows the max-download
     * message; an edition already downloaded still opens. A position with no product shows the
     * data error.
     */
    override fun userHasClickedOnKioskPromoProduct(position: Int){
        (viewModel?.kioskPromoHelper?.getProduct(position))?.let { product ->
            viewModel?.tagKioskPromoProductClick(product, position)
            // A new request is refused while another download runs, unless the product is already
            // downloaded and up to date, because opening it starts no download.
            if (!KioskDownloadHelper.isProductDownloading() || (product is DownloadedProductBase && !product.shouldBeUpdated)) {
                // Branch order sets precedence. Editions already on the device are opened or
                // cleaned up first, and the Evdarix format is tried before the PDF one. Without
                // access rights the user is sent to the kiosk instead.
                if (product is DownloadedEvdarixProduct
                    && !product.shouldBeUpdated
                    && KioskUtils.isDownloadedProductInStorage(product)) {
                    AnalyticsHelper.tagEvdarixFormatScreen(product)

                    activity?.let {
                        EvdarixHelper.openReader(it, it as MainActivity , product)
                    }
                }
                else if (product is DownloadedEvdarixProduct
                    && !product.shouldBeUpdated
                    && !KioskUtils.isDownloadedProductInStorage(product)) {
                    handleDownloadedEditionNotInStorage(product)
                }
                else if (product.formatEvdarix != null
                    && !(product is DownloadedPdfProduct && !product.shouldBeUpdated)) {
                    // Missing access information counts as no access, which sends the user to the
                    // kiosk.
                    if (product.formatEvdarix?.isUserGrantedAccess ?: false) {
                        KioskDownloadHelper.downloadProductInEvdarixFormat(product, isUserAuthenticated())
                    }
                    else {
                        userHasClickedOnKioskPromoGoToKiosk(null)
                    }
                }
                else if (product is DownloadedPdfProduct
                    && !product.shouldBeUpdated
                    && KioskUtils.isDownloadedProductInStorage(product)) {
                    listener?.launchReader(product)
                }
                else if (product is DownloadedPdfProduct
                    && !product.shouldBeUpdated
                    && !KioskUtils.isDownloadedProductInStorage(product)) {
                    handleDownloadedEditionNotInStorage(product)
                }
                else if(product.formatPdf != null) {
                    if (product.formatPdf?.isUserGrantedAccess ?: false) {
                        KioskDownloadHelper.downloadProductInPdfFormat(product)
                    }
                    else {
                        userHasClickedOnKioskPromoGoToKiosk(null)
                    }
                } else Unit
            } else {
                displayMessageToUser(R.string.kiosk_message_maxdl)
            }

        } ?: displayMessageToUser(R.string.common_error_data)
    }

    /**
     * ContentItem with a subPosition means folder content, which gets the folder tag; every other
     * case, including gallery sub-items, gets the general read-later tag.
     */
    override fun userHasClickedOnReadLaterButton(position: Int, subPosition: Int?, isSelected: Boolean) {
        getContent(position, subPosition) { content, _, item, _ ->
            content?.let {
                listener?.userHasClickedOnReadLaterButton(it)
                if (item is ContentItem && subPosition != null){
                    viewModel?.tagClickOnFolderReadLaterButton(it.title, it.url, isSelected)
                }
                else{
                    viewModel?.tagClickOnReadLaterButton(it.title, it.url, isSelected)
                }
            }
        }
    }

    /**
     * Tags with the sub-item when there is one, otherwise with the row itself if it is a
     * VideoContentItem; the player then gets the whole sibling list and the clicked index.
     */
    override fun userHasClickedOnVideoContent(position: Int, subPosition: Int?) {
        getVideoContent(position, subPosition) { videoContent, videoContentList, it, it1 ->
            (it1?:it as? VideoContentItem)?.let {
                viewModel?.tagContentOpening(videoContent.title, videoContent.url, it.contentIndexInBlock, it.trackingDetails)
            }
            val videos = videoContentList ?: mutableListOf(videoContent)
            listener?.userHasClickedOnVideoContent(videos, videos.indexOf(videoContent))
        }
    }

    /**
     * Only content, menu, picto-link and more-link rows are tagged; other link sources such as
     * ads, entities, polls, CTAs and record sets are forwarded without a tag. Nothing happens when
     * no link resolves.
     */
    override fun userHasClickedOnLink(position: Int, subPosition: Int?) {

        getLink(position, subPosition) { link, item ->
            link?.let {
                when (item) {
                    is ContentItem -> {
                        viewModel?.tagFolderReadMore(link.target)
                    }
                    is MenuItem -> {
                        viewModel?.tagClickOnLinkInMenu(link.label, link.target)
                    }
                    is PictoLinksItem -> {
                        viewModel?.tagClickOnLinkInLinkList(link.label, link.target, item.trackingDetail)
                    }
                    is MoreLinkItem -> {
                        viewModel?.tagMoreLink(link.label, link.target, item.trackingDetails)
                    }
                }
                listener?.userHasClickedOnLink(link)
            }
        }
    }

    /**
     * Saved per adapter position in the view model's map, so nested horizontal lists can restore
     * their offset when rebound.
     */
    override fun userHasNestedScrolled(position: Int, scrollPosition: Int) {
        viewModel?.let {fragmentViewModel -> fragmentViewModel.scrollPositions?.put(position, scrollPosition)}
    }

    override fun userHasScrolledKioskPromo(){
            viewModel?.tagKioskPromoScroll()
    }

    /**
     * A zero resource id is ignored, and nothing shows once the view is gone.
     */
    private fun displayMessageToUser(stringId: Int) {
        if(stringId!=0){
            view?.let { view -> Snackbar.make(view, stringId, Snackbar.LENGTH_LONG).show() }
        }
    }

    /**
     * Called for every content click before tagging, with nulls when the position did not resolve.
     */
    abstract fun contentHasBeenClicked(content: ContentLight?, contentList: List<ContentLight>?, item: PortalItemBase?, subItem: ContentItem?)

    /**
     * Calls the callback exactly once: with the resolved content, its sibling list, the row and
     * the sub-item, or with four nulls when the list, row or row type does not match. A matched
     * row can still pass null content when subPosition is out of range.
     */
    fun getContent(position: Int, subPosition: Int? = null, function: ((content: ContentLight?, contentList: List<ContentLight>?, item: PortalItemBase?, subItem: ContentItem?) -> Unit)? = null): ContentLight? {
        viewModel?.pagedList?.value?.let { pagedList ->
            pagedList.getOrNull(position)?.let {

                if (subPosition != null) {
                    when (it) {
                        is ContentItem -> {
                            // subPosition indexes the folder's items; the sibling list is the
                            // whole folder and there is no sub-item.
                            function?.let { function -> function(it.content.folder?.items?.getOrNull(subPosition), it.content.folder?.items, it, null) }
                            return it.content.folder?.items?.getOrNull(subPosition)
                        }
                        is GalleryItem -> {
                            // Every entry of contentItems is assumed to be a ContentItem, since
                            // the sibling list casts each one.
                            function?.let { function -> function((it.contentItems.getOrNull(subPosition) as ContentItem?)?.content, it.contentItems.map { (it as ContentItem).content }, it, it.contentItems.getOrNull(subPosition) as ContentItem?) }
                            return (it.contentItems.getOrNull(subPosition) as ContentItem?)?.content
                        }
                        is MagazineItem -> {
                            function?.let { function -> function((it.contentItems.getOrNull(subPosition) as ContentItem?)?.content, it.contentItems.map { (it as ContentItem).content }, it, it.contentItems.getOrNull(subPosition) as ContentItem?) }
                            return (it.contentItems.getOrNull(subPosition) as ContentItem?)?.content
                        }
                        is HighlightItem -> {
                            function?.let { function -> function((it.contentItems.getOrNull(subPosition) as ContentItem?)?.content, it.contentItems.map { (it as ContentItem).content }, it, it.contentItems.getOrNull(subPosition) as ContentItem?) }
                            return (it.contentItems.getOrNull(subPosition) as ContentItem?)?.content
                        }
                        is RecordSetsItem -> {
                            // subPosition indexes records flattened across all sets; e.g. with
                            // sets of 2 and 3 records, subPosition 3 is the second record of the
                            // second set.
                            val allItems = it.recordSetItems.flatMap { it.records }

                            function?.let { function ->
                                function(allItems.getOrNull(subPosition)?.content, allItems.map { it.content }, it, allItems.getOrNull(subPosition))
                            }
                            return allItems.getOrNull(subPosition)?.content
                        }
                    }
                } else if (it is ContentItem) {
                    // The sibling list holds every top-level ContentItem of the paged list in
                    // order, so it skips folder and gallery contents.
                    function?.let { function -> function(it.content, pagedList.filterIsInstance(ContentItem::class.java).map { it.content }, it, null) }
                    return it.content
                }
            }
        }
        function?.let { function -> function(null, null, null, null) }
        return null
    }

    /**
     * Only EntityItem rows resolve, and an out-of-range subPosition gives null.
     */
    private fun getEntity(position: Int, subPosition: Int) : Entity? {
        viewModel?.pagedList?.value?.let { pagedList ->
            pagedList.getOrNull(position)?.let {
                return when (it) {
                    is EntityItem -> it.entities.getOrNull(subPosition)
                    else -> null
                }
            }
        }
        return null
    }

    /**
     * Builds the loader on first use and again after onDestroyView has cleared it.
     */
    private fun getGamLoaderHelper() : GamAdLoader {
        if (gamLoaderHelper == null) {
            gamLoaderHelper = GamAdLoader(context)
        }

        return gamLoaderHelper!!
    }

    /**
     * Calls the callback once, like getContent. Without subPosition it returns the row-level link:
     * a folder read-more link with an empty label, or a more link that takes the block title as
     * its label when that title is non-empty. With subPosition it indexes the row's link list or
     * record sets.
     */
    private fun getLink(position: Int, subPosition: Int?, function: ((Link?, PortalItemBase?) -> Unit)? = null): Link? {
        viewModel?.pagedList?.value?.let { pagedList ->
            pagedList.getOrNull(position)?.let {
                val link: Link? = if (subPosition == null) {
                    when (it) {
                        is ContentItem -> it.content.folder?.readMoreUrl?.let { readMoreUrl -> Link("", null, Link.LinkType.CONTENT_LIST, readMoreUrl) }
                        is MoreLinkItem -> {
                            val linkTitle = it.blockTitle
                            if (linkTitle?.isNotEmpty() == true) {
                                Link(linkTitle, it.link.picto, it.link.type, it.link.target)
                            }
                            else {
                                it.link
                            }
                        }
                        is AdListItem -> it.moreLink
                        is EntityItem -> it.moreLink
                        is PollItem -> it.moreLink
                        else -> null
                    }
                } else {
                    when (it) {
                        is PictoLinksItem -> it.links.getOrNull(subPosition)
                        is CtaItem -> it.links.getOrNull(subPosition)
                        is RecordSetsItem -> {
                            val recordSetItem = it.recordSetItems.getOrNull(subPosition)
                            if (recordSetItem?.moreLink == null ) {
                                null
                            }
                            else {
                                val moreLink = recordSetItem.moreLink
                                // A record set's own title takes precedence over the more link's
                                // label.
                                Link(recordSetItem.title?:moreLink.label, moreLink.picto, moreLink.type, moreLink.target)
                            }
                        }
                        else -> null
                    }
                }

                function?.let { function -> function(link, it) }
                return link
            }
        }
        function?.let { function -> function(null, null) }
        return null
    }

    /**
     * Returns the poll row rather than the option, once subPosition has been checked against
     * options.size.
     */
    private fun getPollOption(position: Int, subPosition: Int): PollItem? {
        viewModel?.pagedList?.value?.let { pagedList ->
            pagedList.getOrNull(position)?.let {
                if (it is PollItem && subPosition >= 0 && subPosition < it.options.size) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Unlike getContent, the callback runs only when a video resolves; otherwise it returns null
     * without calling it.
     */
    private fun getVideoContent(position: Int, subPosition: Int?, function: ((videoContent: VideoContentLight, videoContentList: List<VideoContentLight>?, item: PortalItemBase, subItem: VideoContentItem?) -> Unit)? = null): VideoContentLight? {
        viewModel?.pagedList?.value?.let { pagedList ->
            pagedList.getOrNull(position)?.let {
                if (it is VideoContentItem) {
                    function?.let { function -> function(it.content, pagedList.filterIsInstance(VideoContentItem::class.java).map { it.content }, it, null) }
                    return it.content
                }
                else if (it is VideoPlaylistForTabletItem) {
                    subPosition?.let {subPosition ->
                        it.contentItems.getOrNull(subPosition)?.let {videoContentItem ->
                            val allContentItems = mutableListOf<VideoContentLight>()

                            // Neighbouring tablet playlist rows are merged into one list in
                            // display order, stopping at the first row of another type. E.g. with
                            // rows 4 to 6 as playlists and row 3 not, clicking row 5 yields the
                            // items of rows 4, 5 and 6. Inserting at index 0 keeps the earlier
                            // rows first while walking backward.
                            for (i in position-1 downTo 0) {
                                if (pagedList.getOrNull(i) is VideoPlaylistForTabletItem) {
                                    allContentItems.addAll(0, (pagedList.getOrNull(i) as VideoPlaylistForTabletItem).contentItems.mapNotNull { it.content })
                                }
                                else {
                                    break
                                }
                            }

                            allContentItems.addAll(it.contentItems.mapNotNull { it.content} )
                            
                            for (i in position+1 until pagedList.size) {
                                if (pagedList.getOrNull(i) is VideoPlaylistForTabletItem) {
                                    allContentItems.addAll((pagedList.getOrNull(i) as VideoPlaylistForTabletItem).contentItems.mapNotNull { it.content })
                                }
                                else {
                                    break
                                }
                            }

                            function?.let { function -> function(videoContentItem.content, allContentItems, it, videoContentItem) }

                            return videoContentItem.content
                        }
                    }
                }
                else if (it is CustomItem<*>) {
                    subPosition?.let {subPosition ->
                        it.contentItems.getOrNull(subPosition)?.let {videoContentItem ->
                            if (videoContentItem is VideoContentItem) {
                                // Only VideoContentItem entries of the custom row make up the
                                // sibling list.
                                function?.let { function -> function(videoContentItem.content, it.contentItems.mapNotNull { it as? VideoContentItem }.map { it.content }, it, videoContentItem) }

                                return videoContentItem.content
                            }
                        }
                    }
                } else Unit
            }
        }
        return null
    }

    /**
     * Keeps the promo display tag to once per visibility or refresh cycle; onRefresh and the kiosk
     * branch of setUserVisibleHint reset it.
     */
    private var kioskPromoWasTagged = false

    /**
     * Drops the stale record through the view model, then tells the user that the edition is
     * missing.
     */
    private fun handleDownloadedEditionNotInStorage(product : DownloadedProductBase) {

            viewModel?.removeProductFromStorage(product)

            var title = getString(R.string.common_msg_info)
            var message = getString(R.string.kiosk_message_editionmissing)

            val button = getString(R.string.common_action_ok)

        MessageDialog.newInstance(title, message, button).show(childFragmentManager, "edition_error")

    }

    /**
     * Once the last visible row passes the pending page end, it tags the next page number, taken
     * from that row's page data plus one, and registers the position so it is not tagged again.
     * The pending position is cleared even when the row has no page data.
     */
    private fun handleScrollChange() {
        viewModel?.let {fragmentViewModel ->
            if (lastContentOfPagePosition > 0) {
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    if (it.findLastVisibleItemPosition() > lastContentOfPagePosition) {
                        if (!fragmentViewModel.pagedList.value.isNullOrEmpty() && lastContentOfPagePosition <  fragmentViewModel.pagedList.value!!.size) {
                            // E.g. pending position 19 whose row reports currentPageNumber 1 tags
                            // page 2 as soon as row 20 or later becomes visible.
                            fragmentViewModel.pagedList.value!![lastContentOfPagePosition].pageData?.currentPageNumber?.let { pageNumber ->
                                fragmentViewModel.tagPaginatedPortalScreen(pageNumber + 1)
                                fragmentViewModel.registerLastContentOfPagePositionBeenTagged(lastContentOfPagePosition)
                            }
                        }
                        lastContentOfPagePosition = 0
                    }
                }
            }
        }
      // The same fully-visible test as in setUserVisibleHint, skipped once the promo has been
      // tagged.
      if(!kioskPromoWasTagged && ApplicationData.isKioskFeatureActivated() && hasKioskPromo()){
            recyclerView?.layoutManager?.let{
                if (it is LinearLayoutManager  && it.findLastCompletelyVisibleItemPosition() >= KioskPromoHelper.POSITION && it.findFirstCompletelyVisibleItemPosition() <= KioskPromoHelper.POSITION){
                        viewModel?.tagKioskPromoDisplay()
                        kioskPromoWasTagged = true
                }
            }
        }
        onScrollChange()
    }

    /**
     * Indicates if any of the portal's block is a Kiosk promo block.
     */
    private fun hasKioskPromo(): Boolean {
        // False when there is no view model or the list is null or empty; otherwise true if any
        // row is a KioskPromoItem.
        return !(viewModel?.pagedList?.value.isNullOrEmpty())
                && viewModel?.pagedList!!.value!!.any { it -> it is KioskPromoItem }
    }

    /**
     * The ad loaders reload only when the view model reports that it actually started a refresh.
     */
    private fun refresh(force: Boolean) {
        if (viewModel?.refresh(force) == true) {
            getGamLoaderHelper().onRefresh()
            adPartnerLoader?.onRefresh()
        }
    }

    /**
     * True disables vertical scrolling and false re-enables it, through the flag read by the
     * layout manager.
     */
    override fun disableListScroll(value: Boolean) {
        recyclerViewCanScroll = !value
    }

    /**
     * Exposes the adapter for the Provider interface; null outside the view lifetime.
     */
    override fun getAdapter(): A? {
        return adapter
    }
}
