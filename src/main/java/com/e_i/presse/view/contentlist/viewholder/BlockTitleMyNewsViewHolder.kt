/*
 * Title row for user-arranged news blocks that adds an overflow menu to move a block to first
 * place or delete it. The top separator is hidden on the first row. Menu choices go to a listener
 * with the holder's adapter position read at click time. The menu click handler is only attached
 * during bind.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import java.lang.ref.WeakReference

class BlockTitleMyNewsViewHolder private constructor(itemView: View, listener: Listener) : BlockTitleViewHolder(itemView) {

    interface Listener {
        fun userHasClickedOnMoveToFirstPlaceOption(position: Int)
        fun userHasClickedOnDeleteOption(position: Int)
    }

    /**
     * Held weakly so this holder does not keep the listener alive; once it is collected, menu
     * choices are silently ignored.
     */
    private val listenerReference = WeakReference<Listener>(listener)

    private val topSeparatorView: View? = itemView.findViewById(R.id.separator_top)
    private val menuImageView: ImageView? = itemView.findViewById(R.id.iv_menu)

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): BlockTitleMyNewsViewHolder {
            return BlockTitleMyNewsViewHolder(ViewUtils.inflateView(parent, R.layout.block_title_my_news_layout), listener)
        }
    }

    /**
     * Builds a fresh popup on every tap, anchored to the tapped view.
     */
    private fun displayMenu(view: View) {
        val menu = PopupMenu(view.context, view)
        // Returning true marks the item as handled; unknown ids return false so the menu falls
        // back to default handling.
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.move_to_first_place -> {
                    listenerReference.get()?.userHasClickedOnMoveToFirstPlaceOption(adapterPosition)
                    true
                }

                R.id.delete -> {
                    listenerReference.get()?.userHasClickedOnDeleteOption(adapterPosition)
                    true
                }

                else -> false
            }
        }
        menu.inflate(R.menu.menu_my_news)

        // A block already at position 0 cannot move to first place, so that option is dropped
        // before showing.
        if (adapterPosition == 0) {
            menu.menu.removeItem(R.id.move_to_first_place)
        }

        menu.show()
    }

    override fun bind(title: String, blockModel: BlockModel) {
        super.bind(title, blockModel)

        // Reassigned on every bind because recycled holders may now represent a different block.
        menuImageView?.setOnClickListener { displayMenu(it) }

        if (adapterPosition == 0) {
            topSeparatorView?.visibility = View.GONE
        } else {
            topSeparatorView?.visibility = View.VISIBLE
        }
    }
}
