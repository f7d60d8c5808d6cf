package com.e_i.presse.helpers.dfpads

import android.location.Location

/**
 * What one GAM ad request is sent with: its ad unit, the custom key-values, the app version and the
 * last known location. Two targetings are equal when they ask for the same ad.
 */
data class AdTargeting(
    val adUnit: String,
    val customTargeting: Map<String, String>,
    val appVersion: String,
    val location: Location? = null,
    val contentUrl: String? = null
)
