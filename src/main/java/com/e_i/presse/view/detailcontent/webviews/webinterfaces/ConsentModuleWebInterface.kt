/*
 * Receives consent choices from page JavaScript and forwards them to the Listener:
 * authorizeExternalContent passes the chosen purpose and vendor ids as lists in received order,
 * and authorizeAll signals a blanket authorization.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class ConsentModuleWebInterface(private val listener : Listener) {

    interface Listener {
        fun userHasClickedOnAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>)

        fun userHasClickedOnAuthorizeAll()
    }

    @JavascriptInterface
    fun authorizeExternalContent(purposeIds: Array<String>, vendorIds: Array<String>) {
        listener.userHasClickedOnAuthorizeExternalContent(purposeIds.toList(), vendorIds.toList())
    }

    @JavascriptInterface
    fun authorizeAll() {
        listener.userHasClickedOnAuthorizeAll()
    }

    companion object {
        const val TAG = "ConsentModuleWebInterface"
    }
}
