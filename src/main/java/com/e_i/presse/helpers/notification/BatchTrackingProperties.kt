/*
 * Holds the campaign and CTA fields sent to AnalyticsHelper. The primary constructor is used for
 * events, and the secondary one for tapped in-app buttons.
 */
package com.e_i.presse.helpers.notification

class BatchTrackingProperties(
    var campaignTitle: String?,
    var campaignBody: String?,
    val campaignDeeplink: String?,
    var campaignLabel: String?,
    val campaignId: String?,
    var campaignName: String?,
) {
    /**
     * Set only by the secondary constructor; null for event-built instances.
     */
    var ctaName: String? = null
        private set
    var isDismissAction = false
        private set

    constructor(ctaName: String?, campaignDeeplink: String?, isDismissAction: Boolean) :
            this(
                null, null,
                campaignDeeplink, null,
                null, null
            ) {
        this.ctaName = ctaName
        this.isDismissAction = isDismissAction
    }
}
