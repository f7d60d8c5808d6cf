/*
 * Shows paged search results for a query and reports clicks, read-later taps and refreshes to a
 * ContentListFragmentListener host. The view model owns the query and the paged list. The fragment
 * observes that list and two load states, and submits the list to a SearchAdapter it creates in
 * onCreateView. The adapter reports when the first item of a page after the first is bound; the
 * fragment keeps that position, and a later scroll that brings it fully into view tags a search
 * analytics event for that page. The toolbar's right button opens a SearchDialog whose validated
 * query is sent to the view model.
 */
package com.e_i.presse.view.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.extensions.DrawableExtensionKt;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.contentlist.ContentListFragmentListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends SwipeRefreshWithLoaderFragmentBase<ContentListFragmentListener> implements SearchAdapter.SearchAdapterListener, CustomToolbar.Listener {

    /**
     * Initial query, read only when the view model factory is built in onActivityCreated.
     * Afterwards the view model's query is the one in use, and it may change through SearchDialog.
     */
    public String search;

    //region Data

    private SearchFragmentViewModel viewModel;
    /**
     * Created in onCreateView and set to null in onDestroyView, like the views below, so
     * getAdapter can return null between those calls.
     */
    private SearchAdapter searchAdapter;

    private CustomToolbar customToolbar;
    private RecyclerView recyclerView;

    //endregion

    private int nextFirstContentOfPagePosition = 0;

    //region Private Functions
    private int getPositionPageNumber( int position ){
        // Check page number
        if( (position % ApplicationData.getNumberOfContentsPerPage()) > 0 ){
            // A 1-based position with a remainder falls on the next page up: with 20 contents per
            // page, position 21 gives 21 / 20 + 1 = 2.
            return ((position / ApplicationData.getNumberOfContentsPerPage()) + 1);
        }

        // An exact multiple ends a page: with 20 per page, position 20 gives page 1, and position
        // 0 gives 0.
        return ( position / ApplicationData.getNumberOfContentsPerPage() );
    }

    /**
     * Tags the search for a new page once that page's first item, stored by
     * firstContentOfPageHasBeenBound, is completely visible. It then clears the stored position so
     * the tag fires once.
     */
    private void handleScrollChange(){
        if( viewModel == null || recyclerView == null ){
            return;
        }

        // Zero means nothing is pending. Page 1 is tagged by handleAnalyticsTag, so only the start
        // positions of later pages are stored here.
        if( nextFirstContentOfPagePosition <= 0 ){
            return;
        }

        // Check if recyclerview is a linear layout manager.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Get the last completely visible item position.
            int lastCompletelyVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

            // Get the first element of the new page.
            if( lastCompletelyVisibleItemPosition >= nextFirstContentOfPagePosition ){
                // Reads the list currently held by the LiveData, which is null before any value
                // has been set.
                List<ItemBase> contents = viewModel.getPagedList().getValue();
                if( contents != null && contents.size() > 0 ){
                    if( nextFirstContentOfPagePosition >= 0 && nextFirstContentOfPagePosition < contents.size() ) {
                        ItemBase itemBase = contents.get(nextFirstContentOfPagePosition);

                        if (itemBase instanceof ContentItem) {
                            ContentItem contentItem = (ContentItem) itemBase;

                            // Re-checks the item and skips the tag when the query is empty; the
                            // page number comes from the item, not from the position.
                            if(contentItem.isFirstOfPage() && !StringUtils.isEmpty(viewModel.getSearch()) ) {
                                // Tag analytics showing the user has reached a new page
                                AnalyticsHelper.ContentList.INSTANCE.tagSearch(
                                        viewModel.getSearch(),
                                        contentItem.getPageNumber()
                                );
                            }
                        }
                    }
                }

                // Set this variable to zero in order to not perform again the same operation.
                nextFirstContentOfPagePosition = 0;
            }
        }
    }
    //endregion

    public void refreshContents(boolean isUserAction) {
        // Passes whether the user is signed in and whether the refresh came from the user;
        // onRefresh passes true.
        if( viewModel != null ){
            viewModel.refreshContents(isUserAuthenticated(), isUserAction);
        }
    }

    //region Adapter
    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return searchAdapter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_search_layout;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout;
    }

    @Override
    public void handleAnalyticsTag() {
        // Tags only while the fragment is visible and has a view model, and always as page 1 of
        // the search; later pages are tagged while scrolling.
        if( getUserVisibleHint() && viewModel != null ) {
            viewModel.tagScreenView(1);
            AnalyticsHelper.ContentList.INSTANCE.tagSearch( viewModel.getSearch(), 1 );
        }
    }
    //endregion

    //region Lifecycle
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider returns the view model already kept for this fragment when there is
        // one, so the factory and its search argument matter only on first creation.
        SearchFragmentViewModel.Factory factory = new SearchFragmentViewModel.Factory(BaseApplication.getApplication(), search );
        viewModel = new ViewModelProvider(this, factory).get(SearchFragmentViewModel.class);

        // With no query there is nothing to show, so the host is asked to go back; otherwise the
        // toolbar shows the query.
        if(StringUtils.isEmpty( viewModel.getSearch()) ){
            listener.userHasClickedOnBackButton();
        }else{
            customToolbar.setLabelText(viewModel.getSearch());
        }

        if ( getViewLifecycleOwner() != null ) {
            final LiveData<PagedList<ItemBase>> pagedListLiveData = viewModel.getPagedList();

            pagedListLiveData.observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> contents) {
                    // Submit list to adapter
                    if (contents != null) {
                        // Null emissions are ignored, leaving the adapter's current list in place.
                        searchAdapter.submitList(contents);
                    }
                }
            });
            // The initial load state uses the search subclass below, which adds no-data tagging
            // and a refresh of the toolbar label.
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new SearchInitialLoadStateObserver());
            viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new SwipeRefreshFragmentBase.FurtherLoadStateObserver());
        }
    }

    /**
     * Creates view component
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if( rootView != null ) {
            // Set up the recyclerview
            searchAdapter = new SearchAdapter(this);

            recyclerView = rootView.findViewById(R.id.contents_recyclerview);
            recyclerView.setAdapter(searchAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Add scroll listener
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    handleScrollChange();
                }
            });

            customToolbar = rootView.findViewById(R.id.custom_toolbar);
            // Sets the refresh spinner's start offset to the toolbar height and keeps the existing
            // end offset.
            swipeRefreshLayout.setProgressViewOffset(false, customToolbar.getHeight(), swipeRefreshLayout.getProgressViewEndOffset());

            Drawable searchDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_on_boarding_search);
            // Tinting is skipped when the drawable can't be loaded; the toolbar still receives the
            // possibly null drawable and the search label.
            if( searchDrawable != null &&  rootView.getContext() != null ) {
                DrawableExtensionKt._tint(searchDrawable, rootView.getContext(), R.color.invariant_white );
            }
            customToolbar.setToolbarRightButtonImage(searchDrawable, getString(R.string.content_label_search));
            customToolbar.setListener(this);
        }

        // Set user path
        setUserPath(UserPath.LIST);

        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tags again each time the fragment becomes visible. Before onActivityCreated the view
        // model is null, so no tag is sent.
        if (isVisibleToUser && viewModel != null) {
            handleAnalyticsTag();
        }
    }
    @Override
    public void onDestroyView() {
        // Detaches the toolbar listener first, so no toolbar callback reaches this fragment after
        // its views are released.
        customToolbar.setListener(null);
        recyclerView = null;
        searchAdapter = null;
        customToolbar = null;
        super.onDestroyView();
    }
    //endregion

    //region Button events + scrolling
    @Override
    public void onRefresh() {
        // A swipe is a user action, so true is passed.
        refreshContents(true);
    }

    @Override
    public void scrollFragmentToTop() {
        if( recyclerView != null ) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        scrollFragmentToTop();
    }

    @Override
    public void userHasClickedOnBackButton() {
        if( listener != null ) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // The search dialog is offered only while a host listener is attached.
        if (listener != null ) {

            // Dismissal needs no handling. A validated query starts a new search in the view
            // model, and the observers then show its results.
            DialogFragment searchDialog = SearchDialog.newInstance(new SearchDialog.SearchDialogListener() {
                @Override
                public void userHasDismissedDialog(@NonNull DialogFragmentBase dialogFragmentBase) {}

                @Override
                public void userHasValidateResearch(@NonNull String research) {
                    if(SearchFragment.this.viewModel != null)
                        SearchFragment.this.viewModel.searchContents(research);
                }
            });

            if (getFragmentManager() != null)
                searchDialog.show(getFragmentManager(), "search");
        }
    }
    //endregion

    //region SearchAdapter.SearchAdapterListener

    @Override
    public void firstContentOfPageHasBeenBound(int position) {
        // Stores the position only if the view model has not tagged it yet; a page start bound
        // later replaces any position still pending.
        if ( this.viewModel != null && !this.viewModel.hasPositionBeenTagged(position)) {
            nextFirstContentOfPagePosition = position;
        }
    }

    @Override
    public void userHasClickedOnContent(int position) {
        List<ItemBase> contents = this.viewModel != null ? this.viewModel.getPagedList().getValue() : null;
        if( contents != null && contents.size() > 0 ) {
            if( position >= 0 && position < contents.size() ) {
                ItemBase currentItem = contents.get(position);
                if (currentItem instanceof ContentItem) {
                    // Collects only ContentItem entries, so an index in this list can be lower
                    // than the adapter position when other items come first.
                    List<ContentLight> contentLightList = new ArrayList<>();

                    for (ItemBase contentItem : contents) {
                        if (contentItem instanceof ContentItem) {
                            contentLightList.add(((ContentItem)contentItem).getContent());
                        }
                    }

                    if (listener != null) {
                        // indexOf finds the clicked content's index in the filtered list rather
                        // than using the adapter position. The tag uses 1-based numbers: position
                        // 0 is result 1 on page 1 and, with 20 per page, position 20 is result 21
                        // on page 2.
                        listener.userHasClickedOnContent(contentLightList, contentLightList.indexOf(((ContentItem) currentItem).getContent()), getUserPath());

                        // Tag click on search result
                        AnalyticsHelper.ContentList.INSTANCE.tagSearchResultClick(
                                viewModel.getSearch(), // Search query
                                getPositionPageNumber(position + 1), // Page number clicked result
                                (position + 1) // Result number clicked
                        );
                    }
                }
            }
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean isCurrentlySelected) {
        // Check the content
        List<ItemBase> contents = this.viewModel != null ? this.viewModel.getPagedList().getValue() : null;
        // Same bounds checks as a content click; only ContentItem entries reach the listener and
        // the view model's read-later tag.
        if( contents != null && contents.size() > 0 ) {
            // Check position
            if( position >= 0 && position < contents.size() ) {
                ItemBase currentItem = contents.get(position);
                if (currentItem instanceof ContentItem) {
                    ContentLight contentLight = ((ContentItem)currentItem).getContent();
                    listener.userHasClickedOnReadLaterButton(contentLight);

                    // Log analytics
                    viewModel.tagClickOnReadLaterButton(contentLight, isCurrentlySelected);
                }
            }
        }
    }
    //endregion

    //region SearchInitialLoadStateObserver
    public class SearchInitialLoadStateObserver extends LoadingFragmentBase<ContentListFragmentListener>.InitialLoadStateObserver {
        @Override
        public void onChanged(@Nullable Event<ResourceBase> resourceBaseEvent) {
            // The base observer handles the state first; the search-specific steps follow.
            super.onChanged(resourceBaseEvent);

            if( resourceBaseEvent != null ){
                ResourceBase resourceBase = resourceBaseEvent.peekContent();
                if ( resourceBase != null ) {
                    // An empty result for a non-empty query is tagged as page 0.
                    if( resourceBase.isNoData() && !StringUtils.isEmpty( viewModel.getSearch()) ){
                        AnalyticsHelper.ContentList.INSTANCE.tagSearch(viewModel.getSearch(),0);
                    }

                    // Once loading ends, the label is refreshed from the view model, which holds
                    // any query set through SearchDialog.
                    if (!resourceBase.isLoading() && customToolbar != null ) {
                        customToolbar.setLabelText(viewModel.getSearch());
                    }
                }
            }
        }
    }
    //endregion
}
