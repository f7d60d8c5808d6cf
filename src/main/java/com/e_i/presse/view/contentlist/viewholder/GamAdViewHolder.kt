/*
 * Shows an ad view from the ad manager in a list row, hiding its container until a load succeeds.
 * The visibility comes from two sources: at bind, from the load flags already on the ad view's
 * AdListenerBase, and afterwards from the LoadingListener callbacks onAdLoaded and onAdFailed.
 * showSeparator decides whether the separator appears with a loaded ad.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.dfpads.AdListenerBase
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * Only the factories below can build it; they differ only in the showSeparator flag.
 */
class GamAdViewHolder private constructor(
    view: View,
    showSeparator: Boolean
) :
    AdViewHolder(view, showSeparator), AdListenerBase.LoadingListener {

    companion object {

        // ------------------------------------------------------------------------
        // region Factory

        fun newInstance(parent: ViewGroup): GamAdViewHolder {
            return GamAdViewHolder(
                ViewUtils.inflateView(parent, R.layout.gam_ad_layout),
                true
            )
        }

        fun newInstanceNoSeparator(parent: ViewGroup): GamAdViewHolder {
            return GamAdViewHolder(
                ViewUtils.inflateView(parent, R.layout.gam_ad_layout),
                false
            )
        }

        // endregion
    }

    // ------------------------------------------------------------------------
    // region AdViewHolder overrides

    override fun getContainerDefaultVisibility(): Int {
        // GONE is the default container visibility given to AdViewHolder, so the ad slot takes no
        // space before a load is known.
        return View.GONE
    }

    // endregion

    // ------------------------------------------------------------------------
    // region Ad Listener And loader

    override fun bind(adView: View?) {
        super.bind(adView)
        // This handles an ad whose load already finished before this bind, when no new loading
        // callback would arrive.
        if (adView is AdManagerAdView) {
            val listener = adView.adListener
            if (listener is AdListenerBase) {
                if (listener.adHasLoaded) {
                    container?.visibility = View.VISIBLE
                    separator?.visibility = if (showSeparator) View.VISIBLE else View.GONE
                }
                // Failure is checked after success, so if both flags are true the row ends up
                // hidden.
                if (listener.adHasFailed) {
                    container?.visibility = View.GONE
                    separator?.visibility = View.GONE
                }
            }
        }
    }

    // Ads loading callback.
    override fun onAdFailed() {
        // A failed ad hides both the container and the separator, so the row collapses.
        container?.visibility = View.GONE
        separator?.visibility = View.GONE
    }

    /**
     * The separator follows showSeparator; holders built by newInstanceNoSeparator never show it.
     */
    override fun onAdLoaded() {
        container?.visibility = View.VISIBLE
        separator?.visibility = if (showSeparator) View.VISIBLE else View.GONE
    }

    // endregion
}
