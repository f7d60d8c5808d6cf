/*
 * Shows a paged, block-organised list in a RecyclerView and turns clicks on adapter positions into
 * listener navigation calls plus view-model analytics tags. The view model is created in
 * onActivityCreated, and its paged list and its initial and further load states are observed for
 * the view's lifetime, with each new paged list pushed into the adapter. Click handlers look up
 * the item at the clicked position in the view model's current paged list, check its type and
 * bounds, and do nothing when either check fails. A lazily built GamAdLoader is handed to the
 * adapter and follows the fragment's pause, resume, refresh, configuration change and view
 * destruction.
 */
package com.e_i.presse.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.CustomBlockItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.repository.portal.items.MoreLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.view.contentlist.ContentListFragmentListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base fragment to display a ListByBlock
 *
 * @param <A> Type of adapter
 * @param <V> Type of view model
 */
@SuppressWarnings("WeakerAccess")
public abstract class ListByBlockFragmentBase<A extends ListByBlockAdapterBase, V extends PagedContentListByBlockViewModelBase>
        extends SwipeRefreshWithLoaderFragmentBase<ListByBlockFragmentBase.Listener>
        implements ListByBlockAdapterBase.Listener, ListByBlockAdapterBase.Provider {

    /**
     * Created in onCreateView and cleared in onDestroyView, so it is null outside the view's
     * lifetime.
     */
    protected A adapter;
    /**
     * Created on first use by getAdLoaderHelper and nulled in onDestroyView, so the next call
     * after that builds a new loader.
     */
    private GamAdLoader gamAdLoader;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    protected boolean isScreenVisible;
    protected RecyclerView recyclerView;
    /**
     * Null until createViewModel runs in onActivityCreated; click handlers test it before reading
     * the paged list.
     */
    protected V viewModel;

    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return adapter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_content_list;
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

    @IdRes
    public abstract int getRecyclerViewId();

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout;
    }

    @Override
    public void onDestroyView() {
        // The ad loader is destroyed before the view references are dropped; the nulled fields are
        // rebuilt by the next onCreateView.
        getAdLoaderHelper().onDestroy();
        adapter = null;
        gamAdLoader = null;
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh forces a reload, while becoming visible calls refresh(false) and leaves
        // the decision to the view model.
        refresh(true);
    }

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isScreenVisible = isVisibleToUser;
        // Tagging and refreshing wait until createViewModel has run, since both go through the
        // view model.
        if (isVisibleToUser && viewModel != null) {
            handleAnalyticsTag();
            refresh(false);
        }
    }

    @Override
    public void userHasClickedOnContent(int position) {
        if (viewModel != null && listener != null) {
            ContentLight selectedContent = getSelectedContent(position);
            if (selectedContent != null && viewModel.getPagedList().getValue() != null) {
                // Collects the content of every ContentItem in list order, so the index is the
                // rank among contents, not the adapter position. Example: items [header,
                // ContentItem A, footer, ContentItem B], click at position 3 gives B, list [A, B],
                // index 1.
                List<ContentLight> contentLightList = new ArrayList<>();
                for (ItemBase itemBase : viewModel.getPagedList().getValue()) {
                    if (itemBase instanceof ContentItem) {
                        contentLightList.add(((ContentItem) itemBase).getContent());
                    }
                }
                int index = contentLightList.indexOf(selectedContent);
                listener.userHasClickedOnContent(contentLightList, index,
                        getUserPath());

                tagContentOpening(selectedContent);

                // The item at position 0 gets an extra header tag, chosen by whether its content
                // carries a folder.
                if (position == 0) {
                    if (selectedContent.getFolder() != null) {
                        viewModel.tagFolderHeaderContentOpening(selectedContent.getUrl(), selectedContent.getTitle());
                    } else {
                        viewModel.tagHeaderContentOpening(selectedContent.getUrl(), selectedContent.getTitle());
                    }
                }
            }
        }
    }

    /**
     * position selects the list item whose content holds a folder; folderPosition indexes that
     * folder's items, and the chosen item opens alone as a one-element list at index 0.
     */
    @Override
    public void userHasClickedOnFolderContent(int folderPosition, int position) {
        if (viewModel != null && listener != null) {
            ContentLight contentLight = getSelectedContent(position);
            if (contentLight != null && contentLight.getFolder() != null && contentLight.getFolder().getItems() != null
                    && folderPosition >= 0 && folderPosition < contentLight.getFolder().getItems().size()) {
                ContentLight folderItem = contentLight.getFolder().getItems().get(folderPosition);
                if (folderItem != null) {
                    listener.userHasClickedOnContent(Collections.singletonList(folderItem), 0, getUserPath());

                    viewModel.tagFolderContentOpening(folderPosition, folderItem.getUrl(), folderItem.getTitle());
                }
            }
        }
    }

    /**
     * Same folder lookup as userHasClickedOnFolderContent; the folder item goes to the read-later
     * callback and is tagged with the selected state.
     */
    @Override
    public void userHasClickedOnFolderReadLater(int folderPosition, int position, boolean selected) {
        if (viewModel != null && listener != null) {
            ContentLight contentLight = getSelectedContent(position);
            if (contentLight != null && contentLight.getFolder() != null && contentLight.getFolder().getItems() != null
                    && folderPosition >= 0 && folderPosition < contentLight.getFolder().getItems().size()) {
                ContentLight folderItem = contentLight.getFolder().getItems().get(folderPosition);
                if (folderItem != null) {
                    listener.userHasClickedOnReadLaterButton(folderItem);

                    viewModel.tagClickOnFolderReadLaterButton(folderItem, selected);
                }
            }
        }
    }

    /**
     * The folder's read-more URL is sent both to the listener and to the tag.
     */
    @Override
    public void userHasClickedOnFolderReadMore(int position) {
        if (viewModel != null && listener != null) {
            ContentLight contentLight = getSelectedContent(position);
            if (contentLight != null && contentLight.getFolder() != null) {
                listener.userHasClickedOnFolderReadMore(contentLight.getFolder().getReadMoreUrl());

                viewModel.tagFolderReadMore(contentLight.getFolder().getReadMoreUrl());
            }
        }
    }

    /**
     * Tagging needs only the view model and navigation only the listener, so each runs when its
     * own object exists.
     */
    @Override
    public void userHasClickedOnGenericModule(String moduleTitle, String label, String url, int indexBlock) {
        if (viewModel != null) {
            viewModel.tagClickGenericModule(moduleTitle, label, url, indexBlock);
        }
        if (listener != null) {
            listener.userHasClickedOnGenericModule(url);
        }
    }

    /**
     * subPosition is null for a single-link item and indexes the links of a PictoLinksItem
     * otherwise; see getSelectedLink.
     */
    @Override
    public void userHasClickedOnLink(int position, @Nullable Integer subPosition) {
        if (viewModel != null && listener != null) {
            Link selectedLink = getSelectedLink(position, subPosition);
            if (selectedLink != null) {
                listener.userHasClickedOnLink(selectedLink);
            }
        }
    }

    @Override
    public void userHasClickedOnLink(String url) {
        if (listener != null) {
            listener.userHasClickedOnLink(url);
        }
    }

    /**
     * blockPosition is the adapter position of the list-link header and position indexes its
     * links. A link with an event sends the event key to the portal handler; otherwise its URL and
     * title go to the link handler.
     */
    @Override
    public void userHasClickedOnListLink(int position, int blockPosition) {
        if (viewModel != null && listener != null) {
            BlockListLinkHeaderItem blockListLinkHeaderItem = getSelectedListLinkHeader(blockPosition);

            if (blockListLinkHeaderItem != null && !blockListLinkHeaderItem.getLinks().isEmpty() && (position >= 0 && position < blockListLinkHeaderItem.getLinks().size())) {
                ListLinkItem listLinkItem = blockListLinkHeaderItem.getLinks().get(position);

                if (listLinkItem != null) {
                    if(listLinkItem.getEvent() != null)
                        listener.userHasClickedOnPortalListLink(listLinkItem.getEvent().getKey());
                    else
                        listener.userHasClickedOnLink(listLinkItem.getUrl(), listLinkItem.getTitle());

                    viewModel.tagListLinkClicked(blockListLinkHeaderItem, listLinkItem);
                }
            }
        }
    }

    /**
     * The content stays at its adapter position; the listener gets the content and the tag records
     * whether the button is now selected.
     */
    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean selected) {
        if (viewModel != null && listener != null) {
            ContentLight contentLight = getSelectedContent(position);
            if (contentLight != null) {
                listener.userHasClickedOnReadLaterButton(contentLight);
                viewModel.tagClickOnReadLaterButton(contentLight, selected);
            }
        }
    }

    /**
     * A tile of a gallery or magazine block: subPosition indexes the block's contents, position the block in the
     * list. The content opens among its block's contents.
     */
    public void userHasClickedOnCustomContent(int subPosition, int position) {
        // The clicked tile's index is subPosition itself, since the listener receives exactly that
        // block's contents and not every content of the list.
        List<ContentLight> contents = getCustomContents(position);
        if (listener != null && contents != null && subPosition >= 0 && subPosition < contents.size()) {
            listener.userHasClickedOnContent(contents, subPosition, getUserPath());
            tagContentOpening(contents.get(subPosition));
        }
    }

    /**
     * Same lookup and bounds check as userHasClickedOnCustomContent; the content at subPosition
     * goes to the read-later callback and is tagged with isSelected.
     */
    public void userHasClickedOnCustomReadLater(int subPosition, int position, boolean isSelected) {
        List<ContentLight> contents = getCustomContents(position);
        if (listener != null && contents != null && subPosition >= 0 && subPosition < contents.size()) {
            listener.userHasClickedOnReadLaterButton(contents.get(subPosition));
            viewModel.tagClickOnReadLaterButton(contents.get(subPosition), isSelected);
        }
    }

    /**
     * Only a BlockFooterItem at position reacts; its menu is passed to the keyword block handler.
     */
    @Override
    public void userHasClickedOnReadMore(int position) {
        if (viewModel != null && listener != null) {
            List<ItemBase> itemBaseList = viewModel.getPagedList().getValue();
            if (itemBaseList != null && itemBaseList.size() > 0 && (position >= 0 && position < itemBaseList.size())) {
                ItemBase itemBase = itemBaseList.get(position);
                if (itemBase instanceof BlockFooterItem) {
                    listener.userHasClickedOnKeywordBlock(((BlockFooterItem) itemBase).getMenu());
                }
            }
        }
    }

    /**
     * Receives the shared ad loader and the view model's position array, or an empty array when no
     * view model exists yet.
     */
    public abstract A getListByBlockAdapter(GamAdLoader adLoader, SparseIntArray listByBlockViewType);

    /**
     * Creates the view model for the list by block
     */
    public abstract void createViewModel();

    /**
     * Builds the loader against the current activity the first time it is needed.
     */
    private GamAdLoader getAdLoaderHelper() {

        if (gamAdLoader == null) {
            gamAdLoader = new GamAdLoader(getActivity());
        }

        return gamAdLoader;
    }

    /**
     * Returns null when the list is not loaded, position is out of range or the item is not a
     * ContentItem.
     */
    private ContentLight getSelectedContent(int position) {
        List<ItemBase> itemBaseList = viewModel.getPagedList().getValue();
        return itemBaseList != null && itemBaseList.size() > 0 && (position >= 0 && position < itemBaseList.size()) ? ((itemBaseList.get(position) instanceof ContentItem) ? ((ContentItem) itemBaseList.get(position)).getContent() : null) : null;
    }

    @Nullable
    private List<ContentLight> getCustomContents(int position) {
        // Tests viewModel itself, since the custom-block handlers call this without checking it
        // first.
        List<ItemBase> itemBaseList = viewModel != null ? viewModel.getPagedList().getValue() : null;
        ItemBase item = itemBaseList != null && position >= 0 && position < itemBaseList.size() ? itemBaseList.get(position) : null;
        return item instanceof CustomBlockItem ? ((CustomBlockItem) item).getContentLights() : null;
    }

    @Nullable
    private Link getSelectedLink(int position, @Nullable Integer subPosition) {
        List<ItemBase> itemBaseList = viewModel.getPagedList().getValue();
        if (itemBaseList != null && itemBaseList.size() > 0 && (position >= 0 && position < itemBaseList.size())) {
            ItemBase itemBase = itemBaseList.get(position);

            if (itemBase instanceof MoreLinkItem) {
                MoreLinkItem moreLinkItem = (MoreLinkItem) itemBase;
                Link link = moreLinkItem.getLink();
                // Returns a new Link whose first argument is the block title, with picto, type,
                // target and target page copied from the item's own link.
                return new Link(moreLinkItem.getBlockTitle(), link.getPicto(), link.getType(), link.getTarget(), link.getTargetPage());
            }

            // A PictoLinksItem yields a link only when subPosition is given and in range; any
            // other item type gives null.
            if (subPosition != null && itemBase instanceof PictoLinksItem) {
                List<Link> links = ((PictoLinksItem) itemBase).getLinks();
                return (links.size() > 0 && (subPosition >= 0 && subPosition < links.size())) ? links.get(subPosition) : null;
            }

        }

        return null;
    }

    /**
     * position is the adapter position of the header; null unless that item is a
     * BlockListLinkHeaderItem.
     */
    private BlockListLinkHeaderItem getSelectedListLinkHeader(int position) {
        List<ItemBase> itemBaseList = viewModel.getPagedList().getValue();

        if (itemBaseList != null && itemBaseList.size() > 0 && (position >= 0 && position < itemBaseList.size())) {
            ItemBase itemBase = itemBaseList.get(position);
            if (itemBase instanceof BlockListLinkHeaderItem) {
                return (BlockListLinkHeaderItem) itemBase;
            }
        }

        return null;
    }

    public abstract void tagContentOpening(ContentLight contentLight);

    @Override
    public void handleAnalyticsTag() {
        // Called from setUserVisibleHint and after a successful initial load; tags only while the
        // fragment is visible to the user and the view model exists.
        if (getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model must exist before its LiveData can be observed below.
        this.createViewModel();

        if (getViewLifecycleOwner() != null) {

            // Observers are tied to the view lifecycle so they stop with the view; a null paged
            // list leaves the adapter unchanged.
            viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> itemBasePagedList) {
                    if (itemBasePagedList != null) {
                        adapter.submitList(itemBasePagedList);
                    }
                }
            });

            // Initial load state drives the loading, no-data and network-error views through
            // LoadingFragmentBase.
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());
            viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new FurtherLoadStateObserver());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards only to an existing loader; it does not create one.
        if (gamAdLoader != null) {
            gamAdLoader.onConfigurationChanged(newConfig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // onCreateView runs before onActivityCreated, so on first creation viewModel is null
            // and the adapter gets an empty SparseIntArray; when the view is rebuilt with a view
            // model already present, its position array is passed.
            adapter = getListByBlockAdapter(getAdLoaderHelper(), viewModel != null ? viewModel.getPosition() : new SparseIntArray());
            recyclerView = view.findViewById(getRecyclerViewId());
            // The layout must contain the id from getRecyclerViewId, since the result is used
            // without a null check.
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        return view;
    }

    @Override
    public void onPause() {
        // The ad loader is paused before the superclass and resumed before it in onResume.
        getAdLoaderHelper().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        getAdLoaderHelper().onResume();
        super.onResume();
    }

    public void refresh(boolean force) {
        // Ads are refreshed only when the view model reports that it started a refresh.
        if (viewModel != null && viewModel.refresh(force)) {
            getAdLoaderHelper().onRefresh();
        }
    }

    /**
     * Extends ContentListFragmentListener with a read-later callback.
     */
    public interface Listener extends ContentListFragmentListener {

        void userHasClickedOnReadLater();

    }

}
