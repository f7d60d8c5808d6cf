/*
 * Renders a block of record sets with an optional title and subtitle above a nested list of the
 * sets. A record click arrives as (set index, index within set). It is turned into the record's
 * flat index across all sets through recordIndexes, which bindView rebuilds for each item. The
 * result is passed up with this holder's adapterPosition.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.RecordSetsItem

class RecordSetsViewHolder private constructor(
    itemView: View,
    private val listener : Listener
) : PortalViewHolderBase<RecordSetsItem>(itemView), RecordSetsAdapter.Listener {

    private val titleTextView = itemView.findViewById<TextView>(R.id.tv_title)
    private val subTitleTextView = itemView.findViewById<TextView>(R.id.tv_subtitle)
    private val recordSetsRecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_recordSets)

    // Record set index -> flat positions of its records across all sets
    private val recordIndexes = mutableMapOf<Int, MutableList<Int>>()

    init {
        recordSetsRecyclerView?.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        recordSetsRecyclerView?.isNestedScrollingEnabled = false
    }

    override fun bindView(item: RecordSetsItem) {
        if(item.title.isNullOrEmpty()) {
            titleTextView?.visibility = View.GONE
            subTitleTextView?.visibility = View.GONE
        } else {
            titleTextView?.visibility = View.VISIBLE
            titleTextView?.text = item.title
            // The subtitle is shown only when a title is present. With no title, both views are
            // hidden.
            if(item.subTitle.isNullOrEmpty()) {
                subTitleTextView?.visibility = View.GONE
            } else {
                subTitleTextView?.visibility = View.VISIBLE
                subTitleTextView?.text = item.subTitle
            }
        }

        recordSetsRecyclerView?.adapter = RecordSetsAdapter(item.recordSetItems, this)

        // The map is cleared first because a recycled holder would otherwise keep entries from the
        // block it showed before.
        recordIndexes.clear()
        var i = 0
        // Sets with 2, 0 and 3 records give {0:[0,1], 2:[2,3,4]}. An empty set gets no entry
        // because getOrPut runs only inside the inner loop.
        item.recordSetItems.forEachIndexed { index, recordSet ->
            for (j in recordSet.records.indices) {
                recordIndexes.getOrPut(index) { mutableListOf() }.add(i)
                i++
            }
        }
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
    }

    override fun userHasClickedOnRecord(position: Int, subPosition: Int) {
        // With the example map, a click on set 2, record 1 resolves to flat index 3. A set with no
        // entry yields null, which is reported as 0.
        val index = recordIndexes[position]?.get(subPosition)
        listener.userHasClickedOnRecord(adapterPosition, index ?: 0)
    }
    override fun userHasClickedOnMoreLink(position : Int) {
        // A more-link click is reported as a link click, with the set's position as the sub
        // position.
        listener.userHasClickedOnLink(adapterPosition, position)
    }

    interface Listener {
        fun userHasClickedOnRecord(position: Int, subPosition: Int)
        fun userHasClickedOnLink(position: Int, subPosition: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener : Listener) : RecordSetsViewHolder {
            return RecordSetsViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_record_sets_layout),
                listener
            )
        }
    }
}
