package com.e_i.presse.core.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints the drawable with the colour resource and gives it back.
 */
fun Drawable._tint(context: Context, @ColorRes colorRes: Int): Drawable {
    val wrapped = DrawableCompat.wrap(this).mutate()
    DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes))
    return wrapped
}
