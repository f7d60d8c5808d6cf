/*
 * Shows a content as a vertical list of rows produced by a view model, for pages that subclasses
 * tie to a view model and an adapter. onCreateView finds the recycler view and the loading view.
 * onActivityCreated then creates the view model, caches its zoom, builds the GAM ad loader and the
 * subclass adapter, and feeds every published row list into that adapter. The ad loader follows
 * the fragment's resume, pause and view destruction, and onDestroyView drops the adapter and the
 * views. The fragment is also the adapter's Listener and Provider: it forwards link taps to the
 * host and supplies zoom, screen width in dp and the content.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;

import java.util.List;

/**
 * Base of the detail pages built as a list of native rows (audio, gallery, live, survey, video).
 *
 * @param <L>  listener of the host
 * @param <VM> view model of the page
 */
public abstract class NativeContentDetailFragment<L extends ContentDetailFragmentListener, VM extends NativeContentDetailFragmentViewModel>
        extends FragmentBase<L> implements NativeAdapter.Listener, NativeAdapter.Provider {

    /**
     * Set by the caller before onActivityCreated; subclasses hand both to the view model factory,
     * and getContent falls back to content while no view model exists.
     */
    public ContentBase content;
    public List<ContentLight> contentList;

    protected VM viewModel;
    protected View loadingView;

    private RecyclerView recyclerView;
    private NativeAdapter adapter;
    private GamAdLoader gamAdLoader;
    /**
     * Zoom as of the last check, so onResume can tell whether the settings changed it; 1 until
     * onActivityCreated reads the real value.
     */
    private float zoomLevel = 1f;

    public abstract VM createViewModel();

    public abstract NativeAdapter getAdapter(GamAdLoader gamAdLoader, AdPartnerHelper.Loader partnerAdLoader);

    public abstract AdPartnerHelper.Loader instantiatePartnerAdLoader();

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_native_content_detail_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = view.findViewById(R.id.native_recyclerview);
        loadingView = view.findViewById(R.id.loading_view);
        // Hidden from the start; subclasses can reach it through the protected field.
        loadingView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the zoom is read from the view model, and the adapter needs the ad loader
        // built on the line before.
        viewModel = createViewModel();
        zoomLevel = viewModel.getZoomLevel();
        gamAdLoader = new GamAdLoader(getContext());
        adapter = getAdapter(gamAdLoader, instantiatePartnerAdLoader());
        recyclerView.setAdapter(adapter);
        // Tied to the view lifecycle, so the observer stops when the view is destroyed. The
        // adapter check covers a value delivered after onDestroyView cleared it.
        viewModel.getNativeItemList().observe(getViewLifecycleOwner(), items -> {
            if (adapter != null) {
                adapter.submitList(items);
            }
        });
        // Rows are built only when none were published yet. A view model kept across a recreation
        // keeps its list, and the observer above delivers that list again.
        if (viewModel.getNativeItemList().getValue() == null) {
            viewModel.displayContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gamAdLoader != null) {
            gamAdLoader.onResume();
        }
        // The zoom may have been changed in the display settings meanwhile.
        if (viewModel != null && viewModel.getZoomLevel() != zoomLevel) {
            zoomLevel = viewModel.getZoomLevel();
            if (adapter != null) {
                adapter.handleZoomLevelChange();
            }
        }
    }

    @Override
    public void onPause() {
        // The loader is paused before the superclass pause runs, mirroring onResume, which resumes
        // it after.
        if (gamAdLoader != null) {
            gamAdLoader.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (gamAdLoader != null) {
            // The loader is destroyed and cleared with the view, so later lifecycle calls skip it;
            // a new one is built on the next onActivityCreated.
            gamAdLoader.onDestroy();
            gamAdLoader = null;
        }
        adapter = null;
        recyclerView = null;
        loadingView = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    // ---- NativeAdapter.Listener ----

    @Override
    public void userHasClickedOnLinkItem(@NonNull NativeContentDetailFragmentViewModel.LinkItem item) {
        // The link row's text and url go to the host; with no host listener, the tap is dropped.
        if (listener != null) {
            listener.userHasClickedOnLink(item.text, item.url);
        }
    }

    // ---- NativeAdapter.Provider ----

    @Override
    public float getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public int getAvailableWidth() {
        final android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen width in dp, truncated. Example: 1080 px at density 2.625 gives 411.
        return (int) (metrics.widthPixels / metrics.density);
    }

    @Override
    public ContentBase getContent() {
        // The view model's content once it exists; before that, the field set by the caller.
        return viewModel != null ? viewModel.getContent() : content;
    }
}
