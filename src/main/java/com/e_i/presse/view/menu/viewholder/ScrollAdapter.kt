/*
 * Lists a scroll folder's entries as text rows. setMenus replaces the list and redraws all of it.
 * Each bound row shows the menu title, with a picto before it for a portal that has one. A click
 * reports the holder's adapter position, which the listener maps back to an entry.
 */
package com.e_i.presse.view.menu.viewholder

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.extensions._removeImageBeforeText
import com.e_i.presse.view.menu.viewitem.MenuItem

/**
 * The entries of a scroll folder, one text each (with its picto for a portal); a click reports the entry's index.
 */
class ScrollAdapter(private val listener: Listener) : RecyclerView.Adapter<ScrollAdapter.ViewHolder>() {

    interface Listener {
        fun userHasClickedOnItem(position: Int)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var menus: List<MenuItem> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setMenus(menus: List<MenuItem>) {
        this.menus = menus
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_folder_scroll_and_matrix_element) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menu = menus[position].menu
        holder.textView.text = menu.title
        // A portal whose picto is null or empty takes the else branch, like any other entry.
        if (menu is MenuPortal && !menu.picto.isNullOrEmpty()) {
            holder.textView._loadImageBeforeText(menu.picto, 16, 4)
        } else {
            // A recycled row may still show a previous portal's picto, so it is removed
            // explicitly.
            holder.textView._removeImageBeforeText()
        }
        // adapterPosition is read at click time, so it follows moves made since binding; it can be
        // NO_POSITION (-1) during a removal.
        holder.textView.setOnClickListener { listener.userHasClickedOnItem(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = menus.size
}
