package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

/**
 * Relays the paywall top position (CSS pixels from the top of the document, -1 when the page has
 * no paywall) reported by the polling script of the restricted page.
 */
class PaywallPositionWebInterface(private val listener: Listener) {

    interface Listener {
        fun paywallPosition(position: Int)
    }

    @JavascriptInterface
    fun paywallPosition(position: Int) {
        listener.paywallPosition(position)
    }
}
