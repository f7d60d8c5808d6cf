/*
 * Lets page JavaScript request a PDF download by passing description then url. A null or empty url
 * is dropped; otherwise the listener gets the url first and the possibly null description second.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class DownloadPdfWebInterface(private val listener : Listener) {

    interface Listener {
        fun onDownloadPdfFile(url : String, description : String?)
    }

    @JavascriptInterface
    fun downloadPdfFile(description : String?, url : String?) {
        url?.let {
            if (it.isNotEmpty()) listener.onDownloadPdfFile(it, description)
        }
    }

    companion object {
        const val TAG = "DownloadPdfWebInterface"
    }
}
