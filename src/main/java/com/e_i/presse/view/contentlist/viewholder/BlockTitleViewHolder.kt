/*
 * Base title row for a content block. Each bind shows the prefix bar, clears any compound
 * drawables from the title and sets the title text. It then picks background and text colours from
 * the block model. Subclasses override bind and call this first. Views are looked up as nullable,
 * so layouts missing any of them still bind.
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

/**
 * ViewHolder for a [android.view.View] which has the role of a title for a block
 */
open class BlockTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val prefixView: View? = itemView.findViewById(R.id.v_prefix_bar)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)

    companion object {
        fun newInstance(parent: ViewGroup): BlockTitleViewHolder {
            return BlockTitleViewHolder(ViewUtils.inflateView(parent, R.layout.block_title_layout))
        }
    }

    /**
     * Procedura che imposta i dati all'interno della view
     *
     * @param title      a [String] containing the title of the bloc
     */
    open fun bind(title: String, blockModel: BlockModel) {
        // Reset on every bind so a recycled holder does not keep visibility or drawables left by a
        // previous bind.
        prefixView?.visibility = View.VISIBLE;

        titleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        titleTextView?.text = title

        val backgroundColorId: Int
        val textColorId: Int

        // GALLERY or MAGAZINE gives background_dark with invariant_white text; every other model
        // gives background with text.
        when (blockModel) {
            BlockModel.GALLERY,
            BlockModel.MAGAZINE-> {
                backgroundColorId = R.color.background_dark
                textColorId = R.color.invariant_white
            }

            else -> {
                backgroundColorId = R.color.background
                textColorId = R.color.text
            }
        }

        // Colour resources are resolved against the item's context, so they follow its current
        // theme and configuration.
        container?.setBackgroundColor(ContextCompat.getColor(itemView.context, backgroundColorId))
        titleTextView?.setTextColor(ContextCompat.getColor(itemView.context, textColorId))
    }
}
