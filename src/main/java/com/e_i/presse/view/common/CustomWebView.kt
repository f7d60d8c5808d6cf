/*
 * A WebView that passes each scroll change on to registered listeners, and reports through one
 * nestedScrollListener whether a nested scroll is in progress. A touch down reports true. A touch
 * up, or an overscroll that repeats the previous vertical position, reports false.
 */
package com.e_i.presse.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class CustomWebView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

	interface ScrollListener {
		fun onScroll(l: Int, t: Int)
	}

	interface ScrollChangeListener {
		fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
	}

	interface NestedScrollListener {
		fun isNestedScrolling(value : Boolean)
	}


	/**
	 * Adding the same listener twice has no effect because of the contains checks, and listeners
	 * are called in the order they were added.
	 */
	private val scrollListeners: MutableList<ScrollListener> = ArrayList()
	private val scrollChangeListeners: MutableList<ScrollChangeListener> = ArrayList()

	var nestedScrollListener: NestedScrollListener? = null
	private var lastScrollY: Int? = null

	fun addScrollChangeListener(onScrollChangeListener: ScrollChangeListener) {
		if (!scrollChangeListeners.contains(onScrollChangeListener)) {
			scrollChangeListeners.add(onScrollChangeListener)
		}
	}

	fun addScrollListener(onScrollListener: ScrollListener) {
		if (!scrollListeners.contains(onScrollListener)) {
			scrollListeners.add(onScrollListener)
		}
	}

	/**
	 * The first overscroll only records its position. A second one at the same scrollY, as when
	 * pinned at an edge, counts as the scroll having stopped.
	 */
	override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
		if (lastScrollY != null && lastScrollY == scrollY) {
			nestedScrollListener?.isNestedScrolling(false)
		}
		lastScrollY = scrollY
	}

	/**
	 * All listeners are notified before the base class. ScrollListener receives only the new
	 * position, while ScrollChangeListener receives both the old and the new one.
	 */
	override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
		for (listener in scrollListeners) {
			listener.onScroll(l, t)
		}
		for (listener in scrollChangeListeners) {
			listener.onScrollChanged(l, t, oldl, oldt)
		}
		super.onScrollChanged(l, t, oldl, oldt)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent?): Boolean {
		// Null events and any other actions, such as move or cancel, report nothing to the nested
		// scroll listener.
		val action = event?.action
		if (action != null && action == MotionEvent.ACTION_DOWN) {
			nestedScrollListener?.isNestedScrolling(true)
		}
		else if (action != null && action == MotionEvent.ACTION_UP) {
			nestedScrollListener?.isNestedScrolling(false)
		}
		return super.onTouchEvent(event)
	}

	/**
	 * Removing a listener that was never added does nothing.
	 */
	fun removeScrollListener(onScrollListener: ScrollListener) {
		if (scrollListeners.contains(onScrollListener)) {
			scrollListeners.remove(onScrollListener)
		}
	}
}
