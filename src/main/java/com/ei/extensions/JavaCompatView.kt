/*
 * Gives Java callers, through JavaCompatView.Companion since nothing is marked @JvmStatic, entry
 * points that pass a view straight to the same-named background extensions.
 */
package com.ei.extensions

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import kotlin.contracts.ExperimentalContracts

@ExperimentalContracts
@Suppress("UNUSED")
class JavaCompatView {

    companion object {
        fun setBackgroundKeepPadding(view: View, background: Drawable?) =
            view.setBackgroundKeepPadding(background)

        fun setBackgroundResourceCompat(view: View, @DrawableRes resId: Int) =
            view.setBackgroundResourceCompat(resId)
    }
}
