/*
 * Renders an HTML string and sends every link tap to one handler shared by all instances, instead
 * of the default URLSpan action.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * Text view for article HTML; a tap on a link goes to the link handler set through [LinkHandler.set].
 */
class OrTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * This is a single object, so the handler set last applies to every OrTextView, and with no
     * handler set a link tap does nothing.
     */
    object LinkHandler {
        internal var linkHandler: ((String) -> Unit)? = null

        fun set(handler: ((String) -> Unit)?) {
            linkHandler = handler
        }
    }

    fun setHtml(html: String?) {
        val spannable = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY) as Spannable
        // Each URLSpan is swapped for one over the same range whose click passes its URL to the
        // shared handler.
        for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            spannable.setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    LinkHandler.linkHandler?.invoke(url)
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = spannable
        // Without LinkMovementMethod the spans would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
    }
}
