/*
 * Base screen for a paged multimedia content list, with a toolbar, pull-to-refresh, and the
 * loading, no-network and no-data view ids handed to the parent class. onCreateView builds the
 * adapter from the subclass and wires up the toolbar and RecyclerView. onActivityCreated relies on
 * that toolbar and adapter: it creates the view model from the subclass menu and feeds its paged
 * list into the adapter. Clicks arrive as positions, which are looked up in the view model's
 * current list, and only content items are forwarded to the listener and to tagging.
 */
package com.e_i.presse.view.multimedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.navigation.ContentListNavigation;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.contentlist.ContentListFragmentListener;
import com.e_i.presse.view.multimedia.viewholder.MultimediaViewHolderBase;

import java.util.ArrayList;
import java.util.List;

public abstract class MultimediaFragmentBase extends SwipeRefreshWithLoaderFragmentBase<ContentListFragmentListener>
        implements MultimediaViewHolderBase.Listener, CustomToolbar.Listener
{
    /**
     * Created by buildAdapter in onCreateView and set to null in onDestroyView; it receives each
     * non-null paged list the view model emits.
     */
    protected PagedListWithLoaderAdapterBase<ItemBase> adapter;
    private RecyclerView                               recyclerView;
    /**
     * Null until onActivityCreated, which is why the refresh, tagging and click handlers check it
     * first.
     */
    protected MultimediaFragmentViewModel              viewModel;
    protected CustomToolbar                            toolbar  = null;

    /**
     * Called on every onCreateView, so each recreated view gets a fresh adapter.
     */
    public abstract PagedListWithLoaderAdapterBase<ItemBase> buildAdapter();

    @Override
    public PagedListWithLoaderAdapterBase getAdapter()
    {
        return this.adapter;
    }

    @Override
    public int getFragmentLayout()
    {
        return R.layout.fragment_multimedia_layout;
    }

    @Override
    public int getLoadingView()
    {
        return R.id.loading_view;
    }

    /**
     * Gives the navigation entry whose title goes in the toolbar and which parameterises the view
     * model factory.
     */
    public abstract ContentListNavigation getMenu();

    @Override
    public int getNetworkErrorView()
    {
        return R.id.no_network_view;
    }

    @Override
    public int getNoDataView()
    {
        return R.id.no_data_view;
    }

    @Override
    public int getSwipeRefreshLayout()
    {
        return R.id.content_list_swiperefreshlayout_multimedia;
    }


    @Override
    public void handleAnalyticsTag()
    {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The toolbar must already exist here, which holds because onCreateView runs before this
        // method.
        ContentListNavigation menu = getMenu();
        this.toolbar.setLabelText(menu.getTitle());
        MultimediaFragmentViewModel.Factory factory = new MultimediaFragmentViewModel.Factory(BaseApplication.getApplication(), menu);
        // Scoped to this fragment, so the view model and its paged list outlive view recreation
        // while the adapter does not.
        this.viewModel = new ViewModelProvider(this, factory).get(MultimediaFragmentViewModel.class);
        if(getViewLifecycleOwner() != null) {
            // Observing with the view lifecycle owner removes these observers when the view is
            // destroyed, in step with the adapter being cleared. Null lists are skipped, so the
            // adapter keeps its last submitted list.
            this.viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>()
            {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> contents)
                {
                    if (contents != null)
                    {
                        adapter.submitList(contents);
                    }
                }
            });

            this.viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new LoadingFragmentBase.InitialLoadStateObserver());
            this.viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new SwipeRefreshFragmentBase.FurtherLoadStateObserver());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // The parent inflates the layout; if it returns no view, all wiring is skipped but the
        // user path is still set.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null)
        {
            this.adapter = buildAdapter();
            this.toolbar = view.findViewById(R.id.custom_toolbar);
            this.toolbar.setListener(this);
            // The right toolbar button is hidden, and its click handler below does nothing.
            this.toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);

            // Starts the refresh spinner at the toolbar height and keeps the current end offset.
            this.swipeRefreshLayout.setProgressViewOffset(false,
                                                          this.toolbar.getHeight(),
                                                          this.swipeRefreshLayout.getProgressViewEndOffset());
            this.recyclerView = view.findViewById(R.id.content_list_recyclerview_multimedia);
            this.recyclerView.setAdapter(this.adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            this.recyclerView.setLayoutManager(layoutManager);
        }

        setUserPath(UserPath.LIST);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before the parent teardown so no reference to the destroyed view remains; the
        // recyclerView null checks elsewhere cover calls made after this.
        this.adapter = null;
        this.recyclerView = null;

        super.onDestroyView();
    }

    @Override
    public void onRefresh()
    {
        // The pull gesture always refreshes as a swipe refresh; other callers of refreshContents
        // can pass false.
        refreshContents(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The screen view is tagged only when the fragment is marked visible to the user and the
        // view model exists.
        if (getUserVisibleHint())
        {
            if (this.viewModel != null)
            {
                this.viewModel.tagMultimediaScreenView(1);
            }
        }
    }


    public void refreshContents(boolean isSwipeToRefresh)
    {
        if (this.viewModel != null)
        {
            this.viewModel.refreshContents(isUserAuthenticated(), isSwipeToRefresh);
        }
    }

    @Override
    public void scrollFragmentToTop()
    {
        if (this.recyclerView != null)
        {
            this.recyclerView.smoothScrollToPosition(0);
        }
    }

    public void tagContentOpening(int contentPosition, ContentType type)
    {
        // Positions index the view model's current paged list; a missing or empty list, an
        // out-of-range position or a non-content item is ignored.
        List<ItemBase> contents = this.viewModel != null ? this.viewModel.getPagedList().getValue() : null;

        if ((contents != null) && (contents.size() > 0) && (contentPosition >= 0) &&
            (contentPosition < contents.size()))
        {
            ItemBase content = contents.get(contentPosition);
            if (content instanceof ContentItem)
            {
                this.viewModel.tagContentOpening(((ContentItem) content).getContent(), type);
            }
        }
    }

    @Override
    public void userHasClickedOnBackButton()
    {
        if (this.listener != null)
        {
            // Callback du listener
            this.listener.userHasClickedOnBackButton();
        }
    }

    public void userHasClickedOnContent(int contentPosition)
    {

        List<ItemBase> contents = this.viewModel != null ? this.viewModel.getPagedList().getValue() : null;

        if ((contents != null) && (contents.size() > 0) && (contentPosition >= 0) &&
            (contentPosition < contents.size()))
        {
            ItemBase content = contents.get(contentPosition);

            if ((content != null) && (content instanceof ContentItem))
            {
                List<ContentLight> contentsToPass = new ArrayList<>();
                // The listener receives only content items, so the clicked position is remapped
                // into that filtered list. With items [other, A, other, B], a click at 3 gives the
                // list [A, B] and position 1. indexOf returns the first equal entry, so duplicate
                // contents map to their first occurrence.
                for (ItemBase item : contents)
                {
                    if (item instanceof ContentItem)
                    {
                        contentsToPass.add(((ContentItem) item).getContent());
                    }
                }

                contentPosition = contentsToPass.indexOf(((ContentItem) content).getContent());
                if (this.listener != null)
                {
                    // Callback du listener
                    this.listener.userHasClickedOnContent(contentsToPass, contentPosition, getUserPath());
                }
            }
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int contentPosition, boolean isSaved)
    {

        List<ItemBase> contents = this.viewModel != null ? this.viewModel.getPagedList().getValue() : null;

        if ((contents != null) && (contents.size() > 0) && (contentPosition >= 0) &&
            (contentPosition < contents.size()))
        {
            ItemBase content = contents.get(contentPosition);

            if (content instanceof ContentItem)
            {
                ContentLight contentLight = ((ContentItem) content).getContent();
                // The listener is called first, then the click is tagged with the saved state the
                // row reported.
                this.listener.userHasClickedOnReadLaterButton(contentLight);
                this.viewModel.tagClickOnReadLaterButton(contentLight, isSaved);
            }
        }
    }

    @Override
    public void userHasClickedOnRightButton()
    {
    }

    @Override
    public void userHasClickedOnToolbar()
    {
        // A toolbar tap scrolls the list back to the top, the same as scrollFragmentToTop.
        if (this.recyclerView != null)
        {
            this.recyclerView.smoothScrollToPosition(0);
        }
    }
}
