package com.e_i.presse.extensions

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.widget.EditText
import android.view.MenuItem
import android.view.Menu
import android.view.ActionMode

/**
 * Loads the image of the URL and shows it before the text, size by size dp, padding dp from the
 * text, tinted with the colour if one is given.
 */
@JvmOverloads
fun TextView._loadImageBeforeText(url: String?, size: Int, padding: Int, @ColorInt color: Int? = null) {
    if (url.isNullOrEmpty()) {
        _removeImageBeforeText()
        return
    }
    val sizeInPixels = size._toPixelFromDp(context)
    Glide.with(this).load(url).into(object : CustomTarget<Drawable>(sizeInPixels, sizeInPixels) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val drawable = resource.tinted(color)
            drawable.setBounds(0, 0, sizeInPixels, sizeInPixels)
            setCompoundDrawables(drawable, null, null, null)
            compoundDrawablePadding = padding._toPixelFromDp(context)
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    })
}

/**
 * Loads the image of the URL and puts it inside the text, before it, followed by spaceCount spaces,
 * so that it wraps with the text.
 */
fun TextView._loadImageBeforeTextWithSpan(url: String?, size: Int, @ColorInt color: Int?, spaceCount: Int) {
    if (url.isNullOrEmpty()) return
    val text = text.toString()
    val sizeInPixels = size._toPixelFromDp(context)
    Glide.with(this).load(url).into(object : CustomTarget<Drawable>(sizeInPixels, sizeInPixels) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val drawable = resource.tinted(color)
            drawable.setBounds(0, 0, sizeInPixels, sizeInPixels)
            setText(imageBefore(drawable, text, spaceCount))
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    })
}

/**
 * Removes the image shown before the text.
 */
fun TextView._removeImageBeforeText() {
    setCompoundDrawables(null, null, null, null)
}

/**
 * Sets the text with the drawable inside it, before it (followed by a space when asked).
 */
fun TextView._setImageBeforeText(@DrawableRes drawableRes: Int, text: String?, withSpace: Boolean) {
    val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return setText(text)
    val height = lineHeight
    drawable.setBounds(0, 0, drawable.intrinsicWidth * height / drawable.intrinsicHeight.coerceAtLeast(1), height)
    setText(imageBefore(drawable, text.orEmpty(), if (withSpace) 1 else 0))
}

private fun imageBefore(drawable: Drawable, text: String, spaceCount: Int): SpannableString =
    SpannableString(" " + " ".repeat(spaceCount.coerceAtLeast(0)) + text).apply {
        setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

private fun Drawable.tinted(@ColorInt color: Int?): Drawable =
    if (color == null) this else DrawableCompat.wrap(mutate()).also { DrawableCompat.setTint(it, color) }

/**
 * Sets the text, underlined.
 */
fun TextView._setUnderlinedText(text: String?) {
    setText(SpannableString(text.orEmpty()).apply { setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) })
}

/**
 * Sets the text as the first part, a space, then the second part underlined.
 */
fun TextView._setUnderlinedTextAfterText(text: String?, underlinedText: String?) {
    val start = text.orEmpty() + " "
    setText(SpannableString(start + underlinedText.orEmpty()).apply {
        setSpan(UnderlineSpan(), start.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    })
}

/**
 * Underlines the whole text, as it is and as it will be.
 */
fun TextView._underlineText() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

/**
 * Tells, once laid out, whether the text is cut with an ellipsis.
 */
fun TextView._checkEllipsization(callback: (Boolean) -> Unit) {
    post {
        val layout = layout
        callback(layout != null && lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0)
    }
}

/**
 * Lets the links of the text be followed on a tap; with onUrlClick, a tapped link's URL goes to it instead.
 */
fun TextView._handleUrlClicks(onUrlClick: ((String) -> Unit)? = null) {
    movementMethod = LinkMovementMethod.getInstance()
    if (onUrlClick == null) return
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        val flags = spannable.getSpanFlags(span)
        spannable.removeSpan(span)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onUrlClick(span.url)
        }, start, end, flags)
    }
    text = spannable
}

/**
 * Copy, cut and paste are turned off: no selection or insertion menu opens on the field.
 */
fun EditText._disableCopyAndPaste() {
    isLongClickable = false
    setTextIsSelectable(false)
    val noMenu = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
    customSelectionActionModeCallback = noMenu
    customInsertionActionModeCallback = noMenu
}
