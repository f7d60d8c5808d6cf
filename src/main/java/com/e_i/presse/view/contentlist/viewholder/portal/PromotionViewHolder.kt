/*
 * Shows a promotion row with a title and either a background image or a countdown to the item's
 * end date. bindView picks between the two. applySkin, which runs after it, tints the arrow and
 * title, loads the picto and background images from the skin's URLs, and skins the countdown. When
 * the countdown expires, its callback brings the background image back.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.PromotionItem
import com.e_i.presse.view.common.CountDownView
import com.e_i.presse.view.utils.ImageLoadingUtils

open class PromotionViewHolder(itemView: View) : PortalViewHolderBase<PromotionItem>(itemView), CountDownView.Listener {

    private val pictoImageView: ImageView? = itemView.findViewById(R.id.iv_picto)
    /**
     * Internal rather than private so PromotionInPortalViewHolder can replace its text after
     * binding.
     */
    internal val nameTextView: TextView? = itemView.findViewById(R.id.tv_name)
    private val arrowImageView: ImageView? = itemView.findViewById(R.id.iv_arrow_right)
    private val backgroundImageView: ImageView? = itemView.findViewById(R.id.iv_background)
    private val countDownView: CountDownView? = itemView.findViewById(R.id.v_countdown)

    override fun bindView(item: PromotionItem) {
        nameTextView?.text = item.title
        if (item.countDownEndDate != null) {
            backgroundImageView?.visibility = View.GONE
            // Registers this holder as the countdown listener so countDownHasExpired can run once
            // the target date passes.
            countDownView?.setTargetDate(item.countDownEndDate, this)
        } else {
            // Set explicitly because a recycled holder may have changed them.
            backgroundImageView?.visibility = View.VISIBLE
            countDownView?.visibility = View.GONE
        }
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        // SRC_ATOP recolours the arrow's drawn pixels with textColor while leaving transparent
        // areas clear.
        arrowImageView?.setColorFilter(skinTheme.textColor, PorterDuff.Mode.SRC_ATOP)
        nameTextView?.setTextColor(skinTheme.textColor)
        ImageLoadingUtils.loadImageFromUrl(pictoImageView, skinTheme.pictoUrl, ImageView.ScaleType.FIT_XY)
        // Loads the background even when bindView has hidden it, so it is ready when the countdown
        // expires.
        ImageLoadingUtils.loadImageFromUrl(backgroundImageView, skinTheme.backgroundImageUrl, ImageView.ScaleType.FIT_XY)
        countDownView?.applySkin(skinTheme)
    }

    override fun countDownHasExpired() {
        // Changes only the background's visibility and leaves the countdown view's visibility as
        // it is.
        backgroundImageView?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Inflates portal_promotion_layout into parent.
         */
        fun newInstance(parent: ViewGroup): PromotionViewHolder {
            return PromotionViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_promotion_layout)
            )
        }
    }
}
