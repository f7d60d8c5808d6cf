/*
 * Shows video suggestions in a RecyclerView, binding each row from the caller's mutable
 * `suggestions` list rather than from ListAdapter's own list, and reports taps through Listener.
 * appendSuggestions grows that list and redraws every row, while the diff callback matches items
 * by equality and compares content with areContentTheSame.
 */
package com.e_i.presse.view.detailcontent.nativeviews.multimedia.video

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.e_i.presse.repository.portal.items.VideoContentItem
import com.e_i.presse.view.contentlist.viewholder.portal.multimedia.video.VideoContentCellHeaderViewHolder

internal class SuggestionAdapter(
    val suggestions: MutableList<VideoContentItem>,
    private val listener: Listener
) : ListAdapter<VideoContentItem, VideoContentCellHeaderViewHolder>(DIFF_CALLBACK) {

    internal interface Listener {
        fun userHasClickedOnSuggestion(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VideoContentCellHeaderViewHolder.newInstanceForSuggestion(parent)

    override fun onBindViewHolder(holder: VideoContentCellHeaderViewHolder, position: Int) {
        holder.bindView(suggestions[position])
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not captured at bind time, so it stays correct
            // after rows shift. It can be RecyclerView.NO_POSITION if the row has left the
            // adapter.
            listener.userHasClickedOnSuggestion(holder.absoluteAdapterPosition)
        }
    }

    override fun getItemCount(): Int = suggestions.size

    @SuppressLint("NotifyDataSetChanged")
    fun appendSuggestions(newSuggestions: List<VideoContentItem>) {
        // Duplicates are checked with equals against the list as it was before adding. For
        // example, [B, C] appended to [A, B] gives [A, B, C], but a repeat inside newSuggestions
        // is kept twice.
        suggestions.addAll(newSuggestions.filterNot { item -> suggestions.contains(item) })
        notifyDataSetChanged()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<VideoContentItem>() {

            override fun areItemsTheSame(
                oldItem: VideoContentItem,
                newItem: VideoContentItem
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: VideoContentItem,
                newItem: VideoContentItem
            ): Boolean {
                return oldItem.areContentTheSame(newItem)
            }
        }
    }

}
