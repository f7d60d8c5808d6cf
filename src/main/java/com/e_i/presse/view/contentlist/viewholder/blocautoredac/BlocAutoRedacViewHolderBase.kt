/*
 * Shared binding for auto-redac list rows: subclasses choose the views and call buildBox once per
 * content. buildBox fills one box's image, theme colours, title, description and up to two
 * call-to-action buttons. Clicks go to the Listener with the content label, the pressed button's
 * label and url, and the caller's block index. Subclasses supply bind and getLabels.
 */
package com.e_i.presse.view.contentlist.viewholder.blocautoredac

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacCta
import com.e_i.presse.view.common.CustomTextView
import com.squareup.picasso.Picasso

abstract class BlocAutoRedacViewHolderBase(
    itemView: View,
    private val listener: Listener
) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        /**
         * blockIndex is the 1-based slot the caller passed into buildBox, so the listener can tell
         * which box of a row was clicked.
         */
        fun handleCtaClick(blocTitle: String?, ctaLabel: String?, url: String?, blockIndex: Int)
    }

    fun buildBox(
        content: BlocAutoRedacContent,
        frameView: View?,
        titleTextView: TextView,
        descrTextView: TextView,
        cta1Button: CustomTextView,
        cta2Button: CustomTextView?,
        backgroundImageView: ImageView?,
        blockIndex: Int
    ) {
        frameView?.visibility = View.VISIBLE

        // An image counts only when its url is non-null and non-empty; otherwise the background
        // view is hidden.
        val hasImage = content.image?.url?.isNotEmpty() == true

        if (hasImage) {
            backgroundImageView?.visibility = View.VISIBLE
            // Loaded bitmap goes into the (optional) background image view
            backgroundImageView?.let { Picasso.get().load(content.image?.url).into(it) }
        } else {
            frameView?.visibility = View.VISIBLE
            backgroundImageView?.visibility = View.GONE
        }

        // Theme "C" gets the drawable background with black text; any other value, including null,
        // gets a black background with white text.
        if (content.theme == "C") {
            frameView?.background = ContextCompat.getDrawable(itemView.context, R.drawable.bloc_auto_redac_background)
            titleTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_black))
            descrTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_black))
        } else {
            frameView?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.invariant_black))
            titleTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_white))
            descrTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_white))
        }

        val hasTitle = content.title.isNullOrEmpty().not()
        val hasDescription = content.description?.isNullOrEmpty()?.not() ?: false
        // Line limits split the space between the two texts: with both present each gets 2 lines,
        // a lone title gets 3 and a lone description 4.
        if (hasTitle) {
            if (hasDescription) {
                titleTextView.maxLines = 2
            } else {
                titleTextView.maxLines = 3
            }
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = content.title
        } else {
            titleTextView.visibility = View.GONE
        }

        if (hasDescription) {
            if (hasTitle) {
                descrTextView.maxLines = 2
            } else {
                descrTextView.maxLines = 4
            }

            descrTextView.visibility = View.VISIBLE

            // The description is parsed as HTML, then one size span covering the whole text sets
            // its size.
            val htmlLabel = Html.fromHtml(content.description, Html.FROM_HTML_MODE_COMPACT)

            val spannableString = SpannableString(htmlLabel)
            spannableString.setSpan(AbsoluteSizeSpan(getDescriptionTextSize(), true), 0, htmlLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            descrTextView.text = spannableString
        } else {
            // INVISIBLE keeps the description's space in the layout, whereas a missing title is
            // GONE.
            descrTextView.visibility = View.INVISIBLE
        }

        // With no calls to action, the first button's text and click listener are cleared; its
        // visibility is not changed here.
        var ctaNumber = if (content.ctas == null) 0 else content.ctas!!.size
        if (ctaNumber > 0) {
            val cta1: BlocAutoRedacCta? = content.ctas?.getOrNull(0)
            if (cta1 != null) {
                cta1Button.text = cta1.label
                cta1Button.setOnClickListener {
                    listener.handleCtaClick(content.label, cta1.label, cta1.url, blockIndex)
                }
            }
        } else {
            cta1Button.text = null
            cta1Button.setOnClickListener(null)
        }

        // The second button is shown only with two or more calls to action and only when the
        // layout has one; the multi holder passes null for it.
        if (ctaNumber > 1) {
            if (cta2Button != null) {
                val cta2: BlocAutoRedacCta? = content.ctas?.getOrNull(1)
                cta2Button.visibility = View.VISIBLE

                if (cta2 != null) {
                    cta2Button.text = cta2.label
                    cta2Button.setOnClickListener {
                        listener.handleCtaClick(content.label, cta2.label, cta2.url, blockIndex)
                    }
                }
            }
        }
        else if (cta2Button != null) {
            cta2Button.visibility = View.GONE
        }
    }

    open fun getDescriptionTextSize(): Int {
        // Divides the pixel dimension by scaledDensity and truncates, so 42 px at a scaledDensity
        // of 3 gives 14. buildBox uses the result as a dip size; subclasses may override it.
        return (itemView.context.resources.getDimension(R.dimen.generic_module_content) / itemView.context.resources.displayMetrics.scaledDensity).toInt()
    }

    abstract fun bind(blocContents: List<BlocAutoRedacContent>)
    abstract fun getLabels(): Array<String?>
}
