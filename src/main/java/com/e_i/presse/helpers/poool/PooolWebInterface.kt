/*
 * Turns JavaScript callbacks from a web page into calls on the native PooolModuleListener passed
 * in at construction. Once an instance is added to a WebView, page script can call each
 * @JavascriptInterface method. Each one only forwards its arguments and adds no logic of its own.
 */
package com.e_i.presse.helpers.poool

import android.webkit.JavascriptInterface

class PooolWebInterface(private val listener: PooolModuleListener) {

    companion object {
        val TAG: String = PooolWebInterface::class.java.simpleName
    }

    @JavascriptInterface
    fun onPaywallSeen(scenario: String, widget: String, button: String?) {
        listener.onPaywallSeen(scenario, widget)
    }

    @JavascriptInterface
    fun onSubscribeClick(scenario: String, widget: String, button: String) {
        listener.onSubscribeClick(scenario, widget, button)
    }

    @JavascriptInterface
    fun onCustomButtonClick(scenario: String, widget: String, button: String) {
        listener.onCustomButtonClick(scenario, widget, button)
    }

    @JavascriptInterface
    fun onLoginClick(scenario: String, widget: String, button: String) {
        listener.onLoginClick(scenario, widget, button)
    }

    @JavascriptInterface
    fun onDiscoveryLinkClick(scenario: String, widget: String, button: String) {
        listener.onDiscoveryLinkClick(scenario, widget, button)
    }

    /**
     * Implemented by the host to receive paywall events. WebView calls bridge methods on its own
     * background thread, so these callbacks may not arrive on the main thread.
     */
    interface PooolModuleListener {
        fun onPaywallSeen(scenario: String, widget: String)
        fun onSubscribeClick(scenario: String, widget: String, button: String)
        fun onCustomButtonClick(scenario: String, widget: String, button: String)
        fun onLoginClick(scenario: String, widget: String, button: String)
        fun onDiscoveryLinkClick(scenario: String, widget: String, button: String)
    }
}
