/*
 * Shows a portal item's HTML snippet in a WebView inside a list row and passes its events on to a
 * Listener. bindView resets the loading state and sizes the view, either from the item's fixed
 * height or by queuing a height-observer script. It then loads the HTML with its consent
 * placeholders filled in. Scripts given to executeJsFunction wait in jsFunctions until the page
 * finishes and are replayed in onPageFinished. Height reports, consent clicks and nested-scroll
 * changes come back through the implemented interfaces and are forwarded to the listener.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.skin.SkinThemeHelper.SkinTheme
import com.e_i.presse.repository.portal.items.HtmlItem
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.ConsentModuleWebInterface
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.HeightObserverWebInterface

@SuppressLint("SetJavaScriptEnabled")
class HtmlViewHolder private constructor(itemView: View, private val listener: Listener) : PortalViewHolderBase<HtmlItem>(itemView),
    HotUpdatable,
    ConsentModuleWebInterface.Listener,
    HeightObserverWebInterface.Listener,
    CustomWebView.NestedScrollListener
{
    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): HtmlViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.portal_html_layout)
            return HtmlViewHolder(view, listener)
        }

        private const val INTERNAL_LINK_KEY = "templatelink"
        private const val SHOW_NOTICE_KEY = "showNotice"
        /**
         * The backslash keeps the dollar sign literal, so the HTML must contain this exact
         * placeholder text for applyCmpValues to replace it.
         */
        private const val DIDOMI_CONSENT_KEY = "\${DIDOMI_CONSENT}"
        private const val DIDOMI_WEB_KEY = "\${DIDOMI_WEBKEY}"
        /**
         * Cap applied to heights reported by the page before _toPixelFromDp converts them; fixed
         * item heights in bindView are not capped.
         */
        private const val MAX_HEIGHT = 600
    }

    // Null when the inflated layout neither is a CustomWebView nor has a web_view child, which is
    // why every use is null-safe.
    private val webView: CustomWebView?

    private var isWebViewLoading: Boolean? = null

    private val heightObserverWebInterface: HeightObserverWebInterface

    // Scripts waiting for the page to finish, replayed in order by onPageFinished.
    private val jsFunctions = mutableListOf<String>()

    private val handler: Handler

    init {
        val view = itemView
        webView = if (view is CustomWebView) view else view.findViewById(R.id.web_view) as CustomWebView?


        heightObserverWebInterface = HeightObserverWebInterface(this, itemView.context)

        val looper = Looper.getMainLooper()
        handler = Handler(looper)

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true

        // An alpha of 1 out of 255 makes the background almost, but not completely, transparent.
        webView?.setBackgroundColor(Color.argb(1, 0, 0, 0))

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isWebViewLoading = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This is set to false before the replay so that each executeJsFunction call
                // evaluates its script instead of adding it back to the list being iterated.
                isWebViewLoading = false

                synchronized(jsFunctions) {
                    jsFunctions.forEach { jsFunction ->
                        executeJsFunction(jsFunction)
                    }
                    jsFunctions.clear()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let { url ->
                    if (!hasHandledUrl(url)) {
                        listener.userHasClickedOnHtmlLink(url.toString())
                    }
                }
                // Returning true for every URL keeps the WebView from navigating; taps go to the
                // listener, except the show-notice link, which hasHandledUrl consumes.
                return true
            }
        }

        webView?.addJavascriptInterface(heightObserverWebInterface, "HeightObserverInterface")
        webView?.addJavascriptInterface(ConsentModuleWebInterface(this), "ConsentModuleWebInterface")
        webView?.nestedScrollListener = this
    }

    override fun bindView(item: HtmlItem) {
        // Resetting to null means scripts queued below wait for the new page instead of running on
        // the page of a previously bound item.
        isWebViewLoading = null
        jsFunctions.clear()

        if (item.height != null) {
            webView?.layoutParams?.let { layoutParams ->
                layoutParams.height = item.height._toPixelFromDp(itemView.context)
                webView.layoutParams = layoutParams
            }

        } else {
            // Because the loading state was just reset, this script is queued and only runs once
            // the new HTML finishes loading, after which the page reports heights through
            // onHeightChanged.
            executeJsFunction(heightObserverWebInterface.getJavaScript())
        }

        val baseUrl = if (SessionData.isUserAuthenticated) ApplicationData.authenticatedWebsiteBaseUrl else ApplicationData.websiteBaseUrl
        // The session's authentication state picks the base URL, which determines how relative
        // URLs in the snippet resolve.
        webView?.loadDataWithBaseURL(baseUrl, applyCmpValues(item.html), "text/html", null, null)
    }

    override fun applySkin(skinTheme: SkinTheme) {
        // Do nothing
    }

    override fun isNestedScrolling(value: Boolean) {
        listener.disableParentListScroll(value)
    }

    override fun onHeightChanged(height: Int) {
        // Posted to the main looper so the layout change happens on the UI thread, whatever thread
        // reports the height.
        handler.post {
            webView?.layoutParams?.let { layoutParams ->
                layoutParams.height = (if (height > MAX_HEIGHT) MAX_HEIGHT else height)._toPixelFromDp(itemView.context)
                webView.layoutParams = layoutParams
            }
        }
    }

    private fun applyCmpValues(html: String): String {
        return html
            .replace(DIDOMI_CONSENT_KEY, SessionData.userAuthorisation?.javascriptConsent ?: "")
            .replace(DIDOMI_WEB_KEY, itemView.context.getString(R.string.didomi_web_key))
    }

    private fun executeJsFunction(jsFunction: String) {
        // Scripts are queued both while the page is loading and before any page has started
        // (null).
        if (webView != null && isWebViewLoading == false) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                webView.evaluateJavascript(jsFunction, null);
            } else {
                webView.post {
                    webView.evaluateJavascript(jsFunction, null)
                }
            }
        } else {
            jsFunctions.add(jsFunction)
        }
    }

    private fun hasHandledUrl(url: Uri): Boolean {
        if (url.scheme == INTERNAL_LINK_KEY && url.authority == SHOW_NOTICE_KEY) {
            listener.userHasClickedOnCmpShowNotice()
            return true
        }

        return false
    }

    // Scripts are delivered through the same queue, so consent sent before the page finishes is
    // applied once it has loaded.
    fun setConsentJavaScript(consentJavaScript: String) {
        executeJsFunction(consentJavaScript)
    }

    override fun userHasClickedOnAuthorizeAll() {
        listener.userHasClickedOnCmpAuthorizeAll()
    }

    override fun userHasClickedOnAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>) {
        listener.userHasClickedOnCmpAuthorizeExternalContent(purposeIds, vendorIds)
    }

    interface Listener {
        fun userHasClickedOnHtmlLink(url: String)

        fun userHasClickedOnCmpShowNotice()
        fun userHasClickedOnCmpAuthorizeAll()
        fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>)

        fun disableParentListScroll(value: Boolean)
    }
}
