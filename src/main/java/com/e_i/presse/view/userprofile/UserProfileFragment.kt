/*
 * Hosts the profile list. onCreateView wires the toolbar and an adapter into the RecyclerView,
 * then onViewCreated gets the view model, observes its LiveData with the view's lifecycle and
 * calls refresh to load. Row taps come back through the adapter listener, are resolved into
 * MenuBase objects by the view model and are forwarded to the host's listener. The help URL from
 * the view model is kept in helpUrl and decides whether the toolbar's right button shows.
 */
package com.e_i.presse.view.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.user.profile.MenuBase
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.LoadingFragmentBase
import com.e_i.presse.view.common.CustomToolbar

/**
 * The user profile screen ("my account"): messages, menu blocks, logout and the app version, from
 * the profile layout. The help button opens the customer area help page.
 */
class UserProfileFragment : LoadingFragmentBase<UserProfileFragment.Listener>(), UserProfileAdapter.Listener, CustomToolbar.Listener {

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnUserProfileMenu(menu: MenuBase)
        fun userHasClickedOnUserProfileHelp(url: String)
    }

    private var viewModel: UserProfileFragmentViewModel? = null
    private var adapter: UserProfileAdapter? = null
    private var toolbar: CustomToolbar? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Last help URL from the view model, read when the toolbar's right button is tapped.
     */
    private var helpUrl: String? = null

    override fun getFragmentLayout() = R.layout.fragment_user_profile_layout
    override fun getLoadingView() = R.id.loading_view
    override fun getNetworkErrorView() = R.id.no_network_view
    override fun getNoDataView() = R.id.no_data_view
    override fun shouldHideBottomNavigationBar() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null and skips all wiring when the base class gives no view.
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        toolbar = view.findViewById<CustomToolbar>(R.id.custom_toolbar).also {
            it.setLabelText(R.string.menu_label_account)
            // Stays hidden until the help URL observer shows it.
            it.setToolbarRightButtonVisibility(View.GONE)
            it.setListener(this)
        }
        adapter = UserProfileAdapter(this)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, so the same view model outlives a recreated view; the factory is
        // given the application.
        val model = ViewModelProvider(this, UserProfileFragmentViewModel.Factory(BaseApplication.getApplication()))
            .get(UserProfileFragmentViewModel::class.java)
        viewModel = model
        // Null emissions are ignored, so the list keeps its last rows.
        model.itemLiveData.observe(viewLifecycleOwner) { items -> if (items != null) adapter?.items = items }
        model.initialStateLiveData.observe(viewLifecycleOwner, InitialLoadStateObserver())
        // A null or empty title keeps the label set in onCreateView.
        model.toolbarTitleLiveData.observe(viewLifecycleOwner) { title -> if (!title.isNullOrEmpty()) toolbar?.setLabelText(title) }
        model.helpButtonUrlLiveData.observe(viewLifecycleOwner) { url ->
            helpUrl = url
            // The URL is stored before the button is shown, so a tap on the visible button finds
            // it.
            toolbar?.setToolbarRightButtonVisibility(if (url.isNullOrEmpty()) View.GONE else View.VISIBLE)
        }
        // A null resource is neither drawn nor closes the screen.
        model.logoutLiveData.observe(viewLifecycleOwner) { resource ->
            if (resource != null) handleLoading(resource, true, false, false)
            // Whatever the logout result, the screen closes.
            if (resource?.isFinal == true) listener?.userHasClickedOnBackButton()
        }
        // Starts the load once every observer is registered.
        model.refresh()
    }

    override fun onDestroyView() {
        // Detaches the fragment from the toolbar, so no toolbar event reaches it after its view is
        // gone.
        toolbar?.setListener(null)
        toolbar = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun handleAnalyticsTag() {
        viewModel?.tagScreen()
    }

    override fun refreshAfterUserClickOnNetworkError() {
        viewModel?.refresh()
    }

    override fun userHasClickedOnMessage(index: Int) {
        // An index the view model cannot resolve stops here, before the click is tagged.
        val menu = viewModel?.getMessageMenu(index) ?: return
        viewModel?.tagMessageClick(index)
        listener?.userHasClickedOnUserProfileMenu(menu)
    }

    override fun userHasClickedOnMenu(blockIndex: Int, index: Int) {
        // An unresolved block or index is ignored without feedback.
        viewModel?.getMenu(blockIndex, index)?.let { listener?.userHasClickedOnUserProfileMenu(it) }
    }

    override fun userHasClickedOnLogout() {
        // The result arrives through logoutLiveData, whose observer closes the screen once the
        // resource is final.
        viewModel?.logout()
    }

    override fun userHasClickedOnToolbar() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {
        // Taps do nothing while no non-empty help URL is known.
        helpUrl?.takeIf { it.isNotEmpty() }?.let { listener?.userHasClickedOnUserProfileHelp(it) }
    }
}
