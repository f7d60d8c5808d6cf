/*
 * Places Google Ad Manager banners over a WebView article, into gaps that page-side JavaScript
 * opens for them. loadAds registers one AdItem per ad and asks the page for slot widths. Each
 * width triggers an ad load, and a loaded ad asks the page to insert a slot of its height.
 * Slot-ready and metrics callbacks then move the item through its State values until draw() places
 * the ad views in one AdHolder overlay, which scroll callbacks keep aligned with the page.
 * JavaScript callbacks are re-posted to the main looper before they touch adList or views.
 */
package com.e_i.presse.helpers.nativeads.gam

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.dfpads.AdHelper
import com.e_i.presse.helpers.dfpads.AdInformation
import com.e_i.presse.helpers.dfpads.AdListenerBase
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.detailcontent.webviews.nativeads.AdHolder
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.GamAdsJavaScriptInterface
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * Acts as the page's JavaScript listener, the WebView's scroll listener and the holder's drag
 * listener, so page events, scrolling and touches on the overlay all meet in this one object.
 */
class GamAdsHelper(
    private val context: Context,
    private val webView: CustomWebView,
    private val webViewContainer: FrameLayout,
    private val listener: Listener,
    private val javascriptInterface: GamAdsJavaScriptInterface,
    private val gamAdLoader: GamAdLoader
) : GamAdsJavaScriptInterface.Listener, CustomWebView.ScrollListener, AdHolder.ActionMoveListener {

    companion object {
        private const val LOG_TAG = "NATIVE_ADS"
        private const val INSERT_SLOT = "insertAdSlot"
        private const val UPDATE_SLOT = "updateAdSlot"
        private const val GET_WIDTHS = "getAdSlotWidths"
        private const val GET_METRICS = "getAdSlotMetrics"
    }

    /**
     * Slot geometry reported by the page in dp; only top() and toString() convert it to pixels,
     * and both need the lateinit context.
     */
    class Metrics(private val rawTop: Int = 0, val left: Int = 0, val width: Int = 0) {
        lateinit var context: Context

        override fun equals(other: Any?): Boolean {
            // Compares the three raw values, not converted pixels; onMetrics uses this to tell
            // whether a slot moved. A non-Metrics argument falls back to identity equality.
            return if (other is Metrics) this.rawTop == other.rawTop && this.left == other.left && this.width == other.width
            else super.equals(other)
        }

        override fun toString(): String = "[top: ${top()}, left : ${left._toPixelFromDp(context)}, width: ${width._toPixelFromDp(context)}]"

        /**
         * Adds the slot's VERTICAL_SPACING (16) before converting with _toPixelFromDp, so rawTop
         * 100 becomes 116 converted.
         * Throws if context was never assigned, so every Metrics must get a context before top()
         * or toString().
         */
        fun top() = (rawTop + GamAdsJavaScriptInterface.VERTICAL_SPACING)._toPixelFromDp(context)
    }

    @SuppressLint("VisibleForTests")
    class AdItem(
        val selector: String,
        val positionKey: String,
        val position: Int,
        var slotMetrics: Metrics,
    ) {
        /**
         * Items advance AWAITING_WIDTH, then LOADED on ad load, AWAITING_METRICS on slot ready,
         * then MUST_BE_POSITIONED or READY after metrics; draw() turns MUST_BE_POSITIONED into
         * READY once the view is placed.
         */
        var state = State.AWAITING_WIDTH
        /**
         * Sizes are in dp: first from the loaded AdSize, later from the measured view when it
         * differs by more than 5 dp.
         */
        var adHeight: Int = 0
        var adWidth: Int = 0
        var adView: AdManagerAdView? = null

        /**
         * Centres the ad within the slot using integer division, e.g. left 10, width 320, adWidth
         * 300 gives 10 + 10 = 20 dp.
         */
        fun leftOffset() = slotMetrics.left + ((slotMetrics.width - adWidth) / 2)

        enum class State {
            AWAITING_WIDTH,
            LOADED,
            AWAITING_METRICS,
            MUST_BE_POSITIONED,
            READY
        }
    }

    /**
     * Becomes true when the page reports its ad script ready; callers can check it before calling
     * loadAds.
     */
    var isReady = false
        private set

    /**
     * Keyed by the CSS selector "#" + divId, which is also the key the page uses in every
     * callback.
     */
    private val adList = HashMap<String, AdItem>()
    private val adHolder = AdHolder(context)
    private val handler = Handler(Looper.getMainLooper())
    private var isDebug = false
    private var adInformationList: Map<String, AdInformation> = emptyMap()
    private var content: ContentBase? = null
    private var availableMaxWidth: Int = 0
    /**
     * Pixel top of the first drawn ad; the holder is translated to it, and every ad margin inside
     * the holder is measured from it.
     */
    private var initialTop: Int = 0

    /**
     * Hooks the holder into drags, scrolling and page callbacks, then adds it to the container
     * that also holds the WebView so it can float over the page.
     */
    init {
        adHolder.setMoveListener(this)
        webView.addScrollListener(this)
        javascriptInterface.setListener(this)
        webViewContainer.addView(adHolder)
    }

    /**
     * Re-applies each READY ad's expected margins on its own view post and counts how many
     * differed.
     */
    private fun checkPositions() {
        val itemToCheck = adList.values.filter { item -> item.state == AdItem.State.READY }
        var hasCorrectedItems = 0
        itemToCheck.forEach { item ->
            item.adView?.let { adView ->
                adView.post {
                    (adView.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                        val adTop = item.slotMetrics.top() - initialTop
                        val adLeft = item.leftOffset()._toPixelFromDp(context) - adHolder.marginLeft
                        if (layoutParams.topMargin != adTop || layoutParams.leftMargin != adLeft) {
                            layoutParams.topMargin = adTop
                            layoutParams.leftMargin = adLeft
                            adView.layoutParams = layoutParams
                            hasCorrectedItems++
                        }
                    }
                }
            }
        }
        // The summary is posted after the per-view posts, so it runs once those corrections have
        // been queued ahead of it.
        handler.post {
            if (hasCorrectedItems == 0) {
                log("All positions are correct.")
            } else {
                log(
                    "$hasCorrectedItems position${if (hasCorrectedItems == 1) {
                        " has"
                    } else {
                        "s have"
                    }} been corrected."
                )
            }
        }
    }

    /**
     * Lays out every item in MUST_BE_POSITIONED or READY, ordered by slot top, in three passes:
     * holder origin from the first item, ad views, then holder height from the last item.
     */
    private fun draw() {
        val itemsToDraw = getAdsToDraw()
        if (itemsToDraw.isNotEmpty()) {
            log("Drawing started.")

            // Position holder at the first ad position
            itemsToDraw.first().apply {
                val newInitialTop = slotMetrics.top()
                if (initialTop != newInitialTop) {
                    initialTop = newInitialTop
                    // Subtracting scrollY keeps the holder over the page's slot at the current
                    // scroll, as onScroll does on later scrolls.
                    adHolder.translationY = initialTop.toFloat() - webView.scrollY
                    log("Ad holder positioned at $initialTop.")
                } else {
                    log("Ad holder already is at the correct position.")
                }
            }

            // Injecting ads in holder and position it inside holder at the same time
            itemsToDraw.forEach { item ->
                when (item.state) {
                    AdItem.State.MUST_BE_POSITIONED -> {
                        item.adView?.let { view ->
                            if (view.parent == null) {
                                adHolder.insertAd(view)
                                view.visibility = View.VISIBLE
                                log("${item.selector} : Ad injected into the ad holder.")
                            }
                            view.post {
                                (view.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                                    val adTop = item.slotMetrics.top() - initialTop
                                    val adLeft = item.leftOffset()._toPixelFromDp(context) - adHolder.marginLeft
                                    layoutParams.topMargin = adTop
                                    layoutParams.leftMargin = adLeft
                                    view.layoutParams = layoutParams
                                    log("${item.selector} : Ad positioned at $adTop, ad holder relative. Left offset is $adLeft.")
                                    // READY is set inside the post, so it is set only after the
                                    // margins have been applied.
                                    item.state = AdItem.State.READY
                                }
                            }
                        }
                    }
                    AdItem.State.READY -> log("${item.selector} : Ad already is at the correct position.")
                    else -> {
                        // Nothing to do here.
                    }
                }
            }

            // Make sure the holder is at the correct height
            itemsToDraw.last().apply {
                // Holder height reaches the bottom of the last ad, e.g. top offset 700 px plus 250
                // dp at density 3 (750 px) gives 1450.
                val totalHolderHeight = (slotMetrics.top() - initialTop) +
                    adHeight._toPixelFromDp(context)
                if (adHolder.height != totalHolderHeight) {
                    adHolder.setHolderHeight(totalHolderHeight)
                    log("Ad holder's height set to $totalHolderHeight.")
                } else {
                    log("Ad holder already has the correct height.")
                }
            }
            log("Drawing finished. Validating positions.")

            // This is just to make sure everything is properly positioned
            checkPositions()
        } else {
            log("Nothing to draw.")
        }

        // WebView redraw scroll to make sure it is properly positioned
        webView.scrollBy(0, 1)
    }

    /**
     * WebView calls must run on the UI thread, so calls from any other thread are posted to the
     * WebView instead.
     */
    private fun executeJavaScript(script: String) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            webView.evaluateJavascript(script, null)
        } else {
            webView.post { webView.evaluateJavascript(script, null) }
        }
    }

    /**
     * Sorting by top() lets draw() take first() as the holder origin and last() for the holder
     * height.
     */
    private fun getAdsToDraw() = adList.values.filter {
        it.state == AdItem.State.MUST_BE_POSITIONED || it.state == AdItem.State.READY
    }.sortedBy { it.slotMetrics.top() }

    /**
     * Builds a call on the page's GTRFInterface object: strings are wrapped in single quotes,
     * lists become arrays of quoted items, and other values use toString(). For example,
     * insertAdSlot with "#a" and 250 gives "GTRFInterface.insertAdSlot('#a', 250);".
     */
    private fun getJavaScriptFunction(functionName: String, vararg attributes: Any): String {
        return buildString {
            append("GTRFInterface.$functionName(")
            for (i in attributes.indices) {
                append(
                    when (attributes[i]) {
                        is String -> "'${attributes[i]}'"
                        is List<*> -> {
                            (attributes[i] as List<*>).joinToString(
                                separator = ",",
                                prefix = "[",
                                postfix = "]",
                                transform = { listItem -> "'$listItem'" }
                            )
                        }
                        else -> "${attributes[i]}"
                    }
                )
                if (i < attributes.size - 1) append(", ")
            }
            append(");")
        }
    }

    /**
     * Loads the ad for one item at the slot width the page reported; once loaded, it asks the page
     * to open a slot of the ad's height.
     */
    @SuppressLint("VisibleForTests")
    private fun loadAndInject(adItem: AdItem, availableWidth: Int) {
        log("${adItem.selector} : Ad submitted for injection.")
        // The AdInformation is looked up by the item's position key; with no match nothing is
        // loaded and the item stays in AWAITING_WIDTH.
        adInformationList.entries.firstOrNull { information -> information.key == adItem.positionKey }?.let { infoEntry ->
            gamAdLoader.loadAdAtPosition(
                adItem.position,
                AdHelper.getTargetingForContent(infoEntry.value, adItem.positionKey, adItem.position),
                availableWidth,
                object : AdListenerBase(false) {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        adItem.state = AdItem.State.LOADED
                        // The height sent to the page comes from the view stored below, so the
                        // page is asked for a slot only when the returned view has an ad size.
                        adItem.adView?.adSize?.let { adSize ->
                            log("${adItem.selector} : Ad loaded. Requesting insertion of a ${adSize.height} high slot.")
                            adItem.adHeight = adSize.height
                            adItem.adWidth = adSize.width
                            executeJavaScript(
                                getJavaScriptFunction(
                                    INSERT_SLOT,
                                    adItem.selector,
                                    adSize.height
                                )
                            )
                        }
                    }
                }
            )?.let { loadedAdView ->
                adItem.adView = loadedAdView
                // Runs on every layout pass of the ad view and converts its pixel size to dp by
                // screen density to catch ads that resize after loading.
                loadedAdView.viewTreeObserver.addOnGlobalLayoutListener {
                    // Check if the ad has a different height than initially
                    val adHeightFromResizedView = ((loadedAdView.height / context.resources.displayMetrics.density).toInt())
                    // A 5 dp tolerance avoids slot updates from rounding, e.g. 250 dp stored and
                    // 780 px at density 3 (260 dp) exceeds 255, so the slot is updated to 260. A
                    // zero size means the view is not measured yet and is ignored.
                    if (adHeightFromResizedView != 0 &&
                        ((adHeightFromResizedView - 5) > adItem.adHeight ||
                            (adHeightFromResizedView + 5) < adItem.adHeight)
                    ) {
                        log("${adItem.selector} : Ad height : $adHeightFromResizedView vs ${adItem.adHeight}. Set to $adHeightFromResizedView.")
                        adItem.adHeight = adHeightFromResizedView
                        log("${adItem.selector} : Requesting slot height update to ${adItem.adHeight}.")
                        executeJavaScript(
                            getJavaScriptFunction(
                                UPDATE_SLOT,
                                adItem.selector,
                                adItem.adHeight
                            )
                        )
                    }

                    // Check if the ad has a different width than initially
                    val adWidthFromResizedView = ((loadedAdView.width / context.resources.displayMetrics.density).toInt())
                    if (adWidthFromResizedView != 0 &&
                        ((adWidthFromResizedView - 5) > adItem.adWidth ||
                            (adWidthFromResizedView + 5) < adItem.adWidth)
                    ) {
                        log("${adItem.selector} : Ad width : $adWidthFromResizedView vs ${adItem.adWidth}. Set to $adWidthFromResizedView.")
                        // Width changes only update adWidth, which moves the centring in
                        // leftOffset() on the next draw; the page is not notified.
                        adItem.adWidth = adWidthFromResizedView
                    }
                }
            }
        }
    }

    private fun log(message: String) {
        // Logs only when isDebug is set.
        if (isDebug) Log.w(LOG_TAG, message)
    }

    private fun requestMetrics() {
        executeJavaScript(getJavaScriptFunction(GET_METRICS))
    }

    fun configurationHasChanged(putDelay: Boolean) {
        log("Configuration changed. Requesting metrics${if (putDelay) " with delay." else "."}")
        // With putDelay the metrics request waits 300 ms; otherwise it runs on the next turn of
        // the main loop.
        if (putDelay) handler.postDelayed({ requestMetrics() }, 300)
        else handler.post { requestMetrics() }
    }

    /**
     * Can be called again: selectors already in adList keep their item and state, and only new
     * ones are added. The width request still lists every known selector.
     */
    fun loadAds(adInformationList: Map<String, AdInformation>, content: ContentBase, availableWidth: Int) {
        this.content = content
        this.availableMaxWidth = availableWidth
        this.adInformationList = adInformationList
        log("Beginning ad processing. Max width is $availableWidth.")
        adInformationList.entries.forEach { entry ->
            val selector = "#${entry.value.divId}"
            if (!adList.containsKey(selector)) {
                val position = entry.key
                // The position is the insertion order, so the third new ad gets 2; it is passed to
                // the loader and the targeting.
                val index = adList.size
                // The context is set at creation so top() and toString() work before the page
                // sends real metrics.
                adList[selector] = AdItem(selector, position, index, Metrics().apply { this.context = this@GamAdsHelper.context })
            }
        }
        log("Requesting slot widths.")
        executeJavaScript(getJavaScriptFunction(GET_WIDTHS, adList.keys.toList()))
    }

    // ActionMoveListener

    override fun onActionMove(moveX: Int, moveY: Int) {
        // Drags on the holder scroll the WebView but never above its top, e.g. scrollY 40 and
        // moveY -100 scroll by -40 to reach 0.
        if (webView.scrollY + moveY < 0) webView.scrollBy(moveX, -webView.scrollY)
        else webView.scrollBy(moveX, moveY)
    }

    // GamAdsJavaScriptInterface.Listener

    override fun onAdInformationsReceived(adInformation: MutableMap<String, AdInformation>) {
        // Folds every key/value pair into one log string, then forwards the map on the main
        // thread.
        log("Ad information received from GTRF : ${adInformation.entries.fold("") { acc, entry -> "$acc${entry.key}/${entry.value}" }}")
        handler.post { listener.onAdInformationReceived(adInformation) }
    }

    override fun onDfpAdsJsReady() {
        log("JavaScript is ready.")
        isReady = true
        handler.post { listener.onGamAdsHelperReady() }
    }

    /**
     * Widths arrive per selector; unknown selectors are skipped, and each known one starts a load
     * on the main thread.
     */
    override fun onAdSlotWidth(adSlotWidths: MutableMap<String, Int>) {
        log("Ad slot widths received.")
        handler.post {
            adSlotWidths.forEach {
                adList[it.key]?.apply { loadAndInject(this, it.value) }
            }
        }
    }

    /**
     * The page has opened the slot, so the item waits for metrics and a metrics request is sent.
     */
    override fun onSlotReady(selector: String) {
        handler.post {
            adList[selector]?.apply { state = AdItem.State.AWAITING_METRICS }
            log("$selector : Slot ready. Requesting metrics.")
            requestMetrics()
        }
    }

    /**
     * Each Metrics gets the context before use. An item gets MUST_BE_POSITIONED if it was awaiting
     * its first metrics or its slot moved; otherwise it is marked READY. draw() runs after the
     * whole map has been applied.
     */
    override fun onMetrics(metrics: HashMap<String, Metrics>) {
        log("Metric received.")
        handler.post {
            metrics.forEach { entry ->
                entry.value.context = context
                adList[entry.key]?.let { adItem ->
                    log("${adItem.selector} : Metrics is ${entry.value}. Previous was ${adItem.slotMetrics}.")
                    if (adItem.state == AdItem.State.AWAITING_METRICS || adItem.slotMetrics != entry.value) {
                        adItem.slotMetrics = entry.value
                        adItem.state = AdItem.State.MUST_BE_POSITIONED
                    } else adItem.state = AdItem.State.READY
                }
            }
            draw()
        }
    }

    override fun onScroll(l: Int, t: Int) {
        // Moves the holder opposite to the page scroll so ads stay over their slots, e.g.
        // initialTop 500 and scroll 200 give translationY 300.
        adHolder.translationY = initialTop.toFloat() - t
    }

    override fun onError(message: String) {
        log("ERROR : $message")
    }

    /**
     * Releases the loaded ads through the loader, detaches this object from all three event
     * sources, then removes the overlay.
     */
    fun onDestroy() {
        // Forget about the past and destroy the ads
        gamAdLoader.onDestroy()

        // Stop listening to all events
        adHolder.setMoveListener(null)
        webView.removeScrollListener(this)
        javascriptInterface.setListener(null)

        // Remove the holder
        webViewContainer.removeView(adHolder)
    }

    /**
     * Both callbacks are delivered on the main looper through handler.post.
     */
    interface Listener {
        fun onAdInformationReceived(adInformation: Map<String, AdInformation>)
        fun onGamAdsHelperReady()
    }
}
