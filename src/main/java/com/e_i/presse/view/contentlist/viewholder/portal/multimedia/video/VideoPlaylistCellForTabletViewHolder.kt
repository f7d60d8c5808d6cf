/*
 * Shows a list of video items as a three-column vertical grid inside a reusable custom cell used
 * for tablets. The grid and its spacing are set up on the base class's inner recycler when the
 * holder is built, and createAdapter supplies the inner adapter for that recycler. Each tile
 * reports a tap to the listener with both its own position and the outer cell's position, so the
 * listener can find the video within the nested list.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.repository.portal.items.VideoContentItem
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder
import com.e_i.presse.view.utils.SmartItemDecoration

class VideoPlaylistCellForTabletViewHolder private constructor(
    itemView: View,
    listener: Listener,
    sharedPool: RecyclerView.RecycledViewPool
) : CustomCellViewHolder<VideoContentItem, VideoContentCellHeaderViewHolder, CustomCellViewHolder.Listener>(
    itemView, listener, sharedPool
) {

    override val lateralMargin = 20

    interface Listener : CustomCellViewHolder.Listener {
        fun userHasClickedOnVideoContent(position: Int, parentPosition: Int)
    }

    init {
        // recyclerView is nullable in the base class, so if it is absent neither the layout
        // manager nor the decoration is applied.
        recyclerView?.layoutManager = GridLayoutManager(itemView.context, 3, RecyclerView.VERTICAL, false)
        // The 24 dp spacing is converted to pixels for the current screen density before it
        // reaches the decoration.
        recyclerView?.addItemDecoration(SmartItemDecoration(24._toPixelFromDp(itemView.context)))
    }

    override fun createAdapter(contentList: List<VideoContentItem>, skinKey: String?): VideoPlaylistAdapter {
        // The outer position is read once, when the adapter is created, and the adapter keeps that
        // value until it is replaced. The cast holds for holders made through newInstance, which
        // only accepts this Listener type.
        return VideoPlaylistAdapter(contentList, absoluteAdapterPosition, listener as Listener)
    }

    companion object {
        fun newInstance(
            parent: ViewGroup,
            listener: Listener,
            sharedPool: RecyclerView.RecycledViewPool
        ): VideoPlaylistCellForTabletViewHolder {
            return VideoPlaylistCellForTabletViewHolder(
                ViewUtils.inflateView(parent, R.layout.video_content_cell_custom_layout),
                listener,
                sharedPool
            )
        }
    }

    class VideoPlaylistAdapter(
        contentList: List<VideoContentItem>,
        parentAdapterPosition: Int,
        listener: Listener
    ) : CustomCellAdapter<VideoContentItem, VideoContentCellHeaderViewHolder, Listener>(
        contentList, parentAdapterPosition, listener
    ) {
        override fun onBindViewHolder(holder: VideoContentCellHeaderViewHolder, position: Int) {
            val contentItem = contentList[position]
            holder.bind(contentItem)
            holder.itemView.setOnClickListener {
                // The tile position is read when the tap happens rather than at bind time, so it
                // follows moves made after binding.
                listener.userHasClickedOnVideoContent(holder.absoluteAdapterPosition, parentAdapterPosition)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoContentCellHeaderViewHolder {
            return VideoContentCellHeaderViewHolder.newInstance(parent)
        }

        override fun getItemViewType(position: Int): Int {
            // Every tile returns the same view type, so any recycled tile can be rebound to any
            // position.
            return 6
        }
    }
}
