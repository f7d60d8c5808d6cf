/*
 * Loads and caches one GAM banner view per ad position of a screen. A view is reused while its
 * position is asked for with an equal targeting, and is destroyed and replaced when the targeting
 * changes. The pause, resume and destroy calls are passed to every cached view, and a refresh or
 * configuration change drops them all, so later calls load new ads.
 */
package com.e_i.presse.helpers.nativeads.gam

import android.content.Context
import android.content.res.Configuration
import android.util.SparseArray
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.helpers.dfpads.AdHelper
import com.e_i.presse.helpers.dfpads.AdListenerBase
import com.e_i.presse.helpers.dfpads.AdTargeting
import com.e_i.presse.helpers.dfpads.ListByBlockType
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

/**
 * Loads the GAM banner of each ad position of a screen, once: a position asked again with the same
 * targeting gets the view already loaded.
 */
class GamAdLoader(context: Context?) {

    /**
     * A weak reference, so the loader does not keep a finished screen alive; once it is cleared,
     * load returns null.
     */
    private val contextReference = WeakReference(context)
    /**
     * The view and the targeting of a position are always put and cleared together, so a cached
     * view always has its targeting.
     */
    private val adViews = SparseArray<AdManagerAdView>()
    private val targetings = SparseArray<AdTargeting>()

    fun loadAdAtPosition(position: Int, targeting: AdTargeting?, availableWidth: Int,
                         loadingListener: AdListenerBase.LoadingListener? = null): AdManagerAdView? =
        load(position, targeting, availableWidth) { AdListenerBase(false, loadingListener) }

    fun loadAdAtPosition(position: Int, targeting: AdTargeting?, availableWidth: Int, adListener: AdListenerBase): AdManagerAdView? =
        load(position, targeting, availableWidth) { adListener }

    /**
     * Returns null when the context is gone or the targeting is null, and then caches nothing.
     */
    private fun load(position: Int, targeting: AdTargeting?, availableWidth: Int, listener: () -> AdListenerBase): AdManagerAdView? {
        val context = contextReference.get() ?: return null
        targeting ?: return null
        adViews.get(position)?.let { adView ->
            if (targetings.get(position) == targeting) return adView
            adView.destroy()
        }
        val adView = AdManagerAdView(context)
        adView.adUnitId = targeting.adUnit
        // A medium rectangle only where it fits (widths in dp).
        if (availableWidth >= AdSize.MEDIUM_RECTANGLE.width) {
            // The medium rectangle is 300 dp wide, so an available width of 320 allows both sizes
            // and 280 allows only the banner.
            adView.setAdSizes(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE)
        } else {
            adView.setAdSizes(AdSize.BANNER)
        }
        adView.adListener = listener()
        adViews.put(position, adView)
        targetings.put(position, targeting)
        adView.loadAd(AdHelper.buildRequest(targeting))
        return adView
    }

    fun onPause() {
        forEachView { it.pause() }
    }

    fun onResume() {
        forEachView { it.resume() }
    }

    /**
     * New ads are asked for after a refresh or a change of configuration (the width changes).
     */
    fun onRefresh() {
        // Destroys and forgets every view, so the next call for each position loads a new ad.
        onDestroy()
    }

    fun onConfigurationChanged(newConfig: Configuration?) {
        onDestroy()
    }

    fun onDestroy() {
        forEachView { it.destroy() }
        adViews.clear()
        targetings.clear()
    }

    private fun forEachView(action: (AdManagerAdView) -> Unit) {
        // Goes through the values by index, because SparseArray is not Iterable.
        for (i in 0 until adViews.size()) action(adViews.valueAt(i))
    }

    companion object {
        private const val POSITION_KEY = "pos"
        private const val LIST_TYPE_KEY = "list"

        /**
         * The n-th ad of a content list (numbered from 0 over the pages).
         */
        fun getAdTargetingForPositionInList(url: String?, adNumber: Int, targeting: DfpTargeting?): AdTargeting =
            AdHelper.getTargeting(targeting, mapOf(POSITION_KEY to (adNumber + 1).toString()), url)

        fun getAdTargetingForPositionInMainList(adNumber: Int, listType: ListByBlockType, page: ScreenLayout?,
                                                targeting: DfpTargeting): AdTargeting =
            AdHelper.getTargeting(targeting, mapOf(POSITION_KEY to (adNumber + 1).toString(),
                LIST_TYPE_KEY to listType.targetingValue), null)

        fun getAdTargetingForPortal(targeting: DfpTargeting?, url: String?): AdTargeting =
            AdHelper.getTargeting(targeting, emptyMap(), url)
    }
}
