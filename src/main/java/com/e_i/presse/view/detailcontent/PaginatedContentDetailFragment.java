/*
 * Hosts a swipeable pager of content holders over one shared list, with a toolbar whose actions
 * apply to the current page. onCreateView restores the list and the start index from a retained
 * PagesViewModel, builds the adapter and jumps to the start. On each page change it asks the pages
 * on either side to preload and refreshes the read-later icon. Holders are found among the child
 * fragments by the identity of their content. The pager and toolbar references are cleared in
 * onDestroyView, so callbacks that arrive later do nothing.
 */
package com.e_i.presse.view.detailcontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomViewPager;

import java.util.HashMap;
import java.util.List;

/**
 * Pages through a list of contents, one ContentDetailHolderFragment each, starting at
 * initialPosition. Implements the holders' PagerListener: a web child scrolling inside itself locks
 * the swipe, and after the first interstitial request no further page asks for one. Its toolbar acts
 * on the current page's content.
 */
public class PaginatedContentDetailFragment extends FragmentBase<ContentDetailFragmentListener> implements ContentDetailHolderFragment.PagerListener, DetailCustomToolbar.Listener {

    /**
     * Set by whoever creates the fragment before it is shown; contentList and initialPosition are
     * then replaced by the retained values.
     */
    public List<ContentLight> contentList;
    public int initialPosition = 0;
    public boolean shouldDisplayInterstitial = true;
    public HashMap<String, String> trackingProperties;

    private CustomViewPager viewPager;
    private DetailCustomToolbar toolbar;
    /**
     * Once true, every holder the adapter builds afterwards gets shouldDisplayInterstitial false.
     */
    private boolean interstitialRequested = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_paginated_content_detail_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list and the first position are kept in a view model, which outlives the activity's recreation
        // (a theme change): the fields are set only when the screen is first opened.
        final PagesViewModel pages = new ViewModelProvider(this).get(PagesViewModel.class);
        // A null list marks a fresh model. Example: opened at position 3, the model stores the
        // list and 3; after recreation the new fragment's fields are at their defaults, but the
        // pager still restarts at 3.
        if (pages.contentList == null) {
            pages.contentList = contentList;
            pages.initialPosition = initialPosition;
        }
        contentList = pages.contentList;
        initialPosition = pages.initialPosition;
        toolbar = view.findViewById(R.id.detail_custom_toolbar);
        toolbar.setListener(this);
        // Read once per view creation: the subscribe button is hidden for users handled as
        // subscribers.
        toolbar.setSubscriptionVisibility(!BaseApplication.getApplication().getUserCapabilitiesHelper().handleAsSubscriber());
        viewPager = view.findViewById(R.id.paginated_detail_viewpager);
        viewPager.setAdapter(new Adapter(getChildFragmentManager()));
        // No animated scroll. The page-change listener is added only afterwards, so the start page
        // triggers no preloading, and the icon is updated directly below instead.
        viewPager.setCurrentItem(initialPosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                preloadNeighbours(position);
                updateReadLaterIcon();
            }
        });
        updateReadLaterIcon();
        return view;
    }

    @Override
    public void onDestroyView() {
        // With these null, the checks in preloadNeighbours, currentContent and disablePagerScroll
        // turn late calls into no-ops.
        viewPager = null;
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    private void preloadNeighbours(int position) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The step of 2 visits position - 1 and then position + 1, skipping the current page.
        // Example: at 4 it tries 3 and 5; at 0, findHolder rejects -1.
        for (int i = position - 1; i <= position + 1; i += 2) {
            final Fragment fragment = findHolder(i);
            // A neighbour that has not been created yet gives null and is skipped.
            if (fragment instanceof ContentDetailHolderFragment) {
                ((ContentDetailHolderFragment) fragment).preload();
            }
        }
    }

    @Nullable
    private ContentLight currentContent() {
        // An empty or missing list gives null; otherwise the pager's current index reads the list
        // directly.
        return viewPager == null || contentList == null || contentList.isEmpty() ? null : contentList.get(viewPager.getCurrentItem());
    }

    private void updateReadLaterIcon() {
        final ContentLight content = currentContent();
        if (toolbar != null && content != null) {
            toolbar.setReadLaterIconSelection(BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
        }
    }

    @Nullable
    private Fragment findHolder(int position) {
        if (viewPager == null || position < 0 || contentList == null || position >= contentList.size()) {
            return null;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ContentDetailHolderFragment
                    && ((ContentDetailHolderFragment) fragment).content == contentList.get(position)) {
                return fragment;
            }
        }
        return null;
    }

    // ---- PagerListener ----

    @Override
    public void disablePagerScroll(boolean disable) {
        if (viewPager != null) {
            // The pager can scroll exactly when the child has not asked to disable it.
            viewPager.setCanScroll(!disable);
        }
    }

    @Override
    public void interstitialWasRequested() {
        // getItem reads this flag for pages created from now on.
        interstitialRequested = true;
        // Pages already created must not ask for another interstitial either.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ContentDetailHolderFragment) {
                ((ContentDetailHolderFragment) fragment).shouldDisplayInterstitial = false;
            }
        }
    }

    // ---- DetailCustomToolbar.Listener ----

    @Override
    public void userHasClickedOnBackButton() {
        listener.userHasClickedOnBackButton();
    }

    @Override
    public void userHasClickedOnReadLaterButton() {
        final ContentLight content = currentContent();
        if (content != null) {
            listener.userHasClickedOnReadLaterButton(content);
            // Refreshed right after the listener call, so the icon shows the storage state at that
            // moment.
            updateReadLaterIcon();
        }
    }

    @Override
    public void userHasClickedOnShareButton() {
        final ContentLight content = currentContent();
        if (content != null) {
            final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, content.getTitle() + "\n" + ApplicationData.getWebsiteBaseUrl() + content.getUrl());
            startActivity(Intent.createChooser(intent, getString(R.string.share_label_title)));
        }
    }

    @Override
    public void userHasClickedOnDisplaySettingsButton() {
        listener.userHasClickedOnDisplaySettingsButton();
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        final ContentLight content = currentContent();
        if (content != null) {
            listener.userHasClickedOnSubscribeButton(content.getUrl());
        }
    }

    /**
     * A plain holder with no logic, obtained through ViewModelProvider(this) so it survives the
     * activity's recreation.
     */
    public static class PagesViewModel extends ViewModel {
        List<ContentLight> contentList;
        int initialPosition;
    }

    private class Adapter extends FragmentStatePagerAdapter {

        Adapter(FragmentManager fragmentManager) {
            // With this behaviour the pager tells the pages through setUserVisibleHint which one
            // is current.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            final ContentDetailHolderFragment fragment = new ContentDetailHolderFragment();
            fragment.content = contentList.get(position);
            fragment.contentList = contentList;
            // A new page may ask for an interstitial only if the caller allowed it and no page has
            // requested one yet.
            fragment.shouldDisplayInterstitial = shouldDisplayInterstitial && !interstitialRequested;
            // Only the page first opened starts as preloaded; the others wait for
            // preloadNeighbours.
            fragment.isPreloaded = position == initialPosition;
            fragment.setUserPath(getUserPath());
            if (position == initialPosition) {
                // Tracking properties belong to the content that was opened, not to its neighbours.
                fragment.trackingProperties = trackingProperties;
            }
            // Each holder reports scroll locks and interstitial requests back to this fragment.
            fragment.setPagerListener(PaginatedContentDetailFragment.this);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager, so getItem is never called without a list.
            return contentList != null ? contentList.size() : 0;
        }
    }
}
