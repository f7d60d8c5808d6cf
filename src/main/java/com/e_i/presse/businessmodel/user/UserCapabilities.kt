package com.e_i.presse.businessmodel.user

import java.io.Serializable

/** What the user's account allows: subscriber, essential offer, ads, kiosk auto download, in-app promotion. */
class UserCapabilities(
        val mustHandleAsSubscribed: Boolean = false,
        val isEssential: Boolean = false,
        val shouldDisplayAds: Boolean = true,
        val isAutoDownloadActivated: Boolean = false,
        val shouldPromoteInAppButton: Boolean = false,
        val shouldPromoteInAppKiosk: Boolean = false
) : Serializable
