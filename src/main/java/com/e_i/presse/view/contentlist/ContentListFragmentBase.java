/*
 * Shows a paged list of items in a vertical RecyclerView and turns taps on its rows into calls to
 * the host listener and analytics tags on the view model. onCreateView builds the adapter, the
 * RecyclerView and a scroll listener. onActivityCreated then creates the view model, feeds its
 * paged list and load states to the adapter and base class, and refreshes if the page is visible.
 * The two ad loaders are created on first use, follow pause, resume and refresh, and are dropped
 * with the view. The adapter reports each page's first content row, and scrolling that row fully
 * into view tags the page once per refresh.
 */
package com.e_i.presse.view.contentlist;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply the view model, the content-opening tag and the send-back check; the fragment
 * acts as both the adapter's listener and its provider.
 */
public abstract class ContentListFragmentBase<V extends ContentListFragmentViewModelBase> extends SwipeRefreshWithLoaderFragmentBase<ContentListFragmentListener> implements ContentListAdapter.Listener, ContentListAdapter.Provider
{
    //region Data
    protected ContentListAdapter adapter;

    /**
     * Created on first use by getGamAdLoader and set back to null in onDestroyView, so a new view
     * gets a new loader.
     */
    private GamAdLoader gamAdLoader;

    /**
     * Same lifecycle as gamAdLoader; the loader is bound to the RecyclerView in onCreateView.
     */
    private AdPartnerHelper.Loader partnerAdLoader;

    // States
    protected RecyclerView recyclerView;

    protected V viewModel;
    /**
     * Adapter position of the first-of-page row waiting to be tagged; 0 means nothing is pending,
     * so handleScrollChange never tags row 0.
     */
    private int nextFirstContentOfPagePosition = 0;
    //endregion

    //region Menu item click
    private ContentLight getSelectedContent(int seletedContentIndex) {
        // Indexes are adapter positions in the current paged-list snapshot; an empty list, an
        // out-of-range index or a row that is not a ContentItem all give null.
        List<ItemBase> contentsList = viewModel.getPagedList().getValue();
        if(contentsList != null && contentsList.size() > 0) {
            if (seletedContentIndex >= 0 && seletedContentIndex < contentsList.size()) {
                ItemBase item = contentsList.get(seletedContentIndex);
                if (item instanceof ContentItem) {
                    return ((ContentItem)item).getContent();
                }
            }
        }
        return null;
    }

    /**
     * Two-level lookup: the row index must point to a PictoLinksItem, and listIndex picks a link
     * inside it. For example, row 3 with listIndex 1 returns the second link of row 3, or null if
     * that row has fewer links.
     */
    private Link getSelectedLink(int seletedContentIndex, int listIndex) {
        List<ItemBase> contentsList = viewModel.getPagedList().getValue();
        if(contentsList != null && contentsList.size() > 0) {
            if (seletedContentIndex >= 0 && seletedContentIndex < contentsList.size()) {
                ItemBase item = contentsList.get(seletedContentIndex);
                if(item instanceof PictoLinksItem) {
                    PictoLinksItem linksItem = ((PictoLinksItem)item);
                    List<Link> links = linksItem.getLinks();
                    if(links.size() > 0) {
                        if(listIndex >= 0 && listIndex < links.size() ) {
                            return links.get(listIndex);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same two-level lookup as getSelectedLink, but on a ListLinkHeaderItem row and its
     * ListLinkItem entries.
     */
    private ListLinkItem getSelectedListLink(int seletedContentIndex, int listIndex) {
        List<ItemBase> contentsList = viewModel.getPagedList().getValue();
        if(contentsList != null && contentsList.size() > 0) {
            if (seletedContentIndex >= 0 && seletedContentIndex < contentsList.size()) {
                ItemBase item = contentsList.get(seletedContentIndex);
                if(item instanceof ListLinkHeaderItem) {
                    ListLinkHeaderItem linksItem = ((ListLinkHeaderItem)item);
                    List<ListLinkItem> links = linksItem.getLinks();
                    if(links.size() > 0) {
                        if(listIndex >= 0 && listIndex < links.size() ) {
                            return links.get(listIndex);
                        }
                    }
                }
            }
        }
        return null;
    }
    //endregion

    //region Analytics
    abstract public void tagContentOpening(@NonNull ContentLight content);

    @Override
    public void handleAnalyticsTag() {
        // Tags only while this fragment is the page shown to the user; the screen view is always
        // tagged as page 1 here.
        if(getUserVisibleHint()) {
            if (viewModel != null) {
                viewModel.tagScreenView(1);
            }
        }
    }

    @Override
    public void firstContentOfPageHasBeenBound(int position) {
        // Positions already tagged since the last refresh are ignored, so rebinding a row on
        // scroll-back does not tag it twice; a newer unseen position replaces a pending one.
        if(viewModel != null && !viewModel.hasPositionBeenTagged(position)) {
            nextFirstContentOfPagePosition = position;
        }
    }

    /**
     * Runs on every scroll event. With 20 pending, a last fully visible row of 19 does nothing; at
     * 21, row 20 is tagged with its page number if it is still a first-of-page ContentItem.
     */
    private void handleScrollChange() {
        if(viewModel != null && recyclerView != null && nextFirstContentOfPagePosition > 0 ) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if(lastCompletelyVisibleItemPosition >= nextFirstContentOfPagePosition) {
                    List<ItemBase> currentList = viewModel.getPagedList().getValue();
                    if(currentList != null && currentList.size() > 0) {
                        if(nextFirstContentOfPagePosition >= 0 && nextFirstContentOfPagePosition < currentList.size()) {
                            ItemBase item = currentList.get(nextFirstContentOfPagePosition);
                            if(item instanceof ContentItem) {
                                ContentItem contentItem = (ContentItem)item;
                                if(contentItem.isFirstOfPage()) {
                                    viewModel.tagPosition(nextFirstContentOfPagePosition,contentItem.getPageNumber());
                                }
                            }
                        }
                    }
                    // Cleared even when nothing was tagged, so a stale position is not rechecked
                    // on every later scroll.
                    nextFirstContentOfPagePosition = 0;
                }

            }
        }
    }
    //endregion

    //region Abstract
    abstract public void checkIfUserShouldBeSentBack();

    public ContentListAdapter createAdapter() {
        // The fragment is passed twice, as the adapter's Listener and as its Provider.
        return new ContentListAdapter(getGamAdLoader(), getPartnerAdLoader(), this, this);
    }

    abstract public V createViewModel();
    //endregion

    //region Ad loaders
    public GamAdLoader getGamAdLoader() {
        if(gamAdLoader == null) {
            gamAdLoader = new GamAdLoader(getActivity());
        }
        return gamAdLoader;
    }

    public AdPartnerHelper.Loader getPartnerAdLoader() {
        if(partnerAdLoader == null) {
            // Uses the LIST mode of the partner helper.
            partnerAdLoader = AdPartnerHelper.INSTANCE.getLoader(getContext(),AdPartnerHelper.Mode.LIST);
        }
        return partnerAdLoader;
    }
    //endregion

    //region Adapter Provider
    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return adapter;
    }

    @Override
    public int getAvailableWidth() {
        // Returns the width in dp: 1080 px at density 3.0 gives 360.
        float density = getResources().getDisplayMetrics().density;
        // use default screen width until recyclerview has been created
        int widthInPixels = recyclerView != null && recyclerView.getMeasuredWidth() != 0 ? recyclerView.getMeasuredWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
        return (int)(widthInPixels / density);
    }
    //endregion

    //region ContentListAdapter.Listener
    //region Button and menu item click
    @Override
    public void userHasClickedOnContent(int seletedContentIndex)
    {
        if(viewModel != null && listener != null) {
            // The listener gets only the content rows, so the adapter position is mapped with
            // indexOf into that filtered list; row 5 with two non-content rows before it becomes
            // index 3.
            ContentLight selectedContent = getSelectedContent(seletedContentIndex);
            if(selectedContent != null) {
                if(viewModel.getPagedList().getValue() != null) {
                    List<ContentLight> contents = new ArrayList<>();
                    for(ItemBase item : viewModel.getPagedList().getValue()) {
                        if(item instanceof ContentItem) {
                            contents.add(((ContentItem) item).getContent());
                        }
                    }
                    listener.userHasClickedOnContent(contents, contents.indexOf(selectedContent), getUserPath());
                    tagContentOpening(selectedContent);

                    // Adapter row 0 also gets a header tag, with the folder variant when the
                    // content carries a folder.
                    if(seletedContentIndex == 0) {
                        if(selectedContent.getFolder() != null) {
                            viewModel.tagFolderHeaderContentOpening(selectedContent.getUrl(),selectedContent.getTitle());
                        } else {
                            viewModel.tagHeaderContentOpening(selectedContent.getUrl(),selectedContent.getTitle());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void userHasClickedOnFolderContent(int subContentIndex, int selectedContentIndex)
    {
        if(viewModel != null && listener != null) {
            // The folder's own row is found by selectedContentIndex, then subContentIndex picks
            // the item inside the folder; only that one item is passed to the listener, at index
            // 0.
            ContentLight selectedContent = getSelectedContent(selectedContentIndex);
            if(selectedContent != null && selectedContent.getFolder() != null && selectedContent.getFolder().getItems() != null
                    && subContentIndex >= 0 && subContentIndex < selectedContent.getFolder().getItems().size()) {
                ContentLight folderContent = selectedContent.getFolder().getItems().get(subContentIndex);
                if(folderContent != null) {
                    listener.userHasClickedOnContent(Collections.singletonList(folderContent), 0, getUserPath());
                    viewModel.tagFolderContentOpening(subContentIndex, folderContent.getUrl(),folderContent.getTitle());
                }
            }
        }
    }

    @Override
    public void userHasClickedOnFolderReadMore(int selectedContentIndex)
    {
        if(viewModel != null && listener != null) {
            ContentLight selectedContent = getSelectedContent(selectedContentIndex);
            if(selectedContent != null) {
                if(selectedContent.getFolder() != null) {
                    // The same read-more URL goes to navigation and to the tag.
                    listener.userHasClickedOnFolderReadMore(selectedContent.getFolder().getReadMoreUrl());
                    viewModel.tagFolderReadMore(selectedContent.getFolder().getReadMoreUrl());
                }
            }
        }
    }

    @Override
    public void userHasClickedOnFolderReadLater(int subContentIndex,int selectedContentIndex, boolean isReadLater) {
        if(viewModel != null && listener != null) {
            ContentLight selectedContent = getSelectedContent(selectedContentIndex);
            if(selectedContent != null && selectedContent.getFolder() != null && selectedContent.getFolder().getItems() != null
                    && subContentIndex >= 0 && subContentIndex < selectedContent.getFolder().getItems().size()) {
                ContentLight folderContent = selectedContent.getFolder().getItems().get(subContentIndex);
                if(folderContent != null) {
                    // The listener gets the folder's sub-item, not the folder content; isReadLater
                    // only affects the tag.
                    listener.userHasClickedOnReadLaterButton(folderContent);
                    viewModel.tagClickOnFolderReadLaterButton(folderContent,isReadLater);
                }
            }
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int selectedContentIndex, boolean isReadLater) {
        if(viewModel != null && listener != null) {
            ContentLight selectedContent = getSelectedContent(selectedContentIndex);
            if(selectedContent != null) {
                // The listener gets the content; isReadLater only affects the tag.
                listener.userHasClickedOnReadLaterButton(selectedContent);
                viewModel.tagClickOnReadLaterButton(selectedContent,isReadLater);
            }
        }
    }

    @Override
    public void userHasClickedOnLink(int seletedContentIndex, @Nullable Integer listIndex)
    {
        // A null listIndex is ignored, since there is no link to pick.
        if(viewModel != null && listener != null && listIndex != null) {
            Link selectedLink = getSelectedLink(seletedContentIndex, listIndex);
            if(selectedLink != null) {
                listener.userHasClickedOnLink(selectedLink);
            }
        }
    }

    @Override
    public void userHasClickedOnListLink(int listIndex, int seletedContentIndex)
    {
        if(viewModel != null && listener != null) {
            ListLinkItem selectedLink = getSelectedListLink(seletedContentIndex, listIndex);
            if(selectedLink != null) {
                // A link that carries an event is routed by its key to the portal handler; any
                // other link opens by URL and title. Both paths are tagged.
                if(selectedLink.getEvent() != null) {
                    listener.userHasClickedOnPortalListLink(selectedLink.getEvent().getKey());
                } else {
                    listener.userHasClickedOnLink(selectedLink.getUrl(),selectedLink.getTitle());
                }
                viewModel.tagListLinkClicked(selectedLink);
            }
        }
    }


    @Override
    public void userHasClickedOnGenericModule(String moduleTitle, String buttonLabel, String buttonUrl, int moduleIndex) {
        if(listener != null) {
            // The tag is sent before navigation is handed to the listener.
            viewModel.tagClickGenericModule(moduleTitle, buttonLabel, buttonUrl, moduleIndex);
            listener.userHasClickedOnGenericModule(buttonUrl);
        }
    }

    @Override
    public void userHasClickedOnGoToLibra(@NonNull String keyword) {
        if(listener != null) {
            // Navigation still happens without a view model; only the tag is skipped.
            if(viewModel != null) viewModel.tagLibraMemoriaOpening();
            listener.userHasClickedOnGoToLibra(keyword);
        }
    }
    //endregion


    //endregion

    //region Fragment Life Cycle

    @Override
    public int getFragmentLayout() {
        // Resource ids the base class uses to inflate the layout and find its swipe, loading,
        // error and empty views.
        return R.layout.fragment_content_list;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout;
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, after onCreateView, so the observers below can use the view lifecycle
        // owner and push lists into an adapter that already exists.
        viewModel = createViewModel();

        checkIfUserShouldBeSentBack();

        if(getViewLifecycleOwner() != null) {
            viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> contents) {
                    if (contents != null) {
                        // A null list is ignored, so the adapter keeps showing its current list.
                        adapter.submitList(contents);
                    }
                }
            });
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new LoadingFragmentBase.InitialLoadStateObserver());
            viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new SwipeRefreshFragmentBase.FurtherLoadStateObserver());
        }

        // Only the visible page loads at once; other pages load when setUserVisibleHint reports
        // them visible.
        if(getUserVisibleHint()) {
            refreshContents(false);
        }
    }

    //region User Visible Hint Lifecycle
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Make sure that we are currently visible
        if (isVisibleToUser && viewModel != null){
            handleAnalyticsTag();
            // A non-forced refresh, unlike pull-to-refresh.
            refreshContents(false);
        }
    }
    //endregion

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // the ad loader is released with the view
        if (gamAdLoader != null) {
            // Lets the loaded ads adapt to the new configuration.
            gamAdLoader.onConfigurationChanged(newConfig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The base class inflates getFragmentLayout; the list setup below runs only if a view was
        // returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(view != null) {
            adapter = createAdapter();
            recyclerView = view.findViewById(R.id.content_list_recyclerview);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // The partner loader gets the RecyclerView it places its ads in.
            getPartnerAdLoader().setRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Drives page tagging from scroll position.
                    handleScrollChange();
                }
            });
        }
        // Set whether or not a view was created; getUserPath later passes it to content
        // navigation.
        setUserPath(UserPath.LIST);
        return view;
    }

    @Override
    public void onDestroyView() {

        adapter = null;
        recyclerView = null;

        // The getters would create a loader if none existed; each loader is destroyed, then set to
        // null so the next view creates new ones.
        getGamAdLoader().onDestroy();
        getPartnerAdLoader().onDestroy();
        gamAdLoader = null;
        partnerAdLoader = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Forwards the fragment's pause and resume to the GAM loader.
        getGamAdLoader().onPause();
        super.onPause();
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh forces a load.
        refreshContents(true);
    }

    @Override
    public void onResume() {
        getGamAdLoader().onResume();
        super.onResume();
    }

    @Override
    public void scrollFragmentToTop() {
        if(recyclerView != null) {
            // Animated scroll to the first row; does nothing without a view.
            recyclerView.smoothScrollToPosition(0);
        }
    }
    //endregion

    private void refreshContents(boolean isUserActionRefresh) {
        if(viewModel != null) {
            // Only when the view model reports a refresh are the ads refreshed and the tagged
            // positions cleared, so every page can be tagged again after a reload.
            if (viewModel.refreshContents(isUserAuthenticated(), isUserActionRefresh)) {
                getGamAdLoader().onRefresh();
                getPartnerAdLoader().onRefresh();
                viewModel.clearTaggedPositions();
            }
        }
    }
}
