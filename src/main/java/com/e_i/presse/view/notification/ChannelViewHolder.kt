/*
 * Inflates and binds one notification channel row, showing a label and a selection switch. Each
 * switch change is reported to the Listener together with the row's absolute adapter position.
 * Analytics are only tagged when the switch view is pressed. Every bind also sets the row's
 * padding, giving extra bottom space to the row marked as last.
 */
package com.e_i.presse.view.notification

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.google.android.material.switchmaterial.SwitchMaterial

class ChannelViewHolder private constructor(
    view: View,
    private val listener: Listener
) : RecyclerView.ViewHolder(view) {

    private val labelTextView = itemView.findViewById<TextView?>(R.id.tv_label)
    private val selectionSwitch = itemView.findViewById<SwitchMaterial?>(R.id.s_selection)

    fun bind(label: String, isSelected: Boolean, isLast: Boolean) {
        labelTextView?.text = label
        selectionSwitch?.isChecked = isSelected
        // The listener is attached again on each bind, so it captures the label of the item
        // currently shown in this recycled row.
        selectionSwitch?.setOnCheckedChangeListener { view, isChecked ->
            listener.userHasToggledChannel(absoluteAdapterPosition, isChecked)
            // Only tag analytics for changes made by the user, not programmatic ones
            if (view?.isPressed == true) {
                if (isChecked) AnalyticsHelper.Menu.tagNotificationSubscription(label) else AnalyticsHelper.Menu.tagNotificationUnsubscription(label)
            }
        }
        // Every row gets 16dp horizontal padding, and only the last row gets 24dp at the bottom.
        // Non-last rows reset the bottom to 0, because a recycled view may still carry padding
        // from an earlier last-row bind.
        if (isLast) itemView.setPadding(16._toPixelFromDp(itemView.context), 0, 16._toPixelFromDp(itemView.context), 24._toPixelFromDp(itemView.context))
        else itemView.setPadding(16._toPixelFromDp(itemView.context), 0, 16._toPixelFromDp(itemView.context), 0)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): ChannelViewHolder {
            return ChannelViewHolder(
                ViewUtils.inflateView(parent, R.layout.notification_channel_layout),
                listener
            )
        }
    }

    /**
     * ChannelAdapter implements this and stores the new value on the entry at that position.
     */
    interface Listener {
        fun userHasToggledChannel(position: Int, selected: Boolean)
    }
}
