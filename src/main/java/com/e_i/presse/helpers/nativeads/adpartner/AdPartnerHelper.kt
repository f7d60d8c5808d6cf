package com.e_i.presse.helpers.nativeads.adpartner

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The partner (native recommendation) ads of the lists. No partner SDK ships with the app, so the
 * partner is never ready and its loaders give no ad: the lists then place none.
 */
object AdPartnerHelper {

    enum class Mode { LIST, HEADLINE, RESTRICTED, RICH_CONTENT, RICH_CONTENT_REV_SHARE, RICH_LIVE, RICH_LIVE_REV_SHARE }

    interface Listener {
        fun userHasClickedOnOrganicContent(url: String)
    }

    fun isReady(): Boolean = false

    /**
     * The partner widget of a detail page (TemplateHelper); none without a partner SDK.
     */
    fun getWidgetId(mode: Mode): String? = null

    fun getLoader(context: Context?, mode: Mode): Loader = Loader(mode)

    /**
     * Loads the partner ads of one screen, by index in its list.
     */
    class Loader(val mode: Mode) {
        var screenUrl: String? = null
            private set
        private var recyclerView: RecyclerView? = null

        fun setScreenUrl(url: String?) {
            screenUrl = url
        }

        fun setRecyclerView(recyclerView: RecyclerView?) {
            this.recyclerView = recyclerView
        }

        /**
         * The ad at that index, or null when the partner has none.
         */
        fun getAd(listener: Listener, index: Int): View? = null

        fun onRefresh() {}

        fun onConfigurationChanged() {}

        fun onDestroy() {
            recyclerView = null
        }
    }
}
