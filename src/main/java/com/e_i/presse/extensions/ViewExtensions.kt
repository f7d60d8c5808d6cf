package com.e_i.presse.extensions

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.ColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

/**
 * Gives the view's background the colour, keeping its shape when it has one.
 */
fun View._changeBackgroundColor(@ColorInt color: Int) {
    val background = background
    if (background is GradientDrawable) {
        background.mutate()
        background.setColor(color)
    } else {
        setBackgroundColor(color)
    }
}

/**
 * Rounds the corners of the view's background (top left, top right, bottom right, bottom left, in
 * pixels), keeping its colour.
 */
fun View._setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
    val current = background
    val color = when (current) {
        is ColorDrawable -> current.color
        is GradientDrawable -> current.color?.defaultColor
        else -> null
    }
    background = GradientDrawable().apply {
        cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        color?.let { setColor(it) }
    }
}

/**
 * The drawable turned by the angle, in degrees.
 */
fun Drawable._rotate(degrees: Float): Drawable = RotateDrawable().apply {
    drawable = this@_rotate
    fromDegrees = degrees
    toDegrees = degrees
    level = 10000
}

/**
 * A size in sp as whole pixels on this context's screen.
 */
fun Int._toPixelFromSp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), context.resources.displayMetrics).toInt()

/**
 * A filter painting with this colour in the blend mode.
 */
@RequiresApi(29)
fun Int.createBlendModeColorFilter(mode: BlendMode): ColorFilter = BlendModeColorFilter(this, mode)

/**
 * The receiver itself: nothing is done.
 */
fun <T> T.doNothing(): T = this
