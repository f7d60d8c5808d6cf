/*
 * Toggles three state views (loading, no data, network error) from a ResourceBase. Subclasses give
 * the view ids; onCreateView finds the views and registers this fragment as the network-error
 * view's listener, and onDestroyView drops them. A retry click reaches
 * refreshAfterUserClickOnNetworkError, and InitialLoadStateObserver applies every load event and
 * calls handleAnalyticsTag once per successful event.
 */
package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.common.NoDataView;
import com.e_i.presse.view.common.NoNetworkView;

/**
 * Base fragment which manages loading, no data and network error views
 *
 * @param <T> Type of listener
 */
@SuppressWarnings("WeakerAccess")
public abstract class LoadingFragmentBase<T extends FragmentBaseListener> extends FragmentBase<T>
        implements NoNetworkView.Listener {

    private LoadingView loadingView;
    private NoDataView noDataView;
    private NoNetworkView networkErrorView;

    public void handleLoading(ResourceBase resource) {
        handleLoading(resource, true, true, true);
    }

    /**
     * Each flag lets a caller leave that view untouched; a null resource changes nothing.
     */
    public void handleLoading(ResourceBase resource, boolean withLoadingView, boolean withNoDataView, boolean withNetworkErrorView) {
        if (resource != null) {
            handleLoadingView(withLoadingView, resource.isLoading());
            handleNoDataView(withNoDataView, resource.isNoData());
            // No data takes precedence: with isNoData and isError both true, the no-data view
            // shows and the error view is hidden.
            handleNetworkErrorView(withNetworkErrorView, !resource.isNoData() && (resource.isError() || resource.isNetworkError()));
        }
    }

    /**
     * A null view, either absent from the layout or after onDestroyView, is skipped.
     */
    private void handleLoadingView(boolean withLoadingView, boolean visible) {
        if (loadingView != null && withLoadingView) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void handleNetworkErrorView(boolean withNetworkErrorView, boolean visible) {
        if (networkErrorView != null && withNetworkErrorView) {
            networkErrorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void handleNoDataView(boolean withNoDataView, boolean visible) {
        if (noDataView != null && withNoDataView) {
            noDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @IdRes
    public abstract int getLoadingView();

    @IdRes
    public abstract int getNetworkErrorView();

    @IdRes
    public abstract int getNoDataView();

    /**
     * Must be implemented to handle analytics tag
     */
    public abstract void handleAnalyticsTag();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView != null) {
            loadingView = fragmentView.findViewById(getLoadingView());
            noDataView = fragmentView.findViewById(getNoDataView());
            networkErrorView = fragmentView.findViewById(getNetworkErrorView());
            // The layout must contain the network-error view, since it is used without a null
            // check.
            networkErrorView.setListener(this);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        loadingView = null;
        noDataView = null;
        networkErrorView = null;
        super.onDestroyView();
    }

    /**
     * Method to handle refresh action after user click on the no network view
     */
    public abstract void refreshAfterUserClickOnNetworkError();

    @Override
    public void userHasClickedOnRefresh() {
        refreshAfterUserClickOnNetworkError();
    }

    public class InitialLoadStateObserver implements Observer<Event<ResourceBase>> {

        @Override
        public void onChanged(@Nullable Event<ResourceBase> resourceBaseEvent) {
            if (resourceBaseEvent != null) {
                // peekContent reads the state without consuming it, so the views update on every
                // delivery, including redelivery to a new view. getContentIfNotHandled runs only
                // after isSuccess, so only a successful event is consumed and tagged, and only
                // once.
                ResourceBase resourceBase = resourceBaseEvent.peekContent();
                handleLoading(resourceBase);

                if (resourceBase != null && resourceBase.isSuccess() && resourceBaseEvent.getContentIfNotHandled() != null) {
                    handleAnalyticsTag();
                }
            }
        }

    }

}
