/*
 * Moves later-load feedback from the pull-to-refresh spinner to a loader row in the subclass's
 * paged adapter, and hides that row whenever the main load state changes. A tap on the loader's
 * refresh scrolls to the top before refreshing.
 */
package com.e_i.presse.view;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.view.common.ScrollToTopInterface;

public abstract class SwipeRefreshWithLoaderFragmentBase<T extends FragmentBaseListener> extends SwipeRefreshFragmentBase<T>
implements PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener, ScrollToTopInterface {
	public abstract PagedListWithLoaderAdapterBase getAdapter();
	
	//region PagedListWithLoaderAdapterListener
	
	@Override
	public void userHasClickedOnRefresh() {
		scrollFragmentToTop();
		onRefresh();
	}
	
	//endregion
	
	@Override
	public void handleFurtherLoading(ResourceBase resourceBase) {
		// Replaces the parent's spinner and message: loading shows the loader, a network error
		// shows its error mode, and success or any other error hides it.
		if (resourceBase != null && getAdapter() != null) {
			if (resourceBase.isLoading()) {
				getAdapter().setLoaderMode(LoaderViewHolder.Mode.LOADING);
			} else if (resourceBase.isNetworkError()) {
				getAdapter().setLoaderMode(LoaderViewHolder.Mode.NETWORK_ERROR);
			} else {
				getAdapter().setLoaderMode(LoaderViewHolder.Mode.GONE);
			}
		}
	}
	
	@Override
	public void handleLoading(ResourceBase resourceBase, boolean manageCompleteUI, boolean retryButtonIsAllowed, boolean strongDatas) {
		super.handleLoading(resourceBase, manageCompleteUI, retryButtonIsAllowed, strongDatas);
		if (getAdapter() != null) {
			getAdapter().setLoaderMode(LoaderViewHolder.Mode.GONE);
		}
	}
}
