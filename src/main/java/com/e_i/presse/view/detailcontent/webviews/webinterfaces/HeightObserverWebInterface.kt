package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.content.Context
import android.webkit.JavascriptInterface

/**
 * Reports the height of the page shown in a web view, in CSS pixels (dp), each time it changes. The page runs
 * getJavaScript once loaded; the interface is added to the web view under the name "HeightObserverInterface".
 */
class HeightObserverWebInterface(private val listener: Listener, context: Context?) {

    interface Listener {
        fun onHeightChanged(height: Int)
    }

    @JavascriptInterface
    fun onHeightChanged(height: Int) {
        listener.onHeightChanged(height)
    }

    fun getJavaScript(): String = JAVASCRIPT

    companion object {
        private const val JAVASCRIPT = "(function() {" +
                "var last = -1;" +
                "function report() {" +
                " var height = Math.ceil(document.documentElement.scrollHeight || document.body.scrollHeight);" +
                " if (height != last) { last = height; HeightObserverInterface.onHeightChanged(height); }" +
                "}" +
                "if (window.ResizeObserver) { new ResizeObserver(report).observe(document.documentElement); }" +
                "window.addEventListener('load', report);" +
                "report();" +
                "})();"
    }
}
