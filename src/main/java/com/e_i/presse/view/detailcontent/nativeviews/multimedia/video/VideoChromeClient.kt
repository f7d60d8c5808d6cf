/*
 * Puts a WebView's full-screen video view into the given container and restores things afterwards,
 * tracking whether full screen is active. onShowCustomView attaches the view, hides the status bar
 * and saves the previous flags. onHideCustomView undoes all of this and signals the WebView
 * through the stored callback. Both set the state before notifying the listener.
 */
package com.e_i.presse.view.detailcontent.nativeviews.multimedia.video

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebChromeClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.helpers.analytics.AnalyticsHelper

class VideoChromeClient(
    private val container: ConstraintLayout?,
    private val listener: Listener
) : WebChromeClient() {

    private var callBack: CustomViewCallback? = null
    private var customView: View? = null
    private var originalSystemUiVisibility = 0

    // To detect when a video from it is on fullScreen
    private var _isInFullscreen: Boolean = false

    interface Listener {
        fun onVideoGoOnFullscreen()
        fun onVideoExitFullscreen()
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // A second show request while a view is already up exits full screen instead, and the new
        // view and its callback are not kept.
        if (customView != null) {
            onHideCustomView()
            return
        }
        customView = view
        callBack = callback
        customView?.id = 0
        container?.addView(
            customView,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )
        // The raised elevation draws the video above sibling views in the container.
        customView?.elevation = 100.0f
        originalSystemUiVisibility = container?.systemUiVisibility ?: 0
        container?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        AnalyticsHelper.tagContentOnFullscreen()
        _isInFullscreen = true
        listener.onVideoGoOnFullscreen()
    }

    fun isInFullscreen() : Boolean {
        return _isInFullscreen
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onHideCustomView() {
        container?.removeView(customView)
        customView = null
        // Tells the WebView its view was dismissed, then clears the callback so a repeated hide
        // does not signal it twice.
        callBack?.onCustomViewHidden()
        callBack = null
        container?.systemUiVisibility = originalSystemUiVisibility
        _isInFullscreen = false
        listener.onVideoExitFullscreen()
    }

}
