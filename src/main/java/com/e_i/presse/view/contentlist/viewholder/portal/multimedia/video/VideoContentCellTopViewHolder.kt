/*
 * Shows the top-videos block as a nested RecyclerView inside one portal cell. On tablets the items
 * go in a three-column vertical grid; on phones they scroll sideways with a pager-style snap that
 * stops at both ends. createAdapter builds a TopVideoAdapter, which binds each
 * VideoContentCellTopItemViewHolder and reports clicks with both the item's position and this
 * cell's position in the outer list.
 */
package com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.repository.portal.items.VideoContentItem
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder
import com.e_i.presse.view.utils.SmartItemDecoration

/**
 * Private, so holders come from newInstance, which inflates the layout and passes the listener and
 * the shared pool to the base.
 */
class VideoContentCellTopViewHolder private constructor(
    itemView: View,
    listener: Listener,
    viewPool: RecyclerView.RecycledViewPool
) : CustomCellViewHolder<VideoContentItem, VideoContentCellTopItemViewHolder, CustomCellViewHolder.Listener>(itemView, listener, viewPool) {

    /**
     * Only tablets get a side margin of 20; it is passed on as is, with no dp conversion here.
     */
    override val lateralMargin = if (isTablet) {
        20
    } else {
        0
    }

    init {
        if (isTablet) {
            // On tablets, the 24 dp spacing is converted to pixels before it goes to
            // SmartItemDecoration.
            recyclerView?.layoutManager = GridLayoutManager(itemView.context, 3, GridLayoutManager.VERTICAL, false)
            recyclerView?.addItemDecoration(SmartItemDecoration(24._toPixelFromDp(itemView.context)))
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // On phones, the decoration is given the content list's horizontal margin on both
            // sides of a 24 dp value.
            recyclerView?.addItemDecoration(
                SmartItemDecoration(
                    itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin),
                    24._toPixelFromDp(itemView.context),
                    itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin)
                )
            )
            // Only the horizontal phone list snaps; the tablet grid scrolls freely.
            CustomSnapHelper().attachToRecyclerView(recyclerView)
        }

    }

    class CustomSnapHelper: PagerSnapHelper() {
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            // Prevent lock in first and last pages.
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                // Returning null means there is no snap target. When the first or last item is
                // fully visible, the list stays where the user left it instead of being pulled to
                // a page. Example: with 10 items, if item 9 is fully visible, nothing snaps. Other
                // layout managers fall through to the default pager behaviour.
                if (firstVisibleItem == 0 || lastVisibleItem == layoutManager.itemCount-1) return null
            }
            return super.findSnapView(layoutManager)
        }
    }

    /**
     * createAdapter casts the base listener to this type; newInstance only accepts this type, so
     * the cast holds.
     */
    interface Listener: CustomCellViewHolder.Listener {
        fun userHasClickedOnVideoContent(position: Int, parentPosition: Int)
    }

    class TopVideoAdapter(
        contentList: List<VideoContentItem>,
        parentAdapterPosition: Int,
        listener: Listener
    ) : CustomCellAdapter<VideoContentItem, VideoContentCellTopItemViewHolder, Listener>(contentList, parentAdapterPosition, listener) {

        override fun getItemViewType(position: Int): Int {
            // Every item has the same constant type, and the shared RecycledViewPool keys its
            // recycled holders by this number.
            return 5
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoContentCellTopItemViewHolder {
            return VideoContentCellTopItemViewHolder.newInstance(parent)
        }

        override fun onBindViewHolder(holder: VideoContentCellTopItemViewHolder, position: Int) {
            holder.bind(contentList[position])
            // The click listener is set again on every bind and reads absoluteAdapterPosition when
            // the click happens, so it reports the item's current position.
            holder.itemView.setOnClickListener {
                listener.userHasClickedOnVideoContent(holder.absoluteAdapterPosition, parentAdapterPosition)
            }
        }
    }

    override fun createAdapter(contentList: List<VideoContentItem>, skinKey: String?): CustomCellAdapter<VideoContentItem, VideoContentCellTopItemViewHolder, CustomCellViewHolder.Listener> {
        // absoluteAdapterPosition is read once, when the adapter is created, so clicks report the
        // parent position from that moment.
        return TopVideoAdapter(contentList, absoluteAdapterPosition, listener as Listener)
    }

    companion object {

        fun newInstance(
            parent: ViewGroup,
            listener: Listener,
            sharedPool: RecyclerView.RecycledViewPool
        ): VideoContentCellTopViewHolder {
            // The shared pool lets the nested lists of different top-video cells reuse each
            // other's item holders.
            return VideoContentCellTopViewHolder(ViewUtils.inflateView(parent, R.layout.video_content_cell_custom_layout), listener, sharedPool)
        }
    }
}
