/*
 * Renders the menu header with a search zone and account, connect and subscribe buttons. Click
 * listeners are attached once in init. onClick dispatches by view id to the weakly held Listener,
 * and a subscribe click first logs an analytics tag with the button's label. bind switches between
 * the connect group and the account group depending on whether the header item has a user, and it
 * hides the subscribe button when in-app promotion is off. Unlike the folder holders, this bind
 * does not call the base bind.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.lang.ref.WeakReference

internal class MenuHeaderViewHolder private constructor(
    itemView: View,
    listener: Listener
) : MenuBaseViewHolder(itemView), View.OnClickListener {

    interface Listener {
        fun userHasClickedOnAccount()
        fun userHasClickedOnSubscribe()
        fun userHasClickedOnConnexion()
        fun userHasClickedOnSearch()
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuHeaderViewHolder {
            return MenuHeaderViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_header_layout),
                listener
            )
        }
    }

    private val listenerReference = WeakReference(listener)

    // VIEWS
    private val searchView = itemView.findViewById<TextView>(R.id.search_zone)
    private val accountView = itemView.findViewById<View>(R.id.account_button)
    private val connexionView = itemView.findViewById<View>(R.id.connexion_button)
    private val subscribeView = itemView.findViewById<TextView>(R.id.subscribe_button)
    private val accountGroup = itemView.findViewById<Group>(R.id.account_group)
    private val connexionGroup = itemView.findViewById<Group>(R.id.connexion_group)

    init {
        searchView.setOnClickListener(this)
        accountView.setOnClickListener(this)
        connexionView.setOnClickListener(this)
        subscribeView.setOnClickListener(this)
    }

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuHeaderItem) {
            // The two groups are driven by the same test, so exactly one is shown: with a user,
            // connect is hidden and account is visible, and with a null user it is the reverse.
            connexionGroup.isGone = menu.user != null
            accountGroup.isVisible = menu.user != null
            // shouldPromoteInApp false hides the subscribe button, and true shows it.
            subscribeView.isGone = !menu.shouldPromoteInApp
        }
    }

    /**
     * A null view or an unmatched id is ignored.
     */
    override fun onClick(v: View?) {
        v?.let { view ->
            when (view.id) {
                accountView.id -> listenerReference.get()?.userHasClickedOnAccount()
                connexionView.id -> listenerReference.get()?.userHasClickedOnConnexion()
                subscribeView.id -> {
                    // The tag is sent before the listener lookup, so it is recorded even when the
                    // listener has already been collected and the navigation call is skipped.
                    AnalyticsHelper.Menu.tagMenuSubscribe(subscribeView.text.toString())
                    listenerReference.get()?.userHasClickedOnSubscribe()
                }
                searchView.id -> listenerReference.get()?.userHasClickedOnSearch()
                else -> {}
            }
        }
    }
}
