/*
 * Lists the customer-area menu entries in a RecyclerView and routes taps on them. The view model
 * supplies the items, the initial load state and the logout result, which onActivityCreated
 * observes after onCreateView has built the adapter and views. A tap on the logout entry shows the
 * loading view and asks the view model to log out, and any final logout result then sends the user
 * back. Other entries that have a URL go to the host's Listener, and the network-error retry
 * reloads the menu.
 */
package com.e_i.presse.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

import java.util.List;

public class CustomerAreaFragment extends LoadingFragmentBase<CustomerAreaFragment.Listener>
        implements CustomToolbar.Listener, CustomerAreaMenuAdapter.Listener {

    private CustomerAreaMenuAdapter adapter;
    private RecyclerView recyclerView;
    private CustomToolbar toolbar;
    private LoadingView loadingView;
    private CustomerAreaFragmentViewModel viewModel;

    /**
     * Exact URL of the logout menu entry; only an equal URL starts a logout instead of opening the
     * entry.
     */
    private static final String LOGOUT_URL = "/e-services/Logout";

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_customer_area_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CustomerAreaFragmentViewModel.Factory factory =
                new CustomerAreaFragmentViewModel.Factory(BaseApplication.getApplication());

         // Assigned here, so viewModel stays null until the activity is created, which is why the
         // retry handler checks it.
         viewModel = new ViewModelProvider(this, factory).get(CustomerAreaFragmentViewModel.class);

        if (getViewLifecycleOwner() != null) {
            //  Observe the menu live data
            viewModel.getMenuListLiveData().observe(getViewLifecycleOwner(), new Observer<List<CustomerAreaFragmentViewModel.CustomerAreaItem>>() {
                @Override
                public void onChanged(@Nullable List<CustomerAreaFragmentViewModel.CustomerAreaItem> items) {
                    // Null or empty lists are skipped, so the adapter keeps whatever it last
                    // showed.
                    if (items != null && !items.isEmpty()) {
                        adapter.submitList(items);
                    }
                }
            });

            //  Observe the initial loading state live data
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());

            //  Handle the logout result
            viewModel.getLogout().observe(getViewLifecycleOwner(), new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    // Intermediate states are ignored. A final success and a final failure both
                    // hide the loading view and leave the screen.
                    if (resourceBase != null && resourceBase.isFinal()) {
                        loadingView.setVisibility(View.GONE);
                        //  Whatever the logout result, go back
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            recyclerView = view.findViewById(R.id.customer_area_recycler_view);
            toolbar = view.findViewById(R.id.custom_toolbar);
            adapter = new CustomerAreaMenuAdapter(this);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            // Uses the same ID that getLoadingView reports, so this is the view shown while a
            // logout runs.
            loadingView = view.findViewById(getLoadingView());
            toolbar.setLabelText(view.getContext().getString(R.string.menu_label_account));
            toolbar.setListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the toolbar callback and the view and adapter references so they are not held
        // after the view is destroyed.
        toolbar.setListener(null);
        recyclerView = null;
        toolbar = null;
        adapter = null;
        loadingView = null;
        super.onDestroyView();
    }

    /**
     * These IDs name the loading, no-data and network-error views in the fragment's layout.
     */
    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public void userHasClickedOnToolbar() {
        if (recyclerView != null) {
            // Scrolls the list smoothly back to its first entry.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    @Override
    public void userHasClickedOnBackButton() {
        FragmentBaseListener hostComponent = this.listener;
        if (hostComponent != null) {
            hostComponent.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnMenu(WebMenu customerAreaMenu) {
        final String url = customerAreaMenu.getUrl();
        // Entries without a URL do nothing when tapped.
        if (!StringUtils.isEmpty(url)) {
            //  If logout
            //  => let the view model handle it
            if (url.equals(LOGOUT_URL)) {
                // The loading view stays visible until the logout observer sees a final result.
                loadingView.setVisibility(View.VISIBLE);
                viewModel.logoutUser();
            } else {
                // Every entry other than logout is handed to the host, and only if a host is
                // attached.
                final Listener listener = this.listener;
                if (listener != null) {
                    listener.userHasClickedOnMenu(customerAreaMenu);
                }
            }
        }
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {
        // viewModel is null before onActivityCreated, so a retry that early does nothing.
        if (viewModel != null) {
            viewModel.loadMenu();
        }
    }

    @Override
    public void handleAnalyticsTag() {
        AnalyticsHelper.INSTANCE.tagCustomerAreaScreen();
    }

    /**
     * Host contract: the base listener callbacks plus the tap on a non-logout menu entry.
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnMenu(WebMenu customerAreaMenu);
    }
}
