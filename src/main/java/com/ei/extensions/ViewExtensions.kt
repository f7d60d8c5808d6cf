package com.ei.extensions

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Sets the background and keeps the view's padding (a background with padding would replace it). */
fun View.setBackgroundKeepPadding(background: Drawable?) {
    val left = paddingLeft
    val top = paddingTop
    val right = paddingRight
    val bottom = paddingBottom
    this.background = background
    setPadding(left, top, right, bottom)
}

/** Sets the background from a resource (0 removes it), keeping the padding. */
fun View.setBackgroundResourceCompat(@DrawableRes resId: Int) =
        setBackgroundKeepPadding(if (resId == 0) null else ContextCompat.getDrawable(context, resId))

/** The child views of this group, in order. */
val android.view.ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }
