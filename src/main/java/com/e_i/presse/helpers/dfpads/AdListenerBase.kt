package com.e_i.presse.helpers.dfpads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.ei.utils.Log

/**
 * Listener of one GAM ad view. It remembers whether the ad has loaded or failed, so a holder bound
 * after the fact can replay the result, and forwards both to its LoadingListener.
 */
open class AdListenerBase(private val isInterstitial: Boolean, private val loadingListener: LoadingListener? = null) : AdListener() {

    interface LoadingListener {
        fun onAdLoaded()
        fun onAdFailed()
    }

    var adHasLoaded = false
        private set

    var adHasFailed = false
        private set

    override fun onAdLoaded() {
        adHasLoaded = true
        adHasFailed = false
        loadingListener?.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adHasFailed = true
        Log.w("${if (isInterstitial) "Interstitial" else "Ad"} failed to load: $error")
        loadingListener?.onAdFailed()
    }

}
