/*
 * Holds native ad views inside a web page: a ConstraintLayout meant to span its parent up to 960dp
 * wide, with side padding of 32dp on tablets and 16dp otherwise. insertAd adds each ad view pinned
 * to the top and start, or centered when asked. Touches are watched but never consumed, and the
 * vertical drag distance since the last press is passed to an optional ActionMoveListener.
 */
package com.e_i.presse.view.detailcontent.webviews.nativeads

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.e_i.presse.R
import com.e_i.presse.extensions._toPixelFromDp

/*
 *	AdHolder.kt
 *
 *	A visual component to insert ads on a webpage.
 */

open class AdHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Private properties

    private val isTablet = context.resources.getBoolean(R.bool.is_tablet)
    /**
     * Used as both the left and the right padding in init.
     */
    val marginLeft = _toPixelFromDp(if (isTablet) 32 else 16, context).toInt()
    private var moveListener: ActionMoveListener? = null
    /**
     * Y of the last ACTION_DOWN, the baseline for drag distances reported on ACTION_MOVE.
     */
    private var startNativeY: Float = 0f

    // Constructor

    init {
        // ConstraintSet addresses views only by id, so the holder gets a generated one before
        // constraints are set.
        id = View.generateViewId()
        val constraint = ConstraintSet()
        constraint.clone(this)
        constraint.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
        constraint.constrainHeight(id, ViewGroup.LayoutParams.WRAP_CONTENT)
        constraint.constrainMaxWidth(id, _toPixelFromDp(960, context).toInt())
        constraint.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraint.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraint.applyTo(this)
        setPadding(marginLeft, 0, marginLeft, 0)
    }

    // Override superclass methods

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // A move reports startNativeY minus the current y, so an upward drag is positive. For
        // example, a press at 300 followed by a move to 250 reports 50. moveX is always 0.
        when(event.action) {
            MotionEvent.ACTION_DOWN -> startNativeY = event.y
            MotionEvent.ACTION_MOVE -> moveListener?.onActionMove(0,(startNativeY - event.y).toInt())
        }
        // The superclass result is returned unchanged, so child ad views still receive the events.
        return super.onInterceptTouchEvent(event)
    }

    // Public methods


    fun insertAd(adView: View, centered: Boolean = false, position: Int? = null) {
        // Any id the ad view had is replaced, so constraints target a unique id.
        adView.id = View.generateViewId()
        // position is a child index. Without it, the view is appended after existing children.
        if (position != null) addView(adView, position) else addView(adView)
        val constraint = ConstraintSet()
        constraint.clone(this)
        constraint.constrainWidth(adView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        constraint.constrainHeight(adView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        constraint.connect(adView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // Pinning both start and end to the parent centers the view horizontally. Without that, it
        // stays start-aligned inside the padding.
        if (centered) constraint.connect(adView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraint.connect(adView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraint.applyTo(this)
    }

    fun insertAdCentered(adView: View, position: Int? = null) {
        insertAd(adView,true, position)
    }

    fun setHolderHeight(height: Int) {
        // Assigning layoutParams back makes the new height take effect, which expects the holder
        // to already have layout params.
        layoutParams.apply{ this.height = height }.also { layoutParams = it }
    }

    fun setMoveListener(moveListener: ActionMoveListener?) {
        this.moveListener = moveListener
    }

    // Interfaces

    interface ActionMoveListener {
        fun onActionMove(moveX: Int, moveY: Int)
    }

}
