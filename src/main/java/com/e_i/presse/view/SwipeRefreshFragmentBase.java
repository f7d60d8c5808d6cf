/*
 * Adds a pull-to-refresh layout to a loading fragment and drives its spinner and enabled state
 * from resource states. onCreateView finds the layout by the id a subclass supplies, styles it and
 * registers the fragment as its refresh listener, and onDestroyView unregisters and drops it.
 * handleLoading covers the main load, while handleFurtherLoading, fed by FurtherLoadStateObserver,
 * covers later loads; a retry after a network error goes through onRefresh.
 */
package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.google.android.material.snackbar.Snackbar;

public abstract class SwipeRefreshFragmentBase<T extends FragmentBaseListener> extends LoadingFragmentBase<T>
implements SwipeRefreshLayout.OnRefreshListener {
	protected SwipeRefreshLayout swipeRefreshLayout;
	
	//region Observers
	public class FurtherLoadStateObserver implements Observer<Event<ResourceBase>> {
		@Override
		public void onChanged(@Nullable Event<ResourceBase> event) {
			if (event != null) {
				ResourceBase resource = event.peekContent();
				handleFurtherLoading(resource);
				if (resource != null && resource.isSuccess()) {
					// Consumes the event once the load has succeeded
					event.getContentIfNotHandled();
				}
			}
		}
	}
	
	//endregion
	
	public abstract @IdRes int getSwipeRefreshLayout();
	
	@Override
	public void refreshAfterUserClickOnNetworkError() {
		onRefresh();
	}
	
	public void handleFurtherLoading(ResourceBase resourceBase) {
		if (resourceBase != null) {
			if (resourceBase.isNetworkError() && getView() != null) {
				Snackbar.make(getView(), R.string.common_error_connection, Snackbar.LENGTH_SHORT).show();
			}
			
			if (resourceBase.isLoading()) {
				// Skips the call when the spinner already shows, as it does after the user's own
				// swipe.
				if (! swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(true);
				}
			} else {
				// Here, we can either have a success, a network error or a generic error : anyway, we stop refreshing
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}
	
	@Override
	public void handleLoading(ResourceBase resourceBase, boolean manageCompleteUI, boolean retryButtonIsAllowed, boolean strongDatas) {
		super.handleLoading(resourceBase, manageCompleteUI, retryButtonIsAllowed, strongDatas);
		if (resourceBase != null) {
			// The swipe gesture is disabled during the main load so a refresh cannot start on top
			// of it; any other state re-enables it and hides the spinner.
			if (resourceBase.isLoading()) {
				swipeRefreshLayout.setEnabled(false);
			} else {
				swipeRefreshLayout.setEnabled(true);
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			// The id from getSwipeRefreshLayout must name a SwipeRefreshLayout inside the view
			// returned by the parent.
			swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(getSwipeRefreshLayout());
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(view.getContext(), R.color.main));
			swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(view.getContext(), R.color.invariant_white));
			swipeRefreshLayout.setOnRefreshListener(this);
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Unregistering and clearing the field lets the destroyed view be collected while the
		// fragment itself lives on.
		swipeRefreshLayout.setOnRefreshListener(null);
		swipeRefreshLayout = null;
		super.onDestroyView();
	}
}
