/*
 * Shows one video article on a pager page. The view model loads the detail, and the fragment
 * renders an ad, a web view that embeds the player through generated HTML, the title, author,
 * date, a collapsible description, related links and a suggestion list that can load more items.
 * Data flows from the view model's LiveData into displayContent, clicks leave through Listener,
 * and tracking calls go back to the view model. The video HTML is kept when it arrives but is
 * loaded only while the fragment is resumed: onPause blanks the page and onResume reloads it. On
 * phones, scrolling moves the web view between the inner and outer containers so it stays pinned
 * under the action bar, and rotation drives fullscreen through JavaScript.
 */
package com.e_i.presse.view.detailcontent.nativeviews.multimedia.video

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.block.VideoPlaylistBlock
import com.e_i.presse.extensions._checkEllipsization
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.extensions._underlineText
import com.e_i.presse.helpers.dfpads.AdHelper
import com.e_i.presse.helpers.dfpads.AdListenerBase
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.portal.items.VideoContentItem
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.common.LinkView
import com.e_i.presse.view.common.LoadingView
import com.e_i.presse.view.common.NoDataView
import com.e_i.presse.view.detailcontent.DetailActionBarView
import com.e_i.presse.view.utils.DateToStringUtils
import com.e_i.presse.view.utils.SmartItemDecoration
import com.google.android.flexbox.FlexboxLayout

import java.util.Calendar
import java.util.Date

/**
 * Hosts the video detail screen and acts as the listener for its action bar, suggestion list, ad
 * loading, web chrome fullscreen events and web view nested scrolling.
 */
class VideoContentDetailFragment : FragmentBase<VideoContentDetailFragment.Listener>(),
    DetailActionBarView.Listener,
    SuggestionAdapter.Listener,
    AdListenerBase.LoadingListener,
    VideoChromeClient.Listener,
    CustomWebView.NestedScrollListener
{
    //region variables
    override fun getFragmentLayout(): Int = R.layout.fragment_native_video_detail_layout

    // Set by the caller before the view is created, because onViewCreated hands it to the
    // view-model factory.
    var videoContentLight: VideoContentLight? = null
    // Passed to the view model's tagScreen when the screen is tracked.
    var trackingProperties: Map<String, String>? = null
    // Lets this page lock the pager's swiping while the web view scrolls itself or plays
    // fullscreen.
    var pagerListener: PagerListener? = null
    // endregion variables

    // region views
    private var detailActionBar: DetailActionBarView? = null
    private var scrollView: NestedScrollView? = null
    private var parentContainer: ConstraintLayout? = null
    private var innerContainer: ConstraintLayout? = null
    private var loadingView: LoadingView? = null
    private var noDataView: NoDataView? = null
    private var adContainerView: LinearLayout? = null
    private var videoZone: View? = null
    private var videoView: CustomWebView? = null
    private var titleView: CustomTextView? = null
    private var authorView: CustomTextView? = null
    private var publicationDateAndDurationView: CustomTextView? = null
    private var descriptionView: CustomTextView? = null
    private var descriptionSeeMoreView: CustomTextView? = null
    private var relatedLinksView: FlexboxLayout? = null
    private var suggestionGroup: Group? = null
    private var suggestionTitleView: CustomTextView? = null
    private var suggestionView: RecyclerView? = null
    private var suggestionLoadMoreView: LinkView? = null
    private var suggestionLoadingSpinner: ProgressBar? = null
    // endregion views

    // region utils
    private var viewModel: VideoContentDetailFragmentViewModel? = null
    // Stays true until a screen tag succeeds, and onPause sets it back to true so each new resume
    // can be tagged once.
    private var canBeTagged = true
    // Created lazily by getGamLoader, so onPause, onResume and onDestroyView only reach a loader
    // once an ad has been requested.
    private var gamLoader: GamAdLoader? = null
    private var suggestionAdapter: SuggestionAdapter? = null
    // The HTML is kept here so onResume can reload the player after onPause has replaced the page
    // with about:blank.
    private var videoHtml: String? = null
    // Set when the ad fails to load, and from then on it keeps the video pinned even when the user
    // scrolls back up.
    private var noAdLoaded = false
    // True while the web view sits in parentContainer under the action bar rather than in
    // innerContainer. It is updated at once, before the posted move runs, so repeated scroll
    // events do not post the same move twice.
    private var videoIsStuck = false
    private var chromeClient: VideoChromeClient? = null
    // Tells onConfigurationChanged whether the fullscreen script can run now or must wait for
    // onPageFinished.
    private var webViewInitialized = false
    // A fullscreen script waiting for the page to finish loading. Rotating back to portrait clears
    // it.
    private var pendingFullscreenJs: String? = null
    // Used to hide the system bars in fullscreen and show them again afterwards.
    private var windowInsetsController: WindowInsetsControllerCompat? = null
    // endregion utils

    // region private methods
    private fun displayAd(adView: View?) {
        // The container holds at most the current ad, so a new ad replaces the old one instead of
        // stacking under it.
        adContainerView?.let {
            if (it.childCount > 0) {
                it.removeAllViews()
            }
            if (adView != null) {
                // A view can have only one parent in Android, so the ad is detached from wherever
                // it was before being added here.
                if (adView.parent != null) {
                    val parent = adView.parent as ViewGroup
                    parent.removeView(adView)
                }
                it.addView(adView)
            }
        }
    }

    // Fills the whole screen from one loaded item. It is called only by the content observer, and
    // only for a non-null item with the accepted provider.
    private fun displayContent(videoContentDetailItem: VideoContentDetailFragmentViewModel.VideoContentDetailItem) {
        val videoContent = videoContentDetailItem.videoContent

        detailActionBar?.setCommentButtonVisibility(videoContent.commentable)

        // The ad width is in dp: screen pixels divided by density, for example 1080 px / 2.625
        // gives 411.
        if (videoContentDetailItem.shouldDisplayGamAds) {
            val targeting = AdHelper.getTargetingForVideoContent(videoContent)
            val view = getGamLoader().loadAdAtPosition(
                0,
                targeting,
                (Resources.getSystem().displayMetrics.widthPixels / resources.displayMetrics.density).toInt(),
                this
            )
            displayAd(view)
        }
        // The HTML is stored first. If the fragment is not resumed yet, onResume loads it later
        // through displayVideo.
        videoHtml = getVideoHtml(videoContent)
        if (isResumed) {
            displayVideo()
        }
        titleView?.text = videoContent.title
        val author = videoContent.author
        // A null or empty author hides the line. A non-empty author sets the text but does not
        // change visibility.
        if (author.isNullOrEmpty()) {
            authorView?.visibility = View.GONE
        } else {
            authorView?.text = "Par $author"
        }
        publicationDateAndDurationView?.text =
            "Publié ${getDateAndTime(videoContent.publicationDate)} · Temps de lecture : ${videoContent.duration}"
        descriptionView?.text = videoContent.description
        // The see-more link appears only when the text is ellipsized at its collapsed size. Its
        // selected state starts false, which handleDescriptionSeeMore reads as collapsed.
        descriptionView?.let { view ->
            view._checkEllipsization { hasEllipsis ->
                if (hasEllipsis) {
                    descriptionSeeMoreView?.visibility = View.VISIBLE
                    descriptionSeeMoreView?.let { it1 -> it1._underlineText() }
                    descriptionSeeMoreView?.isSelected = false
                    descriptionSeeMoreView?.setOnClickListener {
                        handleDescriptionSeeMore()
                    }
                }
                else {
                    descriptionSeeMoreView?.visibility = View.GONE
                }
            }
        }
        // With no related links at all, the flex container is hidden, and an empty list shows it
        // with no children.
        videoContent.relatedLinks?.let {
            displayRelatedLinks(it)
        } ?: run {
            relatedLinksView?.visibility = View.GONE
        }
        displaySuggestions(videoContent.relatedVideos)
    }

    // Rebuilds the link row from scratch. Each link is inflated without attaching, then added; a
    // view that is not a LinkView is skipped. Every click notifies the listener and tags the
    // link's label and target.
    private fun displayRelatedLinks(relatedLinks: List<Link>) {
        relatedLinksView?.visibility = View.VISIBLE
        // Clearing first keeps links from doubling up if the content is shown again.
        relatedLinksView?.removeAllViews()
        for (link in relatedLinks) {
            val relatedLinkView = getRelatedLinkView()
            relatedLinkView?.let {
                it.link = link
                it.setOnClickListener { _ ->
                    listener?.userHasClickedOnLink(link)
                    viewModel?.tagClickOnRelatedLink(link.label, link.target)
                }
                relatedLinksView?.addView(it)
            }
        }
    }

    // A null block hides the whole suggestion group. Otherwise a new adapter is built from the
    // block's items, each wrapped as a HEADER item.
    private fun displaySuggestions(suggestionBlock: VideoPlaylistBlock?) {
        if (suggestionBlock != null) {
            suggestionGroup?.visibility = View.VISIBLE

            val title = suggestionBlock.title
            // A missing title hides only the title view, and the rest of the group stays visible.
            if (title.isNullOrEmpty()) {
                suggestionTitleView?.visibility = View.GONE
            } else {
                suggestionTitleView?.text = title
            }

            suggestionView?.let { recyclerView ->
                suggestionAdapter = SuggestionAdapter(
                    suggestionBlock.items.map {
                        VideoContentItem(VideoContentItem.DisplayType.HEADER, it)
                    }.toMutableList(),
                    this
                )
                recyclerView.adapter = suggestionAdapter
            }

            val loadMoreLink = suggestionBlock.moreLink
            if (loadMoreLink != null) {
                suggestionLoadMoreView?.link = loadMoreLink
            }
            else {
                suggestionLoadMoreView?.visibility = View.GONE
            }

            // The click listener is set even when there is no more-link. In that case the link is
            // null and the click does nothing.
            suggestionLoadMoreView?.setOnClickListener {
                suggestionLoadMoreView?.link?.let {
                    // The link is hidden and the spinner shown until the suggestionLiveData
                    // observer restores them and appends the new page.
                    viewModel?.loadMoreSuggestions(it.target)
                    viewModel?.tagClickOnLoadMoreSuggestedVideoContents(it.label, it.target)
                    suggestionLoadMoreView?.visibility = View.GONE
                    suggestionLoadingSpinner?.visibility = View.VISIBLE
                }
            }
        }
        else {
            suggestionGroup?.visibility = View.GONE
        }
    }

    // Does nothing until displayContent has built the HTML. The base URL goes through
    // DidomiHelper.addDisableNoticeParam before the HTML is loaded.
    private fun displayVideo() {
        videoHtml?.let { videoHtml ->
            videoView?.loadDataWithBaseURL(
                DidomiHelper.addDisableNoticeParam(ApplicationData.getWebsiteBaseUrl()),
                videoHtml,
                null,
                null,
                null,
            )
            // Set as soon as the load is issued, not when the page finishes, so a later rotation
            // runs the fullscreen script right away.
            webViewInitialized = true
        }
    }

    // Builds "<day word> à <time>". The date is cut to local midnight and then shifted by 0, 1 or
    // 2 days to see which shift lands on today. For example, a video published yesterday at 14:30
    // has its midnight plus one day equal to today's midnight, so it becomes "hier à " followed by
    // getTimeOnly of the full date.
    private fun getDateAndTime(date: Date): String {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        val truncatedDate = cal.time
        val prefix = when {
            DateUtils.isToday(truncatedDate.time) -> {
                "aujourd'hui"
            }
            DateUtils.isToday(truncatedDate.time + DateUtils.DAY_IN_MILLIS) -> {
                "hier"
            }
            DateUtils.isToday(truncatedDate.time + 2 * DateUtils.DAY_IN_MILLIS) -> {
                "avant-hier"
            }
            else -> {
                // Anything older than two days falls back to "le " and the formatted day and
                // month.
                val formattedDate = DateToStringUtils.getDateWithMonth(truncatedDate)
                "le $formattedDate"
            }
        }
        // The time part uses the original date, because the truncated copy has had its hour
        // cleared.
        return "$prefix à ${DateToStringUtils.getTimeOnly(date)}"
    }

    // Creates the ad loader on first use and returns the same instance until onDestroyView clears
    // it.
    private fun getGamLoader(): GamAdLoader {
        if (gamLoader == null) {
            gamLoader = GamAdLoader(context)
        }
        return gamLoader!!
    }

    // Returns null when the fragment has no context, and callers then skip that link.
    private fun getRelatedLinkView(): LinkView? {
        return context?.let {
            LayoutInflater.from(it).inflate(R.layout.related_link_layout, relatedLinksView, false) as? LinkView
        }
    }

    // Fills the HTML template by swapping the web URL placeholder and the player source. The
    // source comes from the video using the page URL and the current consent string, which may be
    // null when there is no user authorisation.
    private fun getVideoHtml(videoContent: VideoContent): String {
        return VIDEO_HTML_BASE
            .replace(WEB_URL_KEY, videoContent.webUrl)
            .replace(
                SRC_KEY,
                videoContent.video.getSource(
                    videoContent.webUrl,
                    SessionData.userAuthorisation?.encodedConsentString
                )
            )
    }

    // Uses the see-more view's selected state as the expanded flag. Expanding removes the line
    // limit, and collapsing restores two lines ended by an ellipsis. The label switches between
    // the see-less and see-more strings.
    private fun handleDescriptionSeeMore() {
        if (descriptionSeeMoreView?.isSelected == false) {
            descriptionView?.maxLines = Integer.MAX_VALUE
            descriptionSeeMoreView?.isSelected = true
            context?.let { context ->
                descriptionSeeMoreView?.let { view ->
                    view._setUnderlinedText(
                        context.getString(R.string.video_content_detail_description_see_less),
                    )
                }
            }
        }
        else {
            descriptionView?.maxLines = 2
            descriptionView?.ellipsize = TextUtils.TruncateAt.END
            descriptionSeeMoreView?.isSelected = false
            context?.let { context ->
                descriptionSeeMoreView?.let { view ->
                    view._setUnderlinedText(
                        context.getString(R.string.video_content_detail_description_see_more),
                    )
                }
            }
        }
    }

    // Works out the gap between the action bar's bottom edge and the top of the video zone in
    // window coordinates. For example, a zone at y=300 with the bar at y=0 and 120 tall gives 180,
    // so nothing changes; after scrolling the zone to y=100 the gap is -20 and the video is
    // pinned.
    private fun handleScrollChange() {
        val videoWrapper = videoZone ?: return
        val actionBar = detailActionBar ?: return

        val loc1 = IntArray(2)
        videoWrapper.getLocationInWindow(loc1)
        val loc2 = IntArray(2)
        actionBar.getLocationInWindow(loc2)
        val distance = loc1[1] - loc2[1] - actionBar.height

        parentContainer?.let { parent ->
            innerContainer?.let { inner ->
                videoView?.let { video ->
                    if (distance < 0) {
                        if (!videoIsStuck) {
                            // The move between containers is posted to the main looper, so it runs
                            // after the current scroll callback instead of changing the hierarchy
                            // inside it.
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                inner.removeView(video)
                                parent.addView(video)
                                // A width of 0 in a ConstraintLayout means match constraints, so
                                // the pinned video fills the constrained width up to 1024 dp.
                                video.layoutParams.width = 0
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(parent)
                                constraintSet.connect(
                                    video.id,
                                    ConstraintSet.TOP,
                                    actionBar.id,
                                    ConstraintSet.BOTTOM
                                )
                                constraintSet.constrainMaxWidth(
                                    video.id,
                                    1024._toPixelFromDp(context)
                                )
                                constraintSet.applyTo(parent)
                            }
                            videoIsStuck = true
                        }
                    }
                    else {
                        // The video goes back into the scrolling content only if an ad loaded.
                        // After an ad failure it stays pinned.
                        if (videoIsStuck && !noAdLoaded) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                parent.removeView(video)
                                inner.addView(video)
                                // Back inside the content, the video fills the width again and its
                                // top is tied to the top of the video zone it covers.
                                video.layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(inner)
                                constraintSet.connect(
                                    video.id,
                                    ConstraintSet.TOP,
                                    videoWrapper.id,
                                    ConstraintSet.TOP
                                )
                                constraintSet.applyTo(inner)
                            }
                            videoIsStuck = false
                        }
                    }
                }
            }
        }
    }

    // Retries after an error: it swaps the no-data view for the loader and asks the view model to
    // reload, and the result arrives through the content observer.
    private fun refresh() {
        noDataView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        viewModel?.loadContent()
    }

    // The view model reports whether the tag went out. On false the flag stays true, so the next
    // call from onResume or the content observer tries again.
    private fun tagScreen() {
        if (canBeTagged) {
            viewModel?.let {
                canBeTagged = !it.tagScreen(trackingProperties)
            }
        }
    }
    //endregion private methods

    //region overridden methods
    override fun isNestedScrolling(value: Boolean) {
        // While the web view scrolls its own content, the pager is locked so the same gesture does
        // not swipe pages.
        pagerListener?.setScrollable(!value)
    }

    // Hides the empty ad slot, and on phones pins the video under the action bar straight away,
    // since without an ad the zone above it is gone. noAdLoaded then stops scrolling from
    // unpinning it.
    override fun onAdFailed() {
        adContainerView?.visibility = View.GONE
        noAdLoaded = true
        if (!deviceIsTablet() && !videoIsStuck) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                val inner = innerContainer
                val parent = parentContainer
                val video = videoView
                val actionBar = detailActionBar
                // The views may have been released by onDestroyView before the posted move runs,
                // so the move is abandoned in that case.
                if (inner == null || parent == null || video == null || actionBar == null) return@post
                inner.removeView(video)
                parent.addView(video)
                video.layoutParams.width = 0
                val constraintSet = ConstraintSet()
                constraintSet.clone(parent)
                constraintSet.connect(
                    video.id,
                    ConstraintSet.TOP,
                    actionBar.id,
                    ConstraintSet.BOTTOM
                )
                constraintSet.constrainMaxWidth(
                    video.id,
                    1024._toPixelFromDp(context)
                )
                constraintSet.applyTo(parent)
            }
            videoIsStuck = true
        }
    }

    override fun onAdLoaded() {
        adContainerView?.visibility = View.VISIBLE
    }

    // Landscape asks the player to go fullscreen and portrait asks it to leave. If chromeClient is
    // null, both comparisons fail and nothing happens.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (chromeClient?.isInFullscreen() == false) {
                    if (webViewInitialized) {
                        videoView?.loadUrl(GO_FULLSCREEN_JS)
                    }
                    else {
                        // The page has not been loaded since the last pause, so the script is kept
                        // for onPageFinished to run.
                        pendingFullscreenJs = GO_FULLSCREEN_JS
                    }
                }
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                // A fullscreen request still waiting from an earlier landscape turn is dropped, so
                // it cannot fire after returning to portrait.
                pendingFullscreenJs = null
                if (chromeClient?.isInFullscreen() == true) {
                    videoView?.loadUrl(EXIT_FULLSCREEN_JS)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binds all views from the base layout. Phones get the sticky-video scroll handling and a
        // vertical list, while tablets get a three-column grid with spacing and no scroll
        // handling.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        detailActionBar = view.findViewById(R.id.detail_action_bar)
        scrollView = view.findViewById(R.id.scroll_view)
        parentContainer = view.findViewById(R.id.parent_container)
        innerContainer = view.findViewById(R.id.inner_container)
        loadingView = view.findViewById(R.id.loading_view)
        noDataView = view.findViewById(R.id.no_data_view)
        // The no-data view's retry action calls refresh.
        noDataView?.setListener {
            refresh()
        }
        adContainerView = view.findViewById(R.id.ll_ad)
        videoZone = view.findViewById(R.id.v_video_zone)
        videoView = view.findViewById(R.id.wv_video)
        titleView = view.findViewById(R.id.tv_title)
        authorView = view.findViewById(R.id.tv_author)
        publicationDateAndDurationView = view.findViewById(R.id.tv_publication_date_and_duration)
        descriptionView = view.findViewById(R.id.tv_description)
        descriptionSeeMoreView = view.findViewById(R.id.tv_description_see_more)
        relatedLinksView = view.findViewById(R.id.fbx_playlists)
        suggestionGroup = view.findViewById(R.id.g_suggestions)
        suggestionTitleView = view.findViewById(R.id.tv_suggestion_title)
        suggestionView = view.findViewById(R.id.rv_suggestions)
        suggestionLoadMoreView = view.findViewById(R.id.lv_suggestion_see_more)
        suggestionLoadingSpinner = view.findViewById(R.id.p_suggestion_loading)

        detailActionBar?.setCommentButtonVisibility(false)
        detailActionBar?.listener = this

        // Only phones listen to scrolling, so pinning by scroll happens only on phones, just as
        // onAdFailed pins only on phones.
        if (!deviceIsTablet()) {
            scrollView?.setOnScrollChangeListener { _, _, _, _, _ ->
                handleScrollChange()
            }
            suggestionView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        else {
            suggestionView?.layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
            suggestionView?.addItemDecoration(SmartItemDecoration(0, 24._toPixelFromDp(context), 0))
        }
        // The list is laid out inside the NestedScrollView, so it does not scroll on its own.
        suggestionView?.isNestedScrollingEnabled = false
        videoView?.nestedScrollListener = this
        // JavaScript must be on for the fullscreen scripts and the embedded player. The gesture
        // rule is turned off so the player may start without a tap.
        videoView?.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            mediaPlaybackRequiresUserGesture = false
        }
        context?.let {
            videoView?.setBackgroundColor(ContextCompat.getColor(it, R.color.black))
        }
        videoView?.let {
            // The chrome client gets the root view only if it is a ConstraintLayout, and null
            // otherwise.
            chromeClient = VideoChromeClient(view as? ConstraintLayout, this)
            it.setWebChromeClient(chromeClient)
        }
        // After each page load, runs any fullscreen script that was waiting for the page and
        // clears it, so it runs only once.
        videoView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pendingFullscreenJs?.let {
                    view?.loadUrl(it)
                    pendingFullscreenJs = null
                }
            }
        }

        activity?.window?.let {
            val ctrl = WindowCompat.getInsetsController(it, it.decorView)
            windowInsetsController = ctrl
            // While the bars are hidden for fullscreen, a swipe shows them for a short time
            // instead of leaving fullscreen.
            ctrl.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        return view
    }

    // Stops the ad loader, then drops every view reference, the adapter, the HTML and the helpers,
    // so nothing keeps the destroyed view alive. The caller-supplied fields are cleared as well.
    override fun onDestroyView() {
        gamLoader?.onDestroy()
        videoContentLight = null
        pagerListener = null
        trackingProperties = null
        viewModel = null
        detailActionBar = null
        scrollView = null
        parentContainer = null
        innerContainer = null
        loadingView = null
        noDataView = null
        adContainerView = null
        videoZone = null
        videoView = null
        titleView = null
        authorView = null
        publicationDateAndDurationView = null
        descriptionView = null
        descriptionSeeMoreView = null
        relatedLinksView = null
        suggestionGroup = null
        suggestionTitleView = null
        suggestionView = null
        suggestionLoadMoreView = null
        suggestionLoadingSpinner = null
        suggestionAdapter = null
        videoHtml = null
        gamLoader = null
        chromeClient = null
        windowInsetsController = null
        super.onDestroyView()
    }

    // Blanking the web view stops playback when the page leaves the screen, and resetting
    // webViewInitialized makes later rotations wait for the next load.
    override fun onPause() {
        super.onPause()
        canBeTagged = true
        gamLoader?.onPause()
        videoView?.loadUrl("about:blank")
        webViewInitialized = false
    }

    // Reloads the stored video HTML, resumes the ad loader and tries the screen tag once more.
    override fun onResume() {
        super.onResume()
        displayVideo()
        gamLoader?.onResume()
        tagScreen()
    }

    // Shows the system bars again, restores the status bar background and lets the pager swipe
    // again.
    override fun onVideoExitFullscreen() {
        // Arrêt de l'écran en plein écran
        windowInsetsController?.show(WindowInsetsCompat.Type.systemBars())
        (listener as? Listener)?.setStatusBarBackgroundColor(true)
        pagerListener?.setScrollable(true)
    }

    // Hides the system bars and locks the pager while the player is fullscreen.
    override fun onVideoGoOnFullscreen() {
        // Passage de l'écran en plein écran
        windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())
        (listener as? Listener)?.setStatusBarBackgroundColor(false)
        pagerListener?.setScrollable(false)
    }

    // The view model is scoped to this fragment and built from videoContentLight. Its three
    // LiveData streams drive the content, the extra suggestions and the subscribe button.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            VideoContentDetailFragmentViewModel
                .Factory(
                    videoContentLight,
                    BaseApplication.getApplication()
                )
        )[VideoContentDetailFragmentViewModel::class.java]

        viewModel?.videoContentDetailItemLiveData?.observe(viewLifecycleOwner) {
            loadingView?.visibility = View.GONE
            // A null item, or a video whose provider is not the single accepted VideoProvider
            // value, shows the no-data view instead of the content.
            if (it == null || it.videoContent.video.provider != VideoContent.Video.VideoProvider.DIGITEKA) {
                noDataView?.visibility = View.VISIBLE
            }
            else {
                displayContent(it)
                tagScreen()
            }
        }
        viewModel?.suggestionLiveData?.observe(viewLifecycleOwner) {
            // The load-more link and spinner are reset even when the result is null, so a failed
            // load lets the user try again.
            suggestionLoadMoreView?.visibility = View.VISIBLE
            suggestionLoadingSpinner?.visibility = View.GONE
            if (it != null) {
                suggestionAdapter?.appendSuggestions(
                    it.map { item ->
                        VideoContentItem(VideoContentItem.DisplayType.HEADER, item)
                    }
                )
            }
        }
        viewModel?.shouldDisplaySubscribeButton?.observe(viewLifecycleOwner) {
            // A null value counts as false, so the subscribe button stays hidden.
            detailActionBar?.setSubscribeButtonVisibility(it ?: false)
        }
    }
    //endregion overridden methods

    //region inherited methods
    override fun shouldHideBottomNavigationBar(): Boolean  = true

    // Forwarded only when the listener implements this fragment's Listener.
    override fun userHasClickedOnBackButton() {
        (listener as? Listener)?.userHasClickedOnBackButton()
    }

    // Nothing is wired to the comment button here.
    override fun userHasClickedOnCommentButton() {}

    // Shares the title and web URL as plain text through the system chooser, then tags the share.
    // Nothing happens without a context or loaded content.
    override fun userHasClickedOnShareButton() {
        context?.let {
            viewModel?.videoContentDetailItem?.videoContent?.let {
                val intent = Intent()
                    .apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "${it.title}\n${it.webUrl}".trimIndent()
                        )
                    }
                startActivity(Intent.createChooser(intent, getString(R.string.share_label_title)))
                // TAG
                viewModel?.tagClickOnShareBottom()
                // END TAG
            }
        }
    }

    // Passes the content URL, which may be null, to the listener.
    override fun userHasClickedOnSubscribeButton() {
        viewModel?.videoContentDetailItem?.videoContent?.let {
            listener?.userHasClickedOnSubscribeButton(it.url)
        }
    }

    // Hands the whole current suggestion list and the tapped position to the listener. The tag is
    // sent only when the position falls inside that list.
    override fun userHasClickedOnSuggestion(position: Int) {
        suggestionAdapter
            ?.suggestions
            ?.map { it.content }
            ?.let {
                listener?.userHasClickedOnVideoContent(it, position)
                it.getOrNull(position)?.let { content ->
                    viewModel?.tagClickOnSuggestedVideoContent(content.title, content.url)
                }
            }
    }

    // Forwarded only when the listener implements this fragment's Listener.
    override fun userHasClickedOnZoom() {
        (listener as? Listener)?.userHasClickedOnDisplaySettingsButton()
    }
    //endregion inherited methods

    //region inner classes
    interface Listener: FragmentBaseListener {
        /**
         * Callbacks the host must supply for navigation out of this screen.
         */
        fun userHasClickedOnDisplaySettingsButton()
        fun userHasClickedOnLink(link: Link)
        fun userHasClickedOnSubscribeButton(contentUrl: String?)
        fun userHasClickedOnVideoContent(videos: List<VideoContentLight>, position: Int)
    }

    // Implemented by the pager that holds this page.
    interface PagerListener {
        fun setScrollable(canScroll: Boolean)
    }
    //endregion inner classes

    companion object {
        //region constants
        private val SRC_KEY = "{SRC}"
        /**
         * Both keys are declared before VIDEO_HTML_BASE because the template interpolates them at
         * initialisation to produce the literal placeholders that getVideoHtml replaces. Moving
         * the template above them would interpolate null instead.
         */
        private val WEB_URL_KEY = "{WEB_URL}"
        /**
         * Full-page iframe for the player, with fullscreen and autoplay allowed and a canonical
         * link to the article page.
         */
        private val VIDEO_HTML_BASE = """
            <!DOCTYPE html>
            <html>
                <head>
                    <meta name='viewport' content='width=device-width, initial-scale=1' id='mvp' />
                    <link rel='canonical' href='$WEB_URL_KEY'>
                </head>
                <body style='margin:0;padding:0;'>
                    <iframe id='um_ultimedia_wrapper_iframeUltimedia' style='position:absolute;top:0;left:0;width:100%;height:100%;' frameborder='0' scrolling='no' marginwidth='0' marginheight='0'
                    hspace='0' vspace='0' allowfullscreen='true' allow='autoplay,fullscreen' src='$SRC_KEY'/>
                </body>
            </html>
        """
        /**
         * Run through loadUrl with the javascript scheme, inside the loaded player page.
         */
        private val EXIT_FULLSCREEN_JS = "javascript:document.exitFullscreen();"
        /**
         * The element id must match the iframe id in VIDEO_HTML_BASE, or the request finds no
         * element.
         */
        private val GO_FULLSCREEN_JS =
            "javascript:document.getElementById('um_ultimedia_wrapper_iframeUltimedia').requestFullscreen();"
        //endregion constants
    }
}
