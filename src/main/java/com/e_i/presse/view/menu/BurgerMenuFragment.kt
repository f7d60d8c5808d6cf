/*
 * Hosts the burger menu list. onCreateView builds the RecyclerView with a BurgerMenuAdapter and
 * wires the settings entry. onViewCreated gets the view model and feeds its menu LiveData into the
 * adapter through submitList. Adapter clicks are tagged for analytics where needed, then handed to
 * the host listener or turned into view model actions (fold, edition choice, logout). viewModel is
 * null until onViewCreated, so the null-safe calls made before then do nothing.
 */
package com.e_i.presse.view.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem

/**
 * The side menu: header (search, account or connexion, subscribe), the blocks of the main menu and the footer.
 * Entries are handed to the host, which opens them; editions switch the home and folders fold here.
 */
class BurgerMenuFragment : FragmentBase<BurgerMenuFragment.Listener>() {

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnMenu(menu: MenuBase)
        fun userHasClickedOnHighlightedFormat(format: FormatType)
        fun userHasClickedOnSearch()
        fun userHasClickedOnAccount()
        fun userHasClickedOnConnexion()
        fun userHasClickedOnSubscribe()
        fun userHasClickedOnConditions(menuTitle: String)
        fun userHasClickedOnSettings()
    }

    /**
     * Assigned in onViewCreated; it stays null before that.
     */
    private var viewModel: BurgerMenuFragmentViewModel? = null
    /**
     * Cleared in onDestroyView so the fragment holds no reference to a destroyed view.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * One object implements every adapter callback. It reaches the host only through listener,
     * which is nullable, so calls are skipped when no host is set.
     */
    private val adapterListener = object : BurgerMenuAdapter.Listener {
        override fun userHasClickedOnMenu(menu: MenuBase) {
            // The tag is sent even when listener is null, because it does not go through the host.
            viewModel?.tagMenu(menu)
            listener?.userHasClickedOnMenu(menu)
        }

        override fun userHasClickedOnFolderFold(item: MenuFolderFoldItem) {
            // Folding is handled by the view model alone; the host is not told.
            viewModel?.userHasClickedOnMenuFolderFold(item)
        }

        override fun userHasClickedOnEdition(code: String) {
            // An edition choice goes only to the view model, not to the host.
            viewModel?.userHasSelectedEditionCode(code)
        }

        override fun userHasClickedOnHighlightedFormat(format: FormatType) {
            viewModel?.tagMenu(format)
            listener?.userHasClickedOnHighlightedFormat(format)
        }

        override fun userHasClickedOnAccount() {
            AnalyticsHelper.Menu.tagMenuProfile()
            listener?.userHasClickedOnAccount()
        }

        // Unlike the search, account and connexion clicks, subscribe sends no analytics tag here.
        override fun userHasClickedOnSubscribe() {
            listener?.userHasClickedOnSubscribe()
        }

        override fun userHasClickedOnConnexion() {
            AnalyticsHelper.Menu.tagMenuConnection()
            listener?.userHasClickedOnConnexion()
        }

        override fun userHasClickedOnSearch() {
            AnalyticsHelper.Menu.tagMenuSearch()
            listener?.userHasClickedOnSearch()
        }

        override fun userHasClickedOnDisconnectButton() {
            AnalyticsHelper.Menu.tagMenuLogOut()
            // The view model runs the logout, and its result comes back through the getLogout
            // observer below.
            viewModel?.logoutUser()
        }

        override fun userHasClickedOnConditions(menuTitle: String) {
            AnalyticsHelper.Menu.tagMenuLegalInformations()
            listener?.userHasClickedOnConditions(menuTitle)
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_burger_menu_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // A new adapter is created for each view, so onDestroyView can drop it along with the
        // view.
        recyclerView = view.findViewById<RecyclerView>(R.id.burger_menu_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = BurgerMenuAdapter(adapterListener)
        }
        view.findViewById<View>(R.id.burger_menu_settings_textview).setOnClickListener {
            AnalyticsHelper.Menu.tagMenuSettings()
            listener?.userHasClickedOnSettings()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A ViewModelProvider scoped to the fragment returns the same view model when the view is
        // recreated.
        val factory = BurgerMenuFragmentViewModel.Factory(BaseApplication.getApplication())
        // The observers are tied to viewLifecycleOwner, so they stop with the view and are added
        // again for each new view.
        viewModel = ViewModelProvider(this, factory).get(BurgerMenuFragmentViewModel::class.java).also { vm ->
            vm.getMenu().observe(viewLifecycleOwner) { items ->
                (recyclerView?.adapter as? BurgerMenuAdapter)?.submitList(items)
            }
            // The new user rebuilds the menu; only a failure is shown here.
            vm.getLogout().observe(viewLifecycleOwner) { resource ->
                if (resource != null && resource.isFinal && !resource.isSuccess) {
                    // Falls back to the generic error string when the resource has no message;
                    // context is null once the fragment is detached, so no toast is shown then.
                    context?.let { Toast.makeText(it, resource.message ?: getString(R.string.common_error_unknow), Toast.LENGTH_SHORT).show() }
                }
            }
        }
    }

    /**
     * The host calls it each time it shows the menu: the menu is reloaded when its cache has expired.
     */
    fun userHasOpenedMenu() {
        // Runs on each opening of the menu; before onViewCreated, viewModel is null and nothing is
        // refreshed, though the screen is still tagged.
        viewModel?.refreshUserCapabilities()
        viewModel?.refreshMenu()
        AnalyticsHelper.tagMenuScreen()
    }

    override fun onDestroyView() {
        // Detaching the adapter before the view goes lets the RecyclerView release its holders.
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroyView()
    }
}
