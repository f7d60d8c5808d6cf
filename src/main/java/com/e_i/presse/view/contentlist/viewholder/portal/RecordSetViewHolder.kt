/*
 * Renders one record set as a row of an outer list: an optional title, an optional more link and a
 * nested vertical list of the set's records. Clicks go up through Listener tagged with this
 * holder's adapterPosition. A record click comes in from RecordsAdapter with the record's position
 * inside the set and is forwarded as the pair (set position, record position).
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.portal.items.RecordSetsItem
import com.e_i.presse.view.common.LinkView

class RecordSetViewHolder private constructor(
    itemView : View,
    private val listener : Listener
) : RecyclerView.ViewHolder(itemView), RecordsAdapter.Listener {

    private val titleTextView = itemView.findViewById<TextView>(R.id.tv_title)
    private val recordSetRecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_record_set)
    private val moreLink = itemView.findViewById<LinkView>(R.id.v_more_link)

    init {
        recordSetRecyclerView?.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        // Turned off so the inner list takes no part in nested scrolling and the outer list
        // handles the scroll.
        recordSetRecyclerView?.isNestedScrollingEnabled = false
    }

    fun bind(item : RecordSetsItem.RecordSetItem) {
        if(item.title.isNullOrEmpty()) {
            titleTextView?.visibility = View.GONE
        } else {
            titleTextView?.visibility = View.VISIBLE
            titleTextView?.text = item.title
        }

        if(item.moreLink != null) {
            moreLink?.visibility = View.VISIBLE
            moreLink?.link = item.moreLink
            // adapterPosition is read when the click happens, not at bind time, so it matches the
            // row's current place in the outer list.
            moreLink?.setOnClickListener {
                listener.userHasClickedOnMoreLink(adapterPosition)
            }
        } else {
            moreLink?.visibility = View.GONE
        }

        // A new adapter is set on every bind because the holder is recycled across different
        // record sets.
        recordSetRecyclerView?.adapter = RecordsAdapter(item.records, this)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener : Listener) : RecordSetViewHolder {
            return RecordSetViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_record_set_layout),
                listener
            )
        }
    }

    override fun userHasClickedOnRecord(position: Int) {
        listener.userHasClickedOnRecord(adapterPosition, position)
    }

    interface Listener {
        fun userHasClickedOnRecord(position : Int, subPosition: Int)
        fun userHasClickedOnMoreLink(position : Int)
    }
}
