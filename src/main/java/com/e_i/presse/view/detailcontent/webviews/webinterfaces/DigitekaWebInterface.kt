/*
 * The JavaScript constant adds a window message listener that passes each message's data to
 * onMessageReceived through the bridge named by TAG. Only the exact string event=played reaches
 * the Listener as playerHasPlayed, and anything else is ignored.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class DigitekaWebInterface(private val listener : Listener) {

    interface Listener {
        fun playerHasPlayed()
    }

    @JavascriptInterface
    fun onMessageReceived(message: String) {
        if (message == VIDEO_PLAYED_MESSAGE) {
            listener.playerHasPlayed()
        }
    }

    companion object {
        const val TAG = "DigitekaWebInterface"
        private const val VIDEO_PLAYED_MESSAGE = "event=played"

        const val JavaScript = "window.addEventListener('message',function(e){window."+TAG+".onMessageReceived(e.data)},false);"
    }

}
