/*
 * Turns the profile view model's item list into RecyclerView rows. getItemViewType maps each item
 * class to a type constant, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * casts it back and binds the item. Setting items replaces the whole list and redraws every row.
 * Click handlers, set at bind time, pass the item's own indexes to the listener, not the adapter
 * position.
 */
package com.e_i.presse.view.userprofile

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.view.userprofile.viewholder.AppVersionViewHolder
import com.e_i.presse.view.userprofile.viewholder.LogoutViewHolder
import com.e_i.presse.view.userprofile.viewholder.MenuBlockTitleViewHolder
import com.e_i.presse.view.userprofile.viewholder.MenuViewHolder
import com.e_i.presse.view.userprofile.viewholder.MessageViewHolder
import com.e_i.presse.view.userprofile.viewholder.TitleViewHolder

/**
 * The rows of the user profile screen, one view type per item class; menus, logout and messages
 * report taps to the listener.
 */
class UserProfileAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun userHasClickedOnMessage(index: Int)
        fun userHasClickedOnMenu(blockIndex: Int, index: Int)
        fun userHasClickedOnLogout()
    }

    /**
     * Each assignment redraws every row with no diffing, and the lint warning on
     * notifyDataSetChanged is suppressed here.
     */
    var items: List<UserProfileFragmentViewModel.Item> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    /**
     * Any unmatched class falls through to the app version row. LogoutMenuItem is tested before
     * MenuItem so logout rows get LOGOUT_TYPE and a LogoutViewHolder; onBindViewHolder then binds
     * them in its MenuItem branch.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is UserProfileFragmentViewModel.MessageItem -> MESSAGE_TYPE
        is UserProfileFragmentViewModel.TitleItem -> TITLE_TYPE
        is UserProfileFragmentViewModel.MenuBlockTitleItem -> BLOCK_TITLE_TYPE
        is UserProfileFragmentViewModel.LogoutMenuItem -> LOGOUT_TYPE
        is UserProfileFragmentViewModel.MenuItem -> MENU_TYPE
        else -> APP_VERSION_TYPE
    }

    /**
     * Mirrors getItemViewType: each constant must map to the holder class that onBindViewHolder
     * casts to, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        MESSAGE_TYPE -> MessageViewHolder.newInstance(parent)
        TITLE_TYPE -> TitleViewHolder.newInstance(parent)
        BLOCK_TITLE_TYPE -> MenuBlockTitleViewHolder.newInstance(parent)
        LOGOUT_TYPE -> LogoutViewHolder.newInstance(parent)
        MENU_TYPE -> MenuViewHolder.newInstance(parent)
        else -> AppVersionViewHolder.newInstance(parent)
    }

    /**
     * Holders are recycled, so the click listener is set again on each bind to capture the item
     * now shown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is UserProfileFragmentViewModel.MessageItem -> {
                (holder as MessageViewHolder).bind(item)
                // Sends item.index, the message's own index, rather than the adapter position,
                // which also counts title and menu rows.
                holder.itemView.setOnClickListener { listener.userHasClickedOnMessage(item.index) }
            }
            is UserProfileFragmentViewModel.TitleItem -> (holder as TitleViewHolder).bind(item)
            is UserProfileFragmentViewModel.MenuBlockTitleItem -> (holder as MenuBlockTitleViewHolder).bind(item)
            is UserProfileFragmentViewModel.MenuItem -> {
                (holder as MenuViewHolder).bind(item)
                holder.itemView.setOnClickListener {
                    // Logout is decided per item at click time, so a logout row never reports a
                    // block and index.
                    if (item is UserProfileFragmentViewModel.LogoutMenuItem) listener.userHasClickedOnLogout()
                    else listener.userHasClickedOnMenu(item.blockIndex, item.index)
                }
            }
            else -> (holder as AppVersionViewHolder).bind()
        }
    }

    /**
     * The values only need to be distinct; they are private to the adapter.
     */
    companion object {
        private const val MESSAGE_TYPE = 0
        private const val TITLE_TYPE = 1
        private const val BLOCK_TITLE_TYPE = 2
        private const val MENU_TYPE = 3
        private const val LOGOUT_TYPE = 4
        private const val APP_VERSION_TYPE = 5
    }
}
