/*
 * Renders the menu's closing block, which holds the app version label, a disconnect action and a
 * conditions link. The version text and both click listeners are set once in init because they do
 * not depend on the bound item. bind only shows or hides the disconnect group, depending on
 * whether the footer item carries a user. A single onClick dispatches by view id to the weakly
 * held Listener.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuFooterItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.lang.ref.WeakReference

internal class MenuFooterViewHolder private constructor(
    itemView: View,
    listener: Listener
) : MenuBaseViewHolder(itemView), View.OnClickListener {

    interface Listener {
        fun userHasClickedOnDisconnectButton()
        fun userHasClickedOnConditions(menuTitle: String)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuFooterViewHolder {
            return MenuFooterViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_footer_layout),
                listener
            )
        }
    }

    private val listenerReference = WeakReference(listener)

    // VIEWS
    private val userDisconnectionView = itemView.findViewById<View>(R.id.disconnect_group)
    private val userDisconnectionButton = itemView.findViewById<TextView>(R.id.disconnect_textview)
    private val conditionTextView = itemView.findViewById<TextView>(R.id.conditions_textview)

    init {
        // The version name is read once per holder, not on each bind.
        itemView.findViewById<TextView>(R.id.application_version_textview).text =
            ApplicationData.applicationVersionName
        conditionTextView.setOnClickListener(this)
        userDisconnectionButton.setOnClickListener(this)
    }

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuFooterItem) {
            // With a null user the whole disconnect group is hidden, so the button inside it
            // cannot be tapped.
            userDisconnectionView.isVisible = menu.user != null
        }
    }

    override fun onClick(v: View?) {
        // A null view, or an id that matches neither control, does nothing.
        v?.let { view ->
            when (view.id) {
                userDisconnectionButton.id ->
                    listenerReference.get()?.userHasClickedOnDisconnectButton()
                // The link's currently displayed text is forwarded as the menu title for the
                // conditions screen.
                conditionTextView.id ->
                    listenerReference.get()?.userHasClickedOnConditions(conditionTextView.text as String)
                else -> {}
            }
        }
    }
}
