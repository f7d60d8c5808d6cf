/*
 * Supplies one pager page per horizontal menu entry and picks the fragment type from the menu's
 * subclass. setMenus replaces the list and triggers notifyDataSetChanged. During that refresh
 * getItemPosition maps each live fragment back to its menu's new index, or drops it.
 * instantiateItem and destroyItem keep a position-to-fragment map of the pages that currently
 * exist, and fragmentReselected uses that map to scroll the page at a tab back to the top.
 */
package com.e_i.presse.view.horizontalmenu;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuFrontPage;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuPortal;
import com.e_i.presse.helpers.log.LogHelper;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment;
import com.e_i.presse.view.contentlist.byblock.themedscreen.ThemedScreenFragment;
import com.e_i.presse.view.contentlist.portal.HeadlinePortalFragment;
import com.e_i.presse.view.contentlist.portal.HorizontalMenuPortalFragment;
import com.e_i.presse.view.contentlist.portal.PortalFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MenuPagerAdapter extends FragmentStatePagerAdapter {

    private final List<MenuBase> menus;
    /**
     * Holds only fragments instantiated and not yet destroyed, keyed by pager position; positions
     * whose pages were destroyed have no entry.
     */
    private final SparseArray<Fragment> fragments;

    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
        menus = new ArrayList<>();
        fragments = new SparseArray<>();
    }

    /**
     * The map entry is removed only for positions still inside the current list, so a position
     * beyond a shrunken list keeps its entry.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position >= 0 && position < menus.size()) {
            fragments.remove(position);
        }
        // Any exception from the superclass is logged at INFO level and swallowed, so a failure
        // while tearing down a page does not crash the pager.
        try {
            super.destroyItem(container, position, object);
        }catch (Exception e){
            LogHelper.INSTANCE.logCrash(e, "[MenuPagerAdapter] NullPointer dans le destroyItem",
                    LogHelper.LogLevel.INFO);
        }

    }

    /**
     * Does nothing when the page at that position is not live or does not implement
     * ScrollToTopInterface.
     */
    public void fragmentReselected(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof ScrollToTopInterface) {
            ((ScrollToTopInterface) fragment).scrollFragmentToTop();
        }
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    /**
     * Called by FragmentStatePagerAdapter only when it has no fragment or saved state for the
     * position. MenuFrontPage gets a headline portal that receives no menu. Any subclass not
     * matched above falls through to HorizontalMenuPortalFragment.
     */
    @Override
    public Fragment getItem(int position) {
        MenuBase menu = menus.get(position);
        Fragment fragment;
        if (menu instanceof MenuFrontPage) {
            fragment = new HeadlinePortalFragment();
        } else if (menu instanceof MenuListByBlock) {
            ThemedScreenFragment themedScreenFragment = new ThemedScreenFragment();
            themedScreenFragment.setMenu((MenuListByBlock) menu);
            fragment = themedScreenFragment;
        } else if (menu instanceof MenuPortal) {
            final PortalFragment portalFragment = new PortalFragment();
            portalFragment.setMenu(menu);
            fragment = portalFragment;
        } else if (menu instanceof MenuLastContent) {
            HorizontalMenuContentListFragment horizontalMenuContentListFragment = new HorizontalMenuContentListFragment();
            horizontalMenuContentListFragment.menu = menu;
            fragment = horizontalMenuContentListFragment;
        } else {
            final HorizontalMenuPortalFragment horizontalMenuPortalFragment = new HorizontalMenuPortalFragment();
            horizontalMenuPortalFragment.setMenu(menu);
            fragment = horizontalMenuPortalFragment;
        }
        return fragment;
    }

    public MenuBase getItemData(int position) {
        return menus.get(position);
    }

    /**
     * Looks up the fragment's menu by equals in the current list. A found menu keeps its page at
     * the new index, and a menu no longer listed returns POSITION_NONE so the pager destroys that
     * page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        final MenuBase menu;
        if (object instanceof HorizontalMenuPortalFragment) {
            menu =  ((HorizontalMenuPortalFragment) object).getMenu();
        } else if (object instanceof HorizontalMenuContentListFragment) {
            menu = ((HorizontalMenuContentListFragment) object).getMenu();
        } else if (object instanceof ThemedScreenFragment) {
            menu = ((ThemedScreenFragment) object).getMenu();
        } else if (object instanceof HeadlinePortalFragment) {
            // The headline page is always reported at index 0, whatever the new list contains.
            return 0;
        } else {
            // -1 is PagerAdapter.POSITION_UNCHANGED, so fragment types not listed above, and
            // fragments with a null menu, are kept where they are.
            return -1;
        }
        if (menu != null) {
            final int indexOfMenu = menus.indexOf(menu);
            if (indexOfMenu >= 0) {
                return indexOfMenu;
            } else {
                return POSITION_NONE;
            }
        } else {
            return -1;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getTitle();
    }

    /**
     * A position at or past the end of the list gives an empty string instead of an exception.
     */
    public String getPageUrl(int position) {
        return menus.size() > position ? menus.get(position).getTagInformation().getUrl() : "";
    }

    /**
     * Only MenuPortal entries are included. For [front page, portal, last content] the result has
     * the single entry 1 mapped to that portal's skin key.
     */
    public Map<Integer, String> getPortalMenuPositionsAndKeys() {
        final Map<Integer, String> positionsAndSkinKeys = new HashMap<>();
        if (menus != null) {
            for (int i = 0; i < menus.size(); i++) {
                MenuBase menu = menus.get(i);
                if (menu instanceof MenuPortal) {
                    positionsAndSkinKeys.put(i, ((MenuPortal) menu).getSkinKey());
                }
            }
        }
        return positionsAndSkinKeys;
    }

    /**
     * Records the fragment the superclass returns, whether newly built through getItem or
     * restored, so fragmentReselected can reach it.
     */
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list have
     * no effect here; null clears the pager.
     */
    public void setMenus(List<MenuBase> menus) {
        this.menus.clear();
        if (menus != null) {
            this.menus.addAll(menus);
        }
        // Makes the pager call getItemPosition for each live fragment, which decides whether each
        // page is kept, moved or destroyed.
        notifyDataSetChanged();
    }

}
