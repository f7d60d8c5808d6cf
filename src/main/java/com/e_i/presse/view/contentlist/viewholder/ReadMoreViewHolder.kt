/*
 * Styles a fixed "read more" row to match its surrounding block. A single dark flag chooses the
 * container color, the label's background drawable and the label's text color together.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils

class ReadMoreViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    companion object {
        fun newInstance(parent: ViewGroup): ReadMoreViewHolder {
            return ReadMoreViewHolder(
                ViewUtils.inflateView(parent, R.layout.read_more_layout)
            )
        }
    }

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val readMoreTextView: TextView? = itemView.findViewById(R.id.tv_read_more)
    fun bind(blockModel: BlockModel?) {
        // GALLERY and MAGAZINE blocks get the dark styling; any other model, including null, gets
        // the light one.
        val dark = blockModel == BlockModel.GALLERY || blockModel == BlockModel.MAGAZINE
        val bgColor = if (dark) R.color.background_dark else R.color.background
        val readMoreBgDrawable = if (dark) {
            R.drawable.sh_custom_block_read_more_background
        } else {
            R.drawable.sh_read_more_background
        }
        val readMoreTextColor = if (dark) {
            R.color.invariant_white
        } else {
            R.color.text
        }

        // All three properties are set on every bind, so a recycled holder never keeps the styling
        // of a block of the other kind.
        container?.setBackgroundColor(ContextCompat.getColor(itemView.context, bgColor))
        readMoreTextView?.background = ContextCompat.getDrawable(itemView.context, readMoreBgDrawable)
        readMoreTextView?.setTextColor(ContextCompat.getColor(itemView.context, readMoreTextColor))
    }
}
