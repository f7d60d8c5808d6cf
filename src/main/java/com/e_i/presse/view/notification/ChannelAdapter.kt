/*
 * Backs a RecyclerView list of notification channels, each with an on/off switch. Rows report
 * switch changes back here by position, and those changes are written straight onto the shared
 * entries. getSelectedChannels then returns the currently selected subset without the list being
 * reassigned.
 */
package com.e_i.presse.view.notification

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ChannelAdapter(private val channelType: NotificationSettingsView.ChannelType) : RecyclerView.Adapter<ChannelViewHolder>(),
    ChannelViewHolder.Listener {

    /**
     * Assigning a new list redraws every row, while toggles only change entries in place and
     * trigger no redraw.
     */
    var channels: List<NotificationModelSelected>? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        channels?.getOrNull(position)?.let {
            // The last-row flag is only set for the CUSTOM type, so with 5 channels only position
            // 4 gets the extra bottom padding.
            holder.bind(it.notificationModel.title, it.isSelected, channelType == NotificationSettingsView.ChannelType.CUSTOM && position == itemCount - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        return ChannelViewHolder.newInstance(parent, this)
    }

    override fun getItemCount(): Int {
        return channels?.size ?: 0
    }

    fun getSelectedChannels(): List<NotificationModelSelected> {
        return channels?.filter { it.isSelected } ?: emptyList()
    }

    override fun userHasToggledChannel(position: Int, selected: Boolean) {
        // getOrNull ignores positions outside the list, such as a negative position for a row that
        // is no longer bound.
        channels?.getOrNull(position)?.isSelected = selected
    }
}
