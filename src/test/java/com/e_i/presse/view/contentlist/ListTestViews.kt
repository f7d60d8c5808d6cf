package com.e_i.presse.view.contentlist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils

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

/** The colour that a title's last colour span gives it (a cell colours its title by a span), if it has one. */
fun TextView.titleColor() = (text as? Spanned)?.getSpans(0, text.length, ForegroundColorSpan::class.java)?.lastOrNull()?.foregroundColor

/** Taps the view that shows [text], or the row holding it. */
fun View.tap(text: String) {
    var view: View = textViews().first { it.text.toString() == text }
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

/** The colour that this view draws most over the label's box, text aside: the fill that the label stands on (native graphics). */
fun ViewGroup.colourDrawnUnder(label: View): Int {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    val box = Rect(0, 0, label.width, label.height).also { offsetDescendantRectToMyCoords(label, it) }
    return (box.left until box.right).flatMap { x -> (box.top until box.bottom).map { y -> bitmap.getPixel(x, y) } }
        .groupingBy { it }.eachCount().maxBy { it.value }.key
}

/** Whether an auto-promotion module's button [label] reads on its fill, and that fill shows on the module's frame, where its title stands. */
fun View.moduleButtonShows(label: String): Boolean {
    val button = textViews().first { it.text.toString() == label }
    val frame = generateSequence(button.parent as View) { it.parent as? View }.first { it.background != null } as ViewGroup
    val fill = frame.colourDrawnUnder(button)
    return ColorUtils.calculateContrast(button.currentTextColor, fill) >= 4.5 && ColorUtils.calculateContrast(fill, frame.colourDrawnUnder(frame.textViews().first())) >= 2
}
