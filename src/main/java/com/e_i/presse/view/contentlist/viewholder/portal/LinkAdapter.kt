/*
 * Adapter that shows a fixed list of navigation links, one LinkViewHolder per link, all sharing
 * the same optional skin theme. A tap reports the tapped row's position to the listener, not the
 * Link itself, so the caller has to map it back to its own list.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.helpers.skin.SkinThemeHelper.SkinTheme

internal class LinkAdapter(private val links: List<Link>, private val skinTheme: SkinTheme?, private val applySkinColorsOnLinks: Boolean, private val listener: Listener) : RecyclerView.Adapter<LinkViewHolder>() {

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        holder.bind(links[position], applySkinColorsOnLinks)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time.
            listener.userHasClickedOnLink(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        return LinkViewHolder.newInstance(parent, skinTheme)
    }

    override fun getItemCount(): Int {
        return links.size
    }

    interface Listener {
        fun userHasClickedOnLink(linkPosition: Int)
    }
}
