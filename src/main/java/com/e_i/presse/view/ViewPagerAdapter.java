/*
 * Keeps a map from page position to the live fragment in step with the pager's own create and
 * destroy callbacks, so a caller can ask the fragment on a page to scroll to its top.
 * instantiateItem records the fragment once the superclass has created or restored it. destroyItem
 * drops it before the superclass tears it down. scrollToTop only reaches pages held at that
 * moment.
 */
package com.e_i.presse.view;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.e_i.presse.view.common.ScrollToTopInterface;

/**
 * Pager of fragments that remembers the fragment of each page, so a page can be scrolled to its top.
 */
public abstract class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds an entry only between instantiateItem and destroyItem for that position; a page
     * outside the pager's retained window has none.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public ViewPagerAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public void scrollToTop(int position) {
        Fragment fragment = fragments.get(position);
        // A page with no entry gives null, which fails instanceof, so scrolling an unloaded page
        // or a fragment without the interface does nothing.
        if (fragment instanceof ScrollToTopInterface) {
            ((ScrollToTopInterface) fragment).scrollFragmentToTop();
        }
    }
}
