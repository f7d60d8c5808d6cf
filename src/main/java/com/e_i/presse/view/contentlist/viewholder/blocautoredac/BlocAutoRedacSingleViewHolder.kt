/*
 * Renders one auto-redac content in a single list row, where some views are optional in the
 * layout. bind caps the frame width on non-tablet devices when the frame exists. It then passes
 * the first content to the inherited buildBox with block index 1 and sizes the first
 * call-to-action button by how many calls to action the content has. getLabels reports the one
 * bound label.
 */
package com.e_i.presse.view.contentlist.viewholder.blocautoredac

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView

open class BlocAutoRedacSingleViewHolder(
    itemView: View,
    listener: Listener
) : BlocAutoRedacViewHolderBase(itemView, listener) {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): BlocAutoRedacSingleViewHolder {
            return BlocAutoRedacSingleViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_blocautoredac_single), listener)
        }
    }

    var blocLabel: String? = null
        private set

    /**
     * Nullable because the inflated layout may lack these ids; buildBox leaves missing views
     * alone.
     */
    private val frameView: View? = itemView.findViewById(R.id.item_frame)
    var titleTextView: TextView = itemView.findViewById(R.id.item_title)
    val descrTextView: TextView = itemView.findViewById(R.id.item_description)
    private val cta1Button: CustomTextView = itemView.findViewById(R.id.item_cta1)
    private val cta2Button: CustomTextView? = itemView.findViewById(R.id.item_cta2)
    private val backgroundImageView: ImageView? = itemView.findViewById(R.id.item_backgroundImage)

    override fun bind(blocContents: List<BlocAutoRedacContent>) {
        // Max width
        if (itemView.resources.getBoolean(R.bool.is_tablet).not()) {
            // Unlike the multi holder, the width cap is applied before the empty check, so it runs
            // even for an empty list.
            if (frameView != null) {
                val maxWidth = itemView.resources.getDimension(R.dimen.normal_width_max_105).toInt()
                (frameView.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.matchConstraintMaxWidth = maxWidth
                }
            }
        }

        if (blocContents.isEmpty()) {
            return
        }
        val content = blocContents[0]
        blocLabel = content.label
        buildBox(content, frameView, titleTextView, descrTextView, cta1Button, cta2Button, backgroundImageView, 1)

        // Applies only when the button sits in a LinearLayout. Exactly one call to action makes it
        // wrap its text; any other count, including null ctas, gives it weight 1 with width 0 so
        // it stretches by weight.
        if (cta1Button.layoutParams is LinearLayout.LayoutParams) {
            if (blocContents[0].ctas?.size == 1) {
                (cta1Button.layoutParams as LinearLayout.LayoutParams).weight = 0f
                (cta1Button.layoutParams as LinearLayout.LayoutParams).width = LinearLayout.LayoutParams.WRAP_CONTENT
            } else {
                (cta1Button.layoutParams as LinearLayout.LayoutParams).weight = 1f
                (cta1Button.layoutParams as LinearLayout.LayoutParams).width = 0
            }
        }
    }

    /**
     * A single-entry array, null until a content has been bound.
     */
    override fun getLabels(): Array<String?> {
        val labels = arrayOf(
            blocLabel
        )

        return labels
    }

}
