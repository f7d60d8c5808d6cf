/*
 * Feeds a fixed list of entities to EntityItemViewHolder rows, hands every holder the same
 * optional skin theme, and reports row clicks to its Listener by position.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.helpers.skin.SkinThemeHelper

internal class EntityAdapter(
    private val entities: List<Entity>,
    private val skinTheme: SkinThemeHelper.SkinTheme?,
    private val listener: EntityAdapter.Listener
) : RecyclerView.Adapter<EntityItemViewHolder>() {
    interface Listener {
        fun userHasClickedOnEntity(position: Int)
    }

    override fun onBindViewHolder(holder: EntityItemViewHolder, position: Int) {
        holder.bind(entities[position])
        // This is set on every bind and replaces the previous listener; holder.adapterPosition is
        // read at click time, so the reported index is the current one.
        holder.itemView.setOnClickListener {
            listener.userHasClickedOnEntity(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntityItemViewHolder {
        return EntityItemViewHolder.newInstance(parent, skinTheme)
    }

    override fun getItemCount() = entities.size
}
