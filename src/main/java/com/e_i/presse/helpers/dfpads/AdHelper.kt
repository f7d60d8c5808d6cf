package com.e_i.presse.helpers.dfpads

import android.app.Activity
import com.e_i.presse.ApplicationData
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * Builds the GAM targeting of each kind of screen and loads interstitials.
 */
object AdHelper {

    private const val POSITION_KEY = "pos"
    private const val PAGE_KEY = "page"
    private const val FORMAT_KEY = "format"
    private const val FORMAT_INTERSTITIAL = "interstitial"
    private const val PAGE_PSO_RESULTS = "pso_results"
    private const val PAGE_PSO_DETAIL = "pso_detail"

    private var launchConsentReceived: Boolean? = null
    private var launchCapabilitiesReceived: Boolean? = null

    /**
     * Records what the launch interstitial waits for: the consent (first) and the user
     * capabilities (second, true once loaded). A null leaves that prerequisite as it was.
     */
    fun registerLaunchInterstitielPrerequisites(consentReceived: Boolean?, capabilitiesReceived: Boolean?) {
        consentReceived?.let { launchConsentReceived = it }
        capabilitiesReceived?.let { launchCapabilitiesReceived = it }
    }

    fun areLaunchInterstitialPrerequisitesMet(): Boolean =
        launchConsentReceived == true && launchCapabilitiesReceived == true

    fun getTargeting(dfpTargeting: DfpTargeting?, extra: Map<String, String>, url: String?): AdTargeting =
        AdTargeting(
            dfpTargeting?.adUnit?.takeIf { it.isNotEmpty() } ?: ApplicationData.getDfpAdUnit(),
            (dfpTargeting?.customTargeting ?: emptyMap<String, String>()) + extra,
            ApplicationData.getApplicationVersion(),
            SessionData.lastKnownLocation,
            url
        )

    /**
     * A slot of an article page: the page's own ad unit and key-values, plus its position.
     */
    fun getTargetingForContent(adInformation: AdInformation, positionKey: String, position: Int): AdTargeting =
        AdTargeting(
            adInformation.adUnit,
            adInformation.targeting + (POSITION_KEY to positionKey),
            ApplicationData.getApplicationVersion(),
            SessionData.lastKnownLocation,
            adInformation.url
        )

    fun getTargetingForContent(content: ContentBase): AdTargeting =
        getTargeting(content.dfpTargeting, emptyMap(), content.relativeUrl)

    fun getTargetingForVideoContent(videoContent: VideoContent): AdTargeting =
        getTargeting(videoContent.targeting, emptyMap(), videoContent.url)

    fun getTargetingForInterstitialAdOfContent(content: ContentBase): AdTargeting =
        getTargeting(content.dfpTargeting, mapOf(FORMAT_KEY to FORMAT_INTERSTITIAL), content.relativeUrl)

    /**
     * The PSO pages take the backend's targeting with their own page value; the raw one is left
     * unchanged.
     */
    fun updateTargetingForPso(rawDfpTargeting: DfpTargeting?, isResultsPage: Boolean): DfpTargeting? =
        rawDfpTargeting?.copy()?.apply {
            customTargeting[PAGE_KEY] = if (isResultsPage) PAGE_PSO_RESULTS else PAGE_PSO_DETAIL
        }

    fun buildRequest(targeting: AdTargeting): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        targeting.customTargeting.forEach { (key, value) -> builder.addCustomTargeting(key, value) }
        targeting.contentUrl?.let { builder.setContentUrl(it) }
        return builder.build()
    }

    /**
     * Loads an interstitial and shows it on the activity once loaded.
     */
    fun loadInterstitialAd(activity: Activity?, targeting: AdTargeting) {
        activity ?: return
        AdManagerInterstitialAd.load(activity, targeting.adUnit, buildRequest(targeting),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                    if (!activity.isFinishing) ad.show(activity)
                }
            })
    }
}
