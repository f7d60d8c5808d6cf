/*
 * A ViewPager whose swiping can be turned off through canScroll, and which treats any exception
 * thrown by the base touch handling as an unhandled event.
 */
package com.e_i.presse.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

	var canScroll = true

	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
		// While canScroll is false, touches are neither intercepted nor consumed, so they pass
		// through to other views.
		if (!canScroll) {
			return false
		}
		return try {
			super.onInterceptTouchEvent(ev)
		}
		catch (ex: Exception) {
			false
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(ev: MotionEvent?): Boolean {
		if (!canScroll) {
			return false
		}
		return try {
			super.onTouchEvent(ev)
		}
		catch (ex: Exception) {
			false
		}
	}
}
