/*
 * Shows a header content that is a folder: the header cell bound by the parent class, then the
 * folder's items in a nested vertical list. Each row holder's list uses a recycled view pool
 * passed in by its creator. A click inside the folder is reported with two positions: the item's
 * index inside the folder and this row's adapter position in the outer list. Each bind sets a new
 * adapter, so the nested list always shows the folder of the content bound last.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState

/**
 * A header content that is a folder: the header cell, then the folder's contents in a nested list and a
 * "read more" link when the folder has one.
 */
class ContentCellFolderHeaderViewHolder private constructor(itemView: View, private val listener: Listener, sharedPool: RecyclerView.RecycledViewPool)
    : ContentCellHeaderViewHolder(itemView, listener) {

    /**
     * In every callback, position is the index inside the folder, and parentPosition or the
     * read-more position is this row's position in the outer list.
     */
    interface Listener : ContentCellRegularViewHolder.Listener {
        fun userHasClickedOnFolderContent(position: Int, parentPosition: Int)
        fun userHasClickedOnFolderReadLater(position: Int, parentPosition: Int, isSelected: Boolean)
        fun userHasClickedOnFolderReadMore(position: Int)
    }

    companion object {
        /**
         * Both factories differ only in the layout inflated: with or without the header image.
         */
        fun newInstance(parent: ViewGroup, listener: Listener, sharedPool: RecyclerView.RecycledViewPool) =
            ContentCellFolderHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_folder_header_layout), listener, sharedPool)

        fun newInstanceNoImage(parent: ViewGroup, listener: Listener, sharedPool: RecyclerView.RecycledViewPool) =
            ContentCellFolderHeaderViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_folder_header_no_image_layout), listener, sharedPool)
    }

    private val folderRecyclerView: RecyclerView? = itemView.findViewById(R.id.rv_folder)
    private val readMoreTextView: TextView? = itemView.findViewById(R.id.tv_read_more)

    init {
        // With the shared pool, nested rows can reuse cells recycled by other folders. With nested
        // scrolling off, the outer list handles the scroll.
        folderRecyclerView?.apply {
            layoutManager = LinearLayoutManager(itemView.context)
            setRecycledViewPool(sharedPool)
            isNestedScrollingEnabled = false
        }
    }

    override fun bind(content: ContentLight, historyState: HistoryState, blockModel: BlockModel?, skinKey: String?) {
        super.bind(content, historyState, blockModel, skinKey)
        // A content without a folder gets an empty list, which replaces any items left over from a
        // recycled row.
        folderRecyclerView?.adapter = FolderAdapter(content.folder?.items ?: emptyList())
        val readMoreUrl = content.folder?.readMoreUrl
        // The link is hidden when the URL is null or empty. The click listener is still set, but a
        // hidden view cannot be clicked.
        readMoreTextView?.visibility = if (readMoreUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        readMoreTextView?.setOnClickListener { listener.userHasClickedOnFolderReadMore(adapterPosition) }
    }

    private inner class FolderAdapter(private val contents: List<ContentLight>) : RecyclerView.Adapter<ContentCellRegularViewHolder>(),
        ContentCellRegularViewHolder.Listener {

        override fun getItemCount() = contents.size

        /**
         * Every item uses the regular content cell, with this adapter as its read-later listener.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ContentCellRegularViewHolder.newInstance(parent, this)

        override fun onBindViewHolder(holder: ContentCellRegularViewHolder, position: Int) {
            val content = contents[position]
            // Binds without a block model or skin key, so only the content's own skin colours the
            // headline.
            holder.bind(content, BaseApplication.getApplication().navigationHistoryHelper.getContentHistoryState(content))
            holder.itemView.setOnClickListener {
                // Reads both adapter positions when the click happens rather than when the row is
                // bound, so the values match the rows' current places.
                listener.userHasClickedOnFolderContent(holder.adapterPosition, this@ContentCellFolderHeaderViewHolder.adapterPosition)
            }
        }

        override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
            // The regular cell passes its own adapter position, which here is the index inside the
            // folder.
            listener.userHasClickedOnFolderReadLater(position, this@ContentCellFolderHeaderViewHolder.adapterPosition, isSelected)
        }
    }
}
