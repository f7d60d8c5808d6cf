/*
 * Builds configured Taboola widget views for article feeds, list pages and the homepage, and links
 * web views to the Taboola JavaScript SDK. initialize() must succeed before anything else works:
 * until it sets isInitialized, every widget factory returns null. The article builders
 * getDetailContentWidget and getFeed both go through getFeedWidget, which picks a mode and
 * placement from a slot index and the subscription flag. getWidget does the same for list and
 * homepage streams. The JS side starts lazily in registerWebview and is torn down per web view in
 * unregisterWebView.
 */
package com.e_i.presse.helpers.taboola

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.ei.utils.Log
import com.taboola.android.PublisherInfo
import com.taboola.android.Taboola
import com.taboola.android.TaboolaWidget
import com.taboola.android.api.TaboolaOnClickListener
import com.taboola.android.js.TaboolaJs
import com.taboola.android.utils.SdkDetailsHelper

object TaboolaHelper {
    /**
     * Set only by initialize(), and read through isReady() to gate every widget factory and the JS
     * setup.
     */
    private var isInitialized: Boolean = false
    /**
     * Once true it is never reset. After a failed attempt it stays false, so the next
     * registerWebview call tries again.
     */
    private var isJsInitialized: Boolean = false
    private var TYPE = "mix"
    val WEB_FEED_MODE = "thumbs-feed-01"
    val WEB_FEED_PLACEMENT_FOR_SUBSCRIBERS = "Below Article Thumbnails - Abonne"
    val WEB_FEED_PLACEMENT = "Below Article Thumbnails"
    val WEB_FEED_CONTAINER = "taboola-ad"
    private var FEED_PLACEMENT_FOR_SUBSCRIBERS_00 = "Below Article Thumbnails Native 1a - Abonne"
    private var FEED_PLACEMENT_FOR_SUBSCRIBERS_01 = "Below Article Thumbnails Native 1b - Abonne"
    private var FEED_PLACEMENT_FOR_SUBSCRIBERS_1 = "Below Article Thumbnails Native 2 - Abonne"
    private var FEED_PLACEMENT_00 = "Below Article Thumbnails Native 1a"
    private var FEED_PLACEMENT_01 = "Below Article Thumbnails Native 1b"
    private var FEED_PLACEMENT_1 = "Below Article Thumbnails Native 2"
    private var FEED_MODE_00 = "thumbs-feed-a"
    private var FEED_MODE_01 = "thumbs-feed-b"
    private var FEED_MODE_1 = "thumbs-feed-01"
    private var FEED_PAGE_TYPE = "article"
    private var WIDGET_LIST_PAGE_TYPE = "category"
    private var WIDGET_HOMEPAGE_PAGE_TYPE = "homepage"
    private var WIDGET_MODE_X = "thumbnails-a-stream"
    private var TABLET_WIDGET_MODE_X = "thumbnails-a-stream-tablet"
    private var WIDGET_LIST_PLACEMENT_0 = "Below List Thumbnails"
    /**
     * The trailing space lets the stream index be appended directly, so widgetIndex 3 gives "Below
     * List Thumbnails Stream 3".
     */
    private var WIDGET_LIST_PLACEMENT_X = "Below List Thumbnails Stream "
    private var WIDGET_HOMEPAGE_PLACEMENT_0 = "Below Homepage Thumbnails"
    private var WIDGET_HOMEPAGE_PLACEMENT_X = "Below Homepage Thumbnails Stream "

    /**
     * Index 2 is the full feed. Index 0 selects the "a" inline block, and any other index falls
     * through to the "b" block.
     */
    private fun getFeedWidget(
        context: Context, index: Int,
        subscription: Boolean, url: String, viewId: String
    ): TaboolaWidget? {
        if (isReady()) {
            var taboolaFeedWidget = TaboolaWidget(context)
            // The feed gets a fixed height of twice the display height rather than wrapping its
            // content. A 1920 px display gives 3840 px.
            if (index == 2) {
                taboolaFeedWidget.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SdkDetailsHelper.getDisplayHeight(context) * 2
                )
            } else {
                taboolaFeedWidget.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            taboolaFeedWidget.publisher = ApplicationData.getTaboolaPublisherId()
            taboolaFeedWidget.pageType = FEED_PAGE_TYPE
            // The relative URL is appended to the site base URL without any separator being added,
            // so it must carry its own leading path.
            taboolaFeedWidget.pageUrl = ApplicationData.getWebsiteBaseUrl() + url
            taboolaFeedWidget.targetType = TYPE

            if (index == 2) {
                // Only the full feed intercepts scrolling. The inline blocks at index 0 and 1
                // leave scrolling to the host.
                taboolaFeedWidget.interceptScroll = true
                taboolaFeedWidget.mode = FEED_MODE_1
                if (subscription) {
                    taboolaFeedWidget.placement = FEED_PLACEMENT_FOR_SUBSCRIBERS_1
                }
                else {
                    taboolaFeedWidget.placement = FEED_PLACEMENT_1
                }
            } else {
                taboolaFeedWidget.interceptScroll = false
                if (index == 0) {
                    taboolaFeedWidget.mode = FEED_MODE_00
                    if (subscription) {
                        taboolaFeedWidget.placement = FEED_PLACEMENT_FOR_SUBSCRIBERS_00
                    }
                    else {
                        taboolaFeedWidget.placement = FEED_PLACEMENT_00
                    }
                } else {
                    taboolaFeedWidget.mode = FEED_MODE_01
                    if (subscription) {
                        taboolaFeedWidget.placement = FEED_PLACEMENT_FOR_SUBSCRIBERS_01
                    }
                    else {
                        taboolaFeedWidget.placement = FEED_PLACEMENT_01
                    }
                }
            }

            taboolaFeedWidget.viewId = viewId
            return taboolaFeedWidget
        }

        return null
    }

    /**
     * Runs only when the native SDK is ready and the JS SDK is not yet set up. An exception is
     * logged and leaves the flag false.
     */
    private fun initializeJs(context: Context) {
        if (!isJsInitialized && isReady()) {
            isJsInitialized = try {
                TaboolaJs.getInstance().init(context)
                true
            } catch (e: Exception) {
                Log.e(e)
                false
            }
        }
    }

    private fun isJsReady(): Boolean {
        return isJsInitialized
    }

    /**
     * Does not consult isJsInitialized itself. It relies on the web view having gone through
     * registerWebview.
     */
    fun fetchJsContent(webView: WebView) {
        TaboolaJs.getInstance().fetchContent(webView)
    }

    fun getDetailContentWidget(
        first: Boolean, context: Context, hasSubscription: Boolean, relativePageUrl: String,
        viewId: String
    ): TaboolaWidget? {
        // A true first maps to slot 0 and a false one to slot 1.
        return getFeedWidget(context, if (first) 0 else 1, hasSubscription, relativePageUrl, viewId)
    }

    fun getFeed(context: Context, hasSubscription: Boolean, relativePageUrl: String, viewId: String):
            TaboolaWidget? {
        return getFeedWidget(context, 2, hasSubscription, relativePageUrl, viewId)
    }

    fun getWidget(
        context: Context, widgetIndex: Int, isHomepage: Boolean, relativePageUrl: String,
        viewId: String
    ): TaboolaWidget? {
        if (isReady()) {
            var widget = TaboolaWidget(context)
            // The is_tablet boolean resource picks the tablet stream mode.
            val widgetMode = if (context.getResources()
                    .getBoolean(R.bool.is_tablet)
            ) TABLET_WIDGET_MODE_X else WIDGET_MODE_X
            widget.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            widget.publisher = ApplicationData.getTaboolaPublisherId()
            widget.pageType =
                if (isHomepage) WIDGET_HOMEPAGE_PAGE_TYPE else WIDGET_LIST_PAGE_TYPE
            widget.pageUrl = ApplicationData.getWebsiteBaseUrl() + relativePageUrl
            widget.targetType = TYPE
            widget.interceptScroll = false
            widget.mode = widgetMode
            // Slot 0 uses the plain placement name. Any other slot uses the stream name plus its
            // index, such as "Below Homepage Thumbnails Stream 2".
            widget.placement =
                if (widgetIndex == 0)
                    if (isHomepage) WIDGET_HOMEPAGE_PLACEMENT_0 else WIDGET_LIST_PLACEMENT_0
                else
                if (isHomepage) WIDGET_HOMEPAGE_PLACEMENT_X + widgetIndex else WIDGET_LIST_PLACEMENT_X + widgetIndex
            widget.viewId = viewId
            return widget
        }

        return null
    }

    fun initialize() {
        // When Taboola is disabled in ApplicationData the flag stays false, so isReady() is false
        // and every getter returns null.
        if (ApplicationData.isTaboolaEnabled()) {
            isInitialized = try {
                Taboola.init(PublisherInfo(ApplicationData.getTaboolaPublisherId()))
                true
            } catch (e: Exception) {
                Log.e(e)
                false
            }
        }
    }

    fun isReady(): Boolean {
        return (isInitialized)
    }

    /**
     * The listener is typed Any? and is attached only if it implements TaboolaOnClickListener. If
     * JS setup failed, the web view is neither registered nor given a listener.
     */
    fun registerWebview(context: Context, webView: WebView, listener: Any?) {
        initializeJs(context)
        if (isJsReady()) {
            TaboolaJs.getInstance().registerWebView(webView)
            if (listener is TaboolaOnClickListener) {
                TaboolaJs.getInstance().setOnClickListener(webView, listener)
            }
        }
    }

    fun unregisterWebView(webView: WebView) {
        // The click listener is cleared before the web view is unregistered.
        TaboolaJs.getInstance().setOnClickListener(webView, null)
        TaboolaJs.getInstance().unregisterWebView(webView)
    }
}
