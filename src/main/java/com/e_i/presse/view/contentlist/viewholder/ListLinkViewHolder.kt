/*
 * Shows a content-list row that holds a horizontal, nested list of links. The holder creates its
 * own ListLinkScrollAdapter and attaches it to the inner RecyclerView at construction, so each
 * bind only pushes data and styling. A click in the nested list comes back through
 * userHasClickedOnItem and goes to the outer Listener with both the link's position and this row's
 * position.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.view.utils.SmartItemDecoration
import com.ei.extensions.isNullOrEmpty

import java.lang.ref.WeakReference

class ListLinkViewHolder private constructor(itemView: View, listener: Listener) :
    RecyclerView.ViewHolder(itemView), ListLinkScrollAdapter.Listener {
    interface Listener {
        fun userHasClickedOnListLink(position: Int, parentPosition: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): ListLinkViewHolder {
            return ListLinkViewHolder(
                ViewUtils
                    .inflateView(parent, R.layout.content_list_listlink_layout), listener
            )
        }
    }

    /**
     * Held weakly so this holder does not keep the outer listener alive; once the listener is
     * collected, clicks are dropped silently.
     */
    private val listenerReference = WeakReference(listener)
    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val linksRecyclerView: RecyclerView? = itemView.findViewById(R.id.links_recyclerview)
    /**
     * Created with this holder as its listener, so each click inside the nested list arrives in
     * userHasClickedOnItem.
     */
    private val adapter = ListLinkScrollAdapter(this)

    init {
        linksRecyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        linksRecyclerView?.adapter = adapter
        linksRecyclerView?.addItemDecoration(
            SmartItemDecoration(
                itemView.context.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin),
                itemView.context.resources.getDimensionPixelOffset(R.dimen.burger_menu_folder_scroll_padding))
        )
    }

    /**
     * Uses SIMPLE_LIST and first-element styling, which gives the light background and the extra
     * top padding.
     */
    fun bind(links: List<ListLinkItem>) {
        bind(BlockModel.SIMPLE_LIST, links, true)
    }

    fun bind(blockModel: BlockModel, links: List<ListLinkItem>, isFirstElement: Boolean, skinKey: String) {
        // The block-based styling runs first so that a skin color found by getSkin overwrites the
        // block background; if getSkin returns null, the block color stays.
        bind(blockModel, links, isFirstElement)
        SkinThemeHelper.getSkin(skinKey, itemView.context)?.apply {
            container?.setBackgroundColor(this.backgroundColor)
        }
    }

    fun bind(blockModel: BlockModel, links: List<ListLinkItem>, isFirstElement: Boolean) {
        val backgroundColor = when(blockModel) {
            BlockModel.GALLERY,
            BlockModel.MAGAZINE -> {
                R.color.background_dark
            }
            else -> {
                R.color.background
            }
        }

        container?.setBackgroundColor(ContextCompat.getColor(itemView.context, backgroundColor))
        // Only the top padding changes: 16 dp converted to pixels for the first element and 0
        // otherwise, so a recycled row does not keep an earlier top gap.
        container?.setPadding(
            container.paddingLeft,
            if (isFirstElement) 16._toPixelFromDp(itemView.context) else 0,
            container.paddingRight,
            container.paddingBottom
        )

        adapter.update(links, blockModel)
        linksRecyclerView?.visibility = if (links.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun userHasClickedOnItem(position: Int) {
        // adapterPosition is this row's position in the outer list, and it can be
        // RecyclerView.NO_POSITION while the outer adapter has pending changes.
        listenerReference.get()?.userHasClickedOnListLink(position, adapterPosition)
    }
}
