/*
 * Lists the store's subscription products, lets the user pick one and start a purchase, restore
 * one, or log in and out, and reports each step through a loading view and message dialogs. Views
 * and click handlers are set up in onCreateView, but the view model is only created in
 * onViewCreated, so handlers reach it through a nullable field and do nothing before then.
 * Observers of the view model's LiveData drive the screen. The product list enables the subscribe
 * button, the authentication state swaps the connect and logout links, and purchase, restoration
 * and logout results hide the loader, refresh the user's capabilities or open a dialog.
 */
package com.e_i.presse.view.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.purchase.ProductTheme
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.common.LoadingView
import com.e_i.presse.view.common.MessageDialog
import com.e_i.presse.webservice.purchase.PurchaseOrderDto

/**
 * The subscription offers of the store: choose one, subscribe, restore a purchase, connect or
 * disconnect. Purchases are checked by the backend (BillingHelper); without a store nothing is
 * sold.
 */
class InAppPurchaseFragment : FragmentBase<InAppPurchaseFragment.Listener>(), InAppProductInformationAdapter.Listener,
    CustomToolbar.Listener {

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnConnectionButton()
        fun userHasClickedOnInAppPurchaseHelp()
        /** A purchase went through: the host shows the account screen when no user is connected. */
        fun userHasPurchasedProduct(isUserAuthenticated: Boolean)
    }

    /** Where the screen was opened from (menu, paywall...), read when the view model is created. */
    var origin: String = ""
    /**
     * Handed as is to the screen analytics tag in onViewCreated; null is accepted.
     */
    var trackingProperties: Map<String, String>? = emptyMap()

    /**
     * Null until onViewCreated, so clicks arriving earlier fall through the safe calls.
     */
    private var viewModel: InAppPurchaseFragmentViewModel? = null
    private var adapter: InAppProductInformationAdapter? = null
    private var toolbar: CustomToolbar? = null
    private var loadingView: LoadingView? = null
    private var subscribeButton: View? = null
    private var messageTextView: TextView? = null
    private var connectionTextView: View? = null
    private var logoutTextView: View? = null
    /**
     * Mirrors the last value of isUserAuthenticated and is false until it first emits; it is
     * passed to launchInAppPurchase and to userHasPurchasedProduct.
     */
    private var isAuthenticated = false

    override fun getFragmentLayout() = R.layout.fragment_in_app_purchase_layout
    override fun shouldHideBottomNavigationBar() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        toolbar = view.findViewById<CustomToolbar>(R.id.custom_toolbar).also {
            it.setLabelText(R.string.menu_label_subscribe)
            it.setListener(this)
        }
        loadingView = view.findViewById(R.id.loading_view)
        messageTextView = view.findViewById(R.id.tv_message)
        adapter = InAppProductInformationAdapter(this)
        view.findViewById<RecyclerView>(R.id.rv_products).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        // Starts disabled and is enabled only after a successful, non-empty product load, so a
        // purchase cannot start before a product id has been set.
        subscribeButton = view.findViewById<View>(R.id.b_subscribe).also {
            it.isEnabled = false
            it.setOnClickListener { viewModel?.launchInAppPurchase(activity, isAuthenticated) }
        }
        view.findViewById<View>(R.id.tv_restore).setOnClickListener {
            // The loader is shown here because the restoration observer only hides it, once a
            // non-loading result arrives.
            loadingView?.visibility = View.VISIBLE
            viewModel?.restoreInAppPurchase()
        }
        view.findViewById<View>(R.id.tv_help).setOnClickListener { listener?.userHasClickedOnInAppPurchaseHelp() }
        connectionTextView = view.findViewById<View>(R.id.tv_connection).also {
            it.setOnClickListener {
                AnalyticsHelper.tagClickOnConnectionInInAppPurchase()
                listener?.userHasClickedOnConnectionButton()
            }
        }
        logoutTextView = view.findViewById<View>(R.id.tv_logout).also {
            it.setOnClickListener { viewModel?.logoutUser() }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory takes origin, so origin must be set before this runs; if this fragment's
        // ViewModelStore already holds the view model, that instance is returned and the factory,
        // with its origin, is not used.
        val model = ViewModelProvider(this, InAppPurchaseFragmentViewModel.Factory(BaseApplication.getApplication(), origin))
            .get(InAppPurchaseFragmentViewModel::class.java)
        viewModel = model
        AnalyticsHelper.tagInAppPurchaseScreen(trackingProperties)

        // Stays visible until the product resource reaches a final state.
        loadingView?.visibility = View.VISIBLE
        model.inAppProductsInformation.observe(viewLifecycleOwner) { resource ->
            if (resource == null || !resource.isFinal) return@observe
            loadingView?.visibility = View.GONE
            val products = resource.data?.products
            if (resource.isSuccess && !products.isNullOrEmpty()) {
                // The map lets the view model find a product later by its id; if two products
                // share an id, the last one wins.
                model.setProductList(products.associateBy { it.id })
                // Keeps the first product flagged as selected, else the first one. E.g. with A,
                // B(selected) and C(selected), B is chosen and the loop sets A and C to false,
                // leaving exactly one selected row.
                val selected = products.firstOrNull { it.selected == true } ?: products.first()
                products.forEach { it.selected = it === selected }
                model.setProductId(selected.id)
                model.tagProductDisplay(selected.id)
                adapter?.setTheme(resource.data?.theme ?: ProductTheme.WHITE_BLUE)
                adapter?.setProductDescriptions(products)
                subscribeButton?.isEnabled = true
                messageTextView?.visibility = View.GONE
            } else {
                // Both a failed load and a successful one with no products end here, and the
                // subscribe button stays disabled.
                messageTextView?.setText(R.string.inapp_message_error)
                messageTextView?.visibility = View.VISIBLE
            }
        }
        model.isUserAuthenticated().observe(viewLifecycleOwner) { authenticated ->
            isAuthenticated = authenticated == true
            // A null value counts as not authenticated, so the connect link shows.
            connectionTextView?.visibility = if (isAuthenticated) View.GONE else View.VISIBLE
            logoutTextView?.visibility = if (isAuthenticated) View.VISIBLE else View.GONE
        }
        // Every emission re-fetches the user's capabilities, whatever value it carries.
        model.hasUserAuthenticated().observe(viewLifecycleOwner) { model.refreshUserCapabilities() }
        model.getInAppPurchase().observe(viewLifecycleOwner) { resource -> handlePurchase(resource) }
        // Results come wrapped in one-shot events, so a result already handled is not handled
        // again by a recreated view. Loading states are skipped because the restore click already
        // showed the loader.
        model.getInAppPurchaseRestoration().observe(viewLifecycleOwner) { event ->
            val resource = event?.getContentIfNotHandled() ?: return@observe
            if (resource.isLoading) return@observe
            loadingView?.visibility = View.GONE
            if (resource.isSuccess) {
                model.refreshUserCapabilities()
                showMessage(getString(R.string.inapp_label_restoration_success), null)
            } else {
                showMessage(errorMessage(resource, R.string.inapp_message_playstore_nopurchase_issue), resource)
            }
        }
        model.getLogoutUser().observe(viewLifecycleOwner) { event ->
            val resource = event?.getContentIfNotHandled() ?: return@observe
            // Unlike restoration, the loader here follows the resource itself, since the logout
            // click does not show it.
            loadingView?.visibility = if (resource.isLoading) View.VISIBLE else View.GONE
            if (resource.isFinal) model.refreshUserCapabilities()
        }
    }

    /**
     * Unlike restoration and logout, this result is not unwrapped from a one-shot event, so every
     * delivered value is handled.
     */
    private fun handlePurchase(resource: ResourceBase<PurchaseOrderDto>?) {
        if (resource == null) return
        if (resource.isLoading) {
            loadingView?.visibility = View.VISIBLE
            return
        }
        loadingView?.visibility = View.GONE
        if (resource.isSuccess) {
            viewModel?.tagSuccessfulPurchase(resource.data?.purchaseOrder?.orderId)
            viewModel?.refreshUserCapabilities()
            // Passes the authentication state last observed, so the host can act differently for a
            // guest buyer.
            listener?.userHasPurchasedProduct(isAuthenticated)
        } else {
            showMessage(errorMessage(resource, R.string.inapp_message_playstore_data_issue), resource)
        }
    }

    /**
     * Uses the server message of an error resource when it is non-empty; any other resource, or a
     * null or empty message, gives the fallback string.
     */
    private fun errorMessage(resource: ResourceBase<PurchaseOrderDto>, fallback: Int): String =
        (resource as? ResourceError<PurchaseOrderDto>)?.message?.takeIf { it.isNotEmpty() } ?: getString(fallback)

    /** An order bound to an account (412) or to another account (413) leads to the connection. */
    private fun showMessage(message: String, resource: ResourceBase<PurchaseOrderDto>?) {
        // Read before the dialog is built so the button listener only needs the code; a non-error
        // resource gives null, and OK then triggers nothing further.
        val returnCode = (resource as? ResourceError<PurchaseOrderDto>)?.returnCode
        MessageDialog.newInstance(getString(R.string.common_msg_info), message, getString(R.string.common_action_ok),
            object : MessageDialog.Listener() {
                override fun handlePositiveButtonClickActions() {
                    if (returnCode == ORDER_LINKED_TO_USER_ERROR_CODE || returnCode == ORDER_LINKED_TO_OTHER_USER_ERROR_CODE) {
                        listener?.userHasClickedOnConnectionButton()
                    }
                }
            }).show(childFragmentManager, "in_app_message")
    }

    /**
     * Clears the toolbar listener and the view references, since the fragment can outlive its
     * view.
     */
    override fun onDestroyView() {
        toolbar?.setListener(null)
        toolbar = null
        loadingView = null
        subscribeButton = null
        messageTextView = null
        connectionTextView = null
        logoutTextView = null
        super.onDestroyView()
    }

    /**
     * Records the tapped product as the current choice and tags its display; a null id is passed
     * on as is.
     */
    override fun userHasClickedOnProduct(productId: String?) {
        viewModel?.setProductId(productId)
        viewModel?.tagProductDisplay(productId)
    }

    override fun userHasClickedOnToolbar() {}

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}

    companion object {
        private const val ORDER_LINKED_TO_USER_ERROR_CODE = 412
        private const val ORDER_LINKED_TO_OTHER_USER_ERROR_CODE = 413
    }
}
