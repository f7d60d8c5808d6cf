/*
 * Renders one or two auto-redac contents side by side in a single list row. bind caps the row
 * width on non-tablet devices, then passes the first content to the inherited buildBox with the
 * left views and block index 1. A second content, if present, goes to buildBox with the right
 * views and index 2. Each bound label is kept so getLabels can report both slots, left first.
 */
package com.e_i.presse.view.contentlist.viewholder.blocautoredac

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView

class BlocAutoRedacMultiViewHolder(
    itemView: View,
    listener: Listener
) : BlocAutoRedacViewHolderBase(itemView, listener) {

    companion object {
        /**
         * Inflates the two-box layout; every id looked up below must exist in it, since the
         * non-null properties are filled from it when the holder is built.
         */
        fun newInstance(parent: ViewGroup, listener: Listener): BlocAutoRedacMultiViewHolder {
            return BlocAutoRedacMultiViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_blocautoredac_multi), listener)
        }
    }

    /**
     * Set only by bind, and null until a first content has been bound.
     */
    var leftBlocLabel: String? = null
        private set

    var rightBlocLabel: String? = null
        private set

    val listener: Listener

    private val mainFrameView: View = itemView.findViewById(R.id.item_main_frame)

    private val leftFrameView: View = itemView.findViewById(R.id.item_left_frame2)
    private var leftTitleTextView: TextView = itemView.findViewById(R.id.item_left_title)
    private val leftDescrTextView: TextView = itemView.findViewById(R.id.item_left_description)
    private val leftCta1Button: CustomTextView = itemView.findViewById(R.id.item_left_cta1)
    private val leftBackgroundImageView: ImageView = itemView.findViewById(R.id.item_left_backgroundImage)

    private val rightFrameView: View = itemView.findViewById(R.id.item_right_frame2)
    private var rightTitleTextView: TextView = itemView.findViewById(R.id.item_right_title)
    private val rightDescrTextView: TextView = itemView.findViewById(R.id.item_right_description)
    private val rightCta1Button: CustomTextView = itemView.findViewById(R.id.item_right_cta1)
    private val rightBackgroundImageView: ImageView = itemView.findViewById(R.id.item_right_backgroundImage)

    init {
        this.listener = listener
    }

    override fun bind(blocContents: List<BlocAutoRedacContent>) {
        // With an empty list nothing is bound, not even the width cap.
        if (blocContents.isEmpty())
            return

        // Max width
        if (itemView.resources.getBoolean(R.bool.is_tablet).not()) {
            val maxWidth = itemView.resources.getDimension(R.dimen.normal_width_max_105).toInt()
            (mainFrameView.layoutParams as ConstraintLayout.LayoutParams).let {
                it.matchConstraintMaxWidth = maxWidth
            }
        }

        var content = blocContents[0]
        leftBlocLabel = content.label
        this.buildBox(content, leftFrameView, leftTitleTextView, leftDescrTextView, leftCta1Button, null, leftBackgroundImageView, 1)

        // Block index 2 is what the listener receives for clicks in the right box; contents past
        // the second are not shown.
        if (blocContents.size > 1) {
            content = blocContents[1]
            rightBlocLabel = content.label
            this.buildBox(content, rightFrameView, rightTitleTextView, rightDescrTextView, rightCta1Button, null, rightBackgroundImageView, 2)
        }
    }

    /**
     * Always two entries in left, right order; either may be null if that side was never bound.
     */
    override fun getLabels(): Array<String?> {
        val labels = arrayOf(
            leftBlocLabel,
            rightBlocLabel
        )

        return labels
    }
}
