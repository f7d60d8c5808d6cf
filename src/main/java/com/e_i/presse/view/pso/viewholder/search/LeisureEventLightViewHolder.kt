/*
 * Fills one search result row for a leisure event: a thumbnail, an underlined title, a styled
 * category-plus-description line, dates and a location, with a distinct look when the event is
 * flagged premium. bind looks up every view first, then, for a LeisureEventItem only, fills the
 * views and calls setCategoryAndDescription, which relies on that lookup having already run.
 * Tapping the row sends the event url to the search adapter's Listener.
 */
package com.e_i.presse.view.pso.viewholder.search

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.extensions._toPixelFromSp
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.pso.items.LeisureEventItem
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.search.PsoSearchAdapter
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.e_i.presse.view.utils.ImageLoadingUtils

class LeisureEventLightViewHolder private constructor(itemView: View, private val listener : PsoSearchAdapter.Listener) : PsoViewHolderBase<ItemBase>(itemView) {

    /**
     * These views start null and are looked up again on every bind; nothing reads them before the
     * first bind.
     */
    private var image: ImageView? = null
    private var imagePremium: ImageView? = null
    private var titleTextView: CustomTextView? = null
    private var categoryDescriptionTextView: CustomTextView? = null
    private var dateTextView: CustomTextView? = null
    private var locationTextView: CustomTextView? = null
    private var container: ConstraintLayout? = null
    private var separator: View? = null

    /**
     * zoomLevel is not used by this holder.
     */
    override fun bind(item: ItemBase, zoomLevel: Float?) {
        container = itemView.findViewById(R.id.container)
        image = itemView.findViewById(R.id.iv_image)
        imagePremium = itemView.findViewById(R.id.iv_premium)
        titleTextView = itemView.findViewById(R.id.tv_title)
        categoryDescriptionTextView = itemView.findViewById(R.id.tv_category_description)
        dateTextView = itemView.findViewById(R.id.tv_date)
        locationTextView = itemView.findViewById(R.id.tv_location)
        separator = itemView.findViewById(R.id.separator)

        if (item is LeisureEventItem) {
            itemView.setOnClickListener { listener.userHasClickedOnResult(item.leisureEvent.url) }
            // A null image, a null URL and an empty URL all show the placeholder stretched with
            // FIT_XY. Otherwise the small-display URL is loaded center-cropped with the same
            // placeholder, and the !! cannot fail because this check has already shown that image
            // and imageUrl are non-null.
            if (item.leisureEvent.image?.imageUrl.isNullOrEmpty()) {
                image?.scaleType = ImageView.ScaleType.FIT_XY
                image?.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.sh_placeholder
                    )
                )
            } else {
                ImageLoadingUtils.loadImageFromUrl(image,
                    ImageUtils.getUrlForSmallDisplay(item.leisureEvent.image!!.imageUrl),
                    R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
            }
            titleTextView?._setUnderlinedText(item.leisureEvent.title)
            setCategoryAndDescription(item)
            dateTextView?.text = item.leisureEvent.dates
            locationTextView?.text = item.leisureEvent.location
            // Date and location share one colour: R.color.text for premium events,
            // R.color.text_medium otherwise.
            val categoryDescRgb = ContextCompat.getColor(itemView.context,
                if (item.leisureEvent.premium) R.color.text else R.color.text_medium)
            dateTextView?.setTextColor(categoryDescRgb)
            locationTextView?.setTextColor(categoryDescRgb)

            // Both branches set the background, the badge and the separator, so the row never
            // keeps what an earlier bind set. Premium rows get the dotted red border and the badge
            // and drop the separator; other rows get the plain background and the separator.
            if (item.leisureEvent.premium) {
                container?.background = ContextCompat.getDrawable(itemView.context, R.drawable.sh_red_background_doted_border)
                imagePremium?.visibility = View.VISIBLE
                separator?.visibility = View.GONE
            } else {
                container?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background))
                imagePremium?.visibility = View.GONE
                separator?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds one text from two styled parts. The first is the category upper-cased with ". "
     * appended, at 12 sp, bold and in the highlight colour; the second is the description at 14 sp
     * in the normal text colour. For category "concert" the first part is "CONCERT. ", nine
     * characters, so its spans cover indexes 0 to 9. Nothing happens when the view is missing.
     */
    private fun setCategoryAndDescription(item: LeisureEventItem) {
        categoryDescriptionTextView?.let {
            // Sizes go through _toPixelFromSp because the one-argument AbsoluteSizeSpan reads its
            // size in pixels.
            val categoryTextSize = 12._toPixelFromSp(it.context)
            val descriptionTextSize = 14._toPixelFromSp(it.context)

            val category = item.leisureEvent.category
            val spCategory = SpannableString(category.uppercase().plus(". "))
            // Exclusive-exclusive spans over the whole part stop the category styling from
            // spreading onto the description appended right after it.
            spCategory.setSpan(
                AbsoluteSizeSpan(categoryTextSize), 0, spCategory.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spCategory.setSpan(
                StyleSpan(Typeface.BOLD), 0, spCategory.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spCategory.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.pso_highlight)),
                0, spCategory.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val description = item.leisureEvent.description
            val spDescription = SpannableString(description)
            spDescription.setSpan(
                AbsoluteSizeSpan(descriptionTextSize), 0, spDescription.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spDescription.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.text)),
                0, spDescription.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The builder keeps the spans of each appended part, so the view shows both styles in
            // one text.
            val spannedCategoryDescription = SpannableStringBuilder()
            spannedCategoryDescription.append(spCategory)
            spannedCategoryDescription.append(spDescription)
            it.text = spannedCategoryDescription
        }
    }

    companion object {
        fun newInstance(
            parent: ViewGroup,
            listener : PsoSearchAdapter.Listener
        ): LeisureEventLightViewHolder {
            return LeisureEventLightViewHolder(ViewUtils.inflateView(parent, R.layout.pso_search_result_item_layout), listener)
        }
    }
}
