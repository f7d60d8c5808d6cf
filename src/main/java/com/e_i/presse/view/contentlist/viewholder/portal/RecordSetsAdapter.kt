/*
 * Adapter for a list of record sets. It creates one RecordSetViewHolder per set and registers
 * itself as each holder's listener, so all clicks from the sets pass through here before going to
 * its own Listener.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.repository.portal.items.RecordSetsItem

class RecordSetsAdapter(
    private val items : List<RecordSetsItem.RecordSetItem>,
    private val listener : Listener
) : RecyclerView.Adapter<RecordSetViewHolder>(), RecordSetViewHolder.Listener {

    override fun onBindViewHolder(holder: RecordSetViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordSetViewHolder {
        // Passing this routes each holder's clicks back through this adapter.
        return RecordSetViewHolder.newInstance(parent, this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Both positions are relayed unchanged: the set index, then the record index within that set.
     */
    override fun userHasClickedOnRecord(position: Int, subPosition: Int) {
        listener.userHasClickedOnRecord(position, subPosition)
    }
    override fun userHasClickedOnMoreLink(position: Int) {
        listener.userHasClickedOnMoreLink(position)
    }

    interface Listener {
        fun userHasClickedOnRecord(position : Int, subPosition : Int)
        fun userHasClickedOnMoreLink(position : Int)
    }
}
