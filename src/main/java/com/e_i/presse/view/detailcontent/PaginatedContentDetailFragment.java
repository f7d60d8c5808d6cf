package com.e_i.presse.view.detailcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomViewPager;

import java.util.HashMap;
import java.util.List;

/**
 * Pages through a list of contents, one ContentDetailHolderFragment each, starting at
 * initialPosition. Implements the holders' PagerListener: a web child scrolling inside itself locks
 * the swipe, and after the first interstitial request no further page asks for one.
 */
public class PaginatedContentDetailFragment extends FragmentBase<FragmentBaseListener> implements ContentDetailHolderFragment.PagerListener {

    public List<ContentLight> contentList;
    public int initialPosition = 0;
    public boolean shouldDisplayInterstitial = true;
    public HashMap<String, String> trackingProperties;

    private CustomViewPager viewPager;
    private boolean interstitialRequested = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_paginated_content_detail_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = view.findViewById(R.id.paginated_detail_viewpager);
        viewPager.setAdapter(new Adapter(getChildFragmentManager()));
        viewPager.setCurrentItem(initialPosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                preloadNeighbours(position);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        viewPager = null;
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
        for (int i = position - 1; i <= position + 1; i += 2) {
            final Fragment fragment = findHolder(i);
            if (fragment instanceof ContentDetailHolderFragment) {
                ((ContentDetailHolderFragment) fragment).preload();
            }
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
            viewPager.setCanScroll(!disable);
        }
    }

    @Override
    public void interstitialWasRequested() {
        interstitialRequested = true;
    }

    private class Adapter extends FragmentStatePagerAdapter {

        Adapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            final ContentDetailHolderFragment fragment = new ContentDetailHolderFragment();
            fragment.content = contentList.get(position);
            fragment.contentList = contentList;
            fragment.shouldDisplayInterstitial = shouldDisplayInterstitial && !interstitialRequested;
            fragment.isPreloaded = position == initialPosition;
            fragment.setUserPath(getUserPath());
            if (position == initialPosition) {
                // Tracking properties belong to the content that was opened, not to its neighbours.
                fragment.trackingProperties = trackingProperties;
            }
            fragment.setPagerListener(PaginatedContentDetailFragment.this);
            return fragment;
        }

        @Override
        public int getCount() {
            return contentList != null ? contentList.size() : 0;
        }
    }
}
