/*
 * Gives Java callers a companion-object entry point that forwards a bitmap and colour to
 * tintBitmap.
 */
package com.ei.extensions

import android.graphics.Bitmap
import androidx.annotation.ColorInt

@Suppress("UNUSED")
class JavaCompatBitmap {
    companion object {
        fun getTintedBitmap(bitmap: Bitmap, @ColorInt color: Int) = tintBitmap(bitmap, color)
    }
}
