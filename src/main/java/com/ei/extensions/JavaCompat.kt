/*
 * Gives Java callers a companion-object entry point that forwards a drawable and colour to tint.
 */
package com.ei.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

@Suppress("UNUSED")
class JavaCompat {
    companion object {
        fun drawableTint(drawable: Drawable, @ColorInt color: Int) = tint(drawable, color)
    }
}
