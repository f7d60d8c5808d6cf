package com.e_i.presse.helpers.dfpads

import com.google.android.gms.ads.AdSize

/**
 * One ad slot announced by an article page (GamAdsJavaScriptInterface.displayAds).
 */
data class AdInformation(
    val sizes: List<AdSize>,
    val adUnit: String,
    val url: String,
    val divId: String,
    val position: String,
    val targeting: Map<String, String>
)
