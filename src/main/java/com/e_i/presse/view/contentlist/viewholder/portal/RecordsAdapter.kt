/*
 * Binds each ContentItem's content to a ContentCellRecordViewHolder together with that content's
 * navigation-history state. It reports row clicks to its Listener by position within this list.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.BaseApplication
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.view.contentlist.viewholder.portal.content.ContentCellRecordViewHolder

class RecordsAdapter(
    private val items: List<ContentItem>,
    private val listener : Listener
) : RecyclerView.Adapter<ContentCellRecordViewHolder>() {

    /**
     * The history helper is taken once from the application when the adapter is created.
     */
    private val historyStateHelper: NavigationHistoryHelper =
        BaseApplication.getApplication().navigationHistoryHelper

    override fun onBindViewHolder(holder: ContentCellRecordViewHolder, position: Int) {
        val item = items[position]

        holder.bind(
            item.content,
            historyStateHelper.getContentHistoryState(item.content)
        )
        // The listener is set again on every bind. holder.adapterPosition is read at click time,
        // so it stays current if rows shift, and it is RecyclerView.NO_POSITION when the holder is
        // no longer bound.
        holder.itemView.setOnClickListener {
            listener.userHasClickedOnRecord(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCellRecordViewHolder {
        return ContentCellRecordViewHolder.newInstance(parent)
    }

    override fun getItemCount() = items.size

    interface Listener {
        fun userHasClickedOnRecord(position : Int)
    }
}
