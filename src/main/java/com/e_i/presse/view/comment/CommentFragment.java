/*
 * Lists the comments of the content placed in the public content field, with pull-to-refresh and
 * with the loading, error and empty views that the base class finds through the id getters.
 * onCreateView builds the toolbar and adapter; onActivityCreated then creates the view model for
 * that content and wires its LiveData into the adapter and into toasts. content must therefore be
 * set before the activity is created. The fragment is also the header listener, the bind provider
 * and the toolbar listener, and it forwards connection and back taps to its own Listener.
 */
package com.e_i.presse.view.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

/**
 * Comments of a content, opened from the comment button of a detail page. A signed-in user writes a
 * comment in the header row; otherwise the header offers to connect, or says comments are closed.
 */
public class CommentFragment extends SwipeRefreshWithLoaderFragmentBase<CommentFragment.Listener>
        implements CommentHeaderViewHolder.Listener, CommentAdapter.Provider, CustomToolbar.Listener {

    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnConnexion();
    }

    /**
     * Read once, when the view model factory runs. A null value gives no data source factory and
     * turns sending into a no-op.
     */
    public ContentBase content;

    private CommentFragmentViewModel viewModel;
    private CommentAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_comment_layout;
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
        return R.id.comment_swiperefreshlayout;
    }

    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final CustomToolbar toolbar = view.findViewById(R.id.custom_toolbar);
        toolbar.setListener(this);
        toolbar.setLabelText(R.string.comment_label_title);
        toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);
        // The fragment passes itself three times: as paging listener, header listener and bind
        // provider.
        adapter = new CommentAdapter(this, this, this);
        recyclerView = view.findViewById(R.id.comment_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider keeps one instance per fragment, so the factory runs only on first
        // creation; a later change to content does not reach an existing view model.
        viewModel = new ViewModelProvider(this, new CommentFragmentViewModel.Factory(BaseApplication.getApplication(), content))
                .get(CommentFragmentViewModel.class);
        viewModel.getPagedList().observe(getViewLifecycleOwner(), comments -> {
            if (comments != null && adapter != null) {
                // adapter is null once onDestroyView has run.
                adapter.submitList(comments);
            }
        });
        viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());
        viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new FurtherLoadStateObserver());
        viewModel.isUserConnected().observe(getViewLifecycleOwner(), connected -> {
            // Only the header row depends on connection, so only position 0 is rebound; the count
            // check skips an empty list.
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(0);
            }
        });
        viewModel.getSendingState().observe(getViewLifecycleOwner(), event -> {
            // Taking the content out of the event means a result already shown is not toasted
            // again when a new view subscribes.
            final com.e_i.presse.core.repository.ResourceBase<String> resource = event != null ? event.getContentIfNotHandled() : null;
            if (resource != null && getContext() != null) {
                if (resource.isSuccess()) {
                    Toast.makeText(getContext(), R.string.comment_label_sent, Toast.LENGTH_SHORT).show();
                    if (adapter != null) {
                        adapter.clearForm();
                    }
                } else {
                    // Falls back to a generic error text when the failed resource carries no
                    // message.
                    Toast.makeText(getContext(), resource.message != null ? resource.message : getString(R.string.common_error_unknow),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dropped together with the view, since the fragment can outlive it; the callbacks here
        // check these fields for null.
        adapter = null;
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        if (viewModel != null) {
            viewModel.refreshComments();
        }
    }

    @Override
    public void handleAnalyticsTag() {
    }

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    // ---- CommentHeaderViewHolder.Listener ----

    @Override
    public void userHasClickedOnConnectionButton() {
        if (listener != null) {
            listener.userHasClickedOnConnexion();
        }
    }

    @Override
    public void userHasClickedOnCommentButton(String title, String content) {
        if (viewModel != null) {
            viewModel.sendComment(title, content);
        }
    }

    // ---- CommentAdapter.Provider ----

    @Override
    public boolean isUserConnected() {
        // A LiveData that has not emitted yet counts as not connected.
        return viewModel != null && Boolean.TRUE.equals(viewModel.isUserConnected().getValue());
    }

    @Override
    public boolean areCommentsAllowed() {
        return viewModel != null && viewModel.areCommentsAllowed();
    }

    @Override
    public float getZoomLevel() {
        // Read from the zoom repository on each comment bind, so a zoom change shows up on rows
        // bound afterwards.
        return BaseApplication.getApplication().getZoomRepository().getZoomValue();
    }

    // ---- CustomToolbar.Listener ----

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
    }

    @Override
    public void userHasClickedOnToolbar() {
        // A tap on the toolbar scrolls the list to its top.
        scrollFragmentToTop();
    }
}
