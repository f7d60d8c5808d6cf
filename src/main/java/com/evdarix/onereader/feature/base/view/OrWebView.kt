/*
 * Displays reader content in a WebView and restyles each loaded page by injecting CSS through
 * JavaScript: colours from the display mode, line height from a multiplier, and top padding for
 * the header. When a page finishes loading, the theme and line spacing are injected again and the
 * ratio between the page's CSS viewport and the view's measured pixels is read. That ratio then
 * maps tap points into page coordinates and scales the header padding. The view is its own
 * lifecycle owner, resumed on attach and destroyed on detach, so the LiveData it observes only
 * delivers while it is in a window.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.evdarix.onereader.data.DisplayMode

class OrWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), LifecycleOwner {

    /**
     * Receives true when the content scrolls down, false on other scroll changes, and null for a
     * single tap that lands on something other than an image or div.
     */
    private var scrollListener: ((shouldHideNavigation: Boolean?) -> Unit)? = null
    private var isDarkMode: Boolean = false
    /**
     * Stays null until first set; while it is null, no line-height rule is injected.
     */
    private var lineSpacingMultiplier: Double? = null
    /**
     * CSS pixels per view pixel on each axis, recomputed after every page load and 0 before the
     * first one.
     */
    private var widthRatio = 0f
    private var heightRatio = 0f

    /**
     * Captured once at construction, so each text size multiplier scales from this value instead
     * of compounding on the current zoom.
     */
    private val baseTextZoom = settings.textZoom

    private val lifecycleRegistry = LifecycleRegistry(this)

    var textSizeLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            // Observing starts as soon as a source is assigned, but updates arrive only while the
            // lifecycle is at least started.
            observeTextSize()
        }

    var lineSpacingLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            observeLineSpacing()
        }

    override fun getLifecycle(): LifecycleRegistry = lifecycleRegistry

    init {
        setupWebView()
        setDisplayMode()
    }

    private fun setupWebView() {
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        // A newly loaded document has none of the earlier injected style elements, so every
        // finished load injects the theme and line spacing again and then rereads the viewport
        // size, which in turn adds the header padding.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                this@OrWebView.applyTheme()
                this@OrWebView.applyLineSpacing()
                this@OrWebView.getInnerWidthAndHeight()
                super.onPageFinished(view, url)
            }
        }
        val scrollDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Converts the tap from view pixels to CSS pixels: with innerHeight 800 and a
                // measured height of 2400, heightRatio is 1/3, so a tap at y=1200 queries y=400.
                val newX = (e.x * widthRatio).toInt()
                val newY = e.y * heightRatio

                val script = "(function() { return document.elementFromPoint($newX,$newY).nodeName;})();"
                evaluateJavascript(script) { result ->
                    val showOutside = result.contains("img", true) || result.contains("div", true)
                    if (!showOutside)
                        scrollListener?.invoke(null)
                }
                return false
            }
        })

        // The detector's result is returned, so events it does not consume still go through the
        // WebView's own touch handling.
        setOnTouchListener { _, event ->
            scrollDetector.onTouchEvent(event)
        }
    }

    private fun applyTheme() {
        val css = if (isDarkMode) "body { color:#FFF !important; background:#1F1F1F !important }   html { background:#1F1F1F !important }  aside { background:#222 !important }"
        else "body { color:#1F1F1F !important; background:#F9F9F9 !important }html { background:#F9F9F9 !important } aside { background:#F7F7F7 !important }"

        // Each call appends another style element; with equal !important weight, the later rule
        // wins by cascade order.
        val script = "var style = document.createElement('style'); style.innerHTML = '$css'; document.head.appendChild(style);"
        evaluateJavascript(script, null)
    }

    private fun applyHeaderPadding() {
        val styledAttributes = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val actionBarHeight = styledAttributes.getDimension(0, 0F).toInt()
        styledAttributes.recycle()
        // Converts the action bar height to CSS pixels: 168 device pixels times a ratio of 1/3
        // gives 56px of top padding on header elements.
        val paddingTopHeight = (actionBarHeight * heightRatio)
        val paddingTopScript = "header{padding-top:${paddingTopHeight}px !important;};"
        val script = "var style = document.createElement('style'); style.innerHTML = '$paddingTopScript'; document.head.appendChild(style);"
        evaluateJavascript(script, null)
    }

    private fun applyLineSpacing() {
        lineSpacingMultiplier?.let {
            // A multiplier of 1.5 produces "* {line-height: 1.5em ;}", which applies to every
            // element.
            val css = "* {line-height: $it" + "em ;}"
            val script = "var style = document.createElement('style'); style.innerHTML = '$css'; document.head.appendChild(style);"
            evaluateJavascript(script, null)
        }
    }

    private fun observeLineSpacing() {
        lineSpacingLiveData?.observe(this, Observer { setLineSpacingMuliplier(it) })
    }

    private fun observeTextSize() {
        textSizeLiveData?.observe(this, Observer { setTextSizeMultiplier(it) })
    }

    private fun getInnerWidthAndHeight() {
        // Posted so the measured size is set by the time the script results come back as numeric
        // strings. Header padding is applied from the height callback because it needs the
        // heightRatio computed there.
        post {
            evaluateJavascript("(function() { return window.innerHeight;})();") { html ->
                heightRatio = html.toInt().div(measuredHeight.toFloat())
                applyHeaderPadding()
            }
            evaluateJavascript("(function() { return window.innerWidth;})();") { html ->
                widthRatio = html.toInt().div(measuredWidth.toFloat())
            }
        }
    }

    /**
     * Reports that it can scroll in both directions whatever the content, so any parent that asks
     * gets true.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return true
    }

    override fun isScrollContainer(): Boolean {
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moving straight to RESUMED activates observers registered while the view was detached,
        // and they then receive the latest LiveData value.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        observeLineSpacing()
        observeTextSize()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED makes LiveData remove every observer bound to this owner.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
        super.onScrollChanged(l, t, oldL, oldT)
        scrollListener?.invoke(oldT < t)
    }

    fun setScrollListener(shouldHideNavListener: ((Boolean?) -> Unit)) {
        this.scrollListener = shouldHideNavListener
    }

    /**
     * AUTO follows the system night-mode bits: undefined or no means light, and yes means dark.
     * The theme is injected into the current document right away and again on each later page
     * load.
     */
    fun setDisplayMode(displayMode: DisplayMode = DisplayMode.AUTO) {
        when (displayMode) {
            DisplayMode.LIGHT -> {
                isDarkMode = false
            }
            DisplayMode.DARK -> {
                isDarkMode = true
            }
            DisplayMode.AUTO -> {
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> {
                        isDarkMode = false
                    } // Night mode is not active, we're using the light theme
                    Configuration.UI_MODE_NIGHT_YES -> {
                        isDarkMode = true
                    } // Night mode is active, we're using dark theme
                }
            }
        }
        applyTheme()
    }

    fun setLineSpacingMuliplier(lineSpacing: Double) {
        this.lineSpacingMultiplier = lineSpacing
        applyLineSpacing()
    }

    fun setTextSizeMultiplier(textSize: Double) {
        // A base zoom of 100 with a multiplier of 1.25 gives a textZoom of 125, and any fraction
        // is truncated.
        settings.textZoom = (baseTextZoom *  textSize).toInt()
    }
}
