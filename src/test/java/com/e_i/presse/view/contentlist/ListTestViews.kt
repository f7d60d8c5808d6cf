package com.e_i.presse.view.contentlist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Lays the view out on a phone screen 1080 px wide, as its window would. */
fun View.layOut(height: Int = 1920) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, height)
}

/** The text views shown under this view, in order (those with the given id, if one is given). */
fun View.textViews(id: Int = View.NO_ID): List<TextView> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> if (id == View.NO_ID || this.id == id) listOf(this) else emptyList()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews(id) }
    else -> emptyList()
}

/** Taps the view that shows [text], or the row holding it. */
fun View.tap(text: String) {
    var view: View = textViews().first { it.text.toString() == text }
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}
