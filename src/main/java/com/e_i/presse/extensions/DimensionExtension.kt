package com.e_i.presse.extensions

import android.content.Context
import android.util.TypedValue

/**
 * A length in dp as whole pixels on this context's screen.
 */
fun Int._toPixelFromDp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics).toInt()

@JvmName("toPixelFromDp")
fun _toPixelFromDp(dp: Int, context: Context): Int = dp._toPixelFromDp(context)
