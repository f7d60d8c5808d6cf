/*
 * Shows one poll option's result: its label, its percentage as text, and a bar whose width is that
 * percentage of its ConstraintLayout space. The top option uses an extrabold font and the others a
 * regular one. The bar either grows from zero over half a second or is set at once. When a skin
 * theme was given at construction, its colours are applied to the text and the bar.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.e_i.presse.R
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._changeBackgroundColor
import com.e_i.presse.helpers.skin.SkinThemeHelper

class ResultForOptionViewHolder private constructor(
    itemView: View,
    skinTheme : SkinThemeHelper.SkinTheme?
) : OptionViewHolder(itemView, skinTheme) {

    private val title = itemView.findViewById<TextView>(R.id.tv_title)
    private val percentageText = itemView.findViewById<TextView>(R.id.tv_percentage)
    private val percentageView = itemView.findViewById<View>(R.id.v_percentage)
    private var barAnimator: ValueAnimator? = null


    override fun bind(option: PollBlock.PollOption, animate : Boolean) {
        title?.text = option.label
        percentageText?.text = option.percent.toString() + "%"

        val font = if(option.isTopOption) ResourcesCompat.getFont(itemView.context, R.font.merriweather_sans_extrabold)
        else ResourcesCompat.getFont(itemView.context, R.font.merriweather_sans_regular)
        // If the font lookup returns null, the views keep whatever typeface they already had.
        if (font != null) {
            title?.typeface = font
            percentageText?.typeface = font
        }

        // Any earlier animation is cancelled so that a recycled holder stops resizing the bar for
        // a previously bound option.
        barAnimator?.cancel()
        if(animate) {
            val animator = ValueAnimator.ofInt(0, option.percent)
            animator.duration = 500
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener {
                (percentageView?.layoutParams as ConstraintLayout.LayoutParams?)?.matchConstraintPercentWidth = (it.animatedValue as Int).toFloat() / 100
                // Changing the layout params field in place does not trigger a layout, so one is
                // requested on each frame.
                percentageView?.requestLayout()
            }
            animator.start()
            barAnimator = animator
        } else {
            (percentageView?.layoutParams as ConstraintLayout.LayoutParams?)?.matchConstraintPercentWidth = option.percent.toFloat() / 100
        }

        // When there is no skin theme, the colours from the layout or an earlier bind are left as
        // they are.
        skinTheme?.let {
            title?.setTextColor(it.textColor)
            percentageText?.setTextColor(it.darkerColor)
            percentageView?._changeBackgroundColor(it.mainColor)
        }
    }

    companion object {
        fun newInstance(
            parent : ViewGroup,
            skinTheme : SkinThemeHelper.SkinTheme?
        ) : ResultForOptionViewHolder {
            return ResultForOptionViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_poll_item_option_result_layout),
                skinTheme
            )
        }
    }
}
