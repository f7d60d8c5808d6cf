/*
 * Shows the selected home's horizontal menu as tabs bound to a ViewPager. The front page is
 * inserted before the entries the view model loads, and the subscribe, connection and account
 * buttons follow the current user and the subscription flag. The view model outlives the view: it
 * keeps the last selected position, which is restored when a new menu arrives, and it receives the
 * analytics tags for page moves and button clicks. Each page change is tagged as a swipe or a
 * click from the drag state that onPageScrollStateChanged records. View fields are set in
 * onCreateView and cleared in onDestroyView, so callbacks check adapter and viewPager for null
 * first.
 */
package com.e_i.presse.view.horizontalmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuFrontPage;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home: the tabs of the horizontal menu of the selected home, one page each (front page, portals, themed
 * screens, last contents), and the subscribe, connection and customer-area buttons.
 */
public class MenuContentFragment extends FragmentBase<MenuContentFragment.Listener>
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, ScrollToTopInterface, View.OnClickListener {

    /**
     * Actions handed to the host once onClick has sent the matching tag.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnSubscribeButton();

        void userHasClickedOnConnectionButton();

        void userHasClickedOnCustomerAreaButton();
    }

    /**
     * Key of the front-page entry built here, which always sits at position 0 of the adapter's
     * menus.
     */
    private static final String FRONT_PAGE_KEY = "front_page";

    private MenuContentFragmentViewModel viewModel;
    private MenuPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View subscribeButton;
    private View connectionButton;
    private View accountButton;
    /**
     * True from the moment the user starts dragging the pager until the pager is idle again;
     * onPageSelected reads it to choose between a swipe tag and a click tag.
     */
    private boolean userIsSwiping;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_menu_content_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the fragment, not to its view, so the last position survives
        // a rebuilt view.
        viewModel = new ViewModelProvider(this, new MenuContentFragmentViewModel.Factory(BaseApplication.getApplication()))
                .get(MenuContentFragmentViewModel.class);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The child fragment manager is used because the pages are nested fragments owned by this
        // fragment.
        adapter = new MenuPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout = view.findViewById(R.id.tab_layout);
        // The tabs come from the adapter's page titles, and a tap on a tab moves the pager without
        // a drag, so that move is tagged as a click.
        tabLayout.setupWithViewPager(viewPager);
        // Only reselection is handled; selection is already tagged through onPageSelected.
        tabLayout.addOnTabSelectedListener(this);
        subscribeButton = view.findViewById(R.id.subscribe_button);
        connectionButton = view.findViewById(R.id.connection_button);
        accountButton = view.findViewById(R.id.account_button);
        subscribeButton.setOnClickListener(this);
        connectionButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is bound to the view's lifecycle, and the adapter null check covers a
        // result that arrives after the view is gone.
        viewModel.getMenu().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null && resource.isSuccess() && adapter != null) {
                // The front page (the selected home's portal, which follows the home) comes first.
                List<MenuBase> menus = new ArrayList<>(resource.getData());
                // The two null arguments are passed as they stand; only the tag url is filled in
                // below.
                MenuFrontPage frontPage = new MenuFrontPage(FRONT_PAGE_KEY, getString(R.string.home_front_page), null, null);
                HomeLayout home = BaseApplication.getApplication().getScreenLayoutRepository().getSelectedHomeValue();
                // The front page's url is the selected home's, or "" when no home is selected yet,
                // and pageUrl then reports it in the tags.
                frontPage.getTagInformation().setUrl(home != null ? home.getUrl() : "");
                menus.add(0, frontPage);
                adapter.setMenus(menus);
                // The last position is restored only if it still fits the new menu. For example, a
                // stored position of 5 with 4 pages (the front page plus 3 entries) leaves the
                // pager where it is.
                int position = viewModel.getLastPosition();
                if (position < adapter.getCount()) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });
        // The menu is reloaded for each selected home, the first one included.
        viewModel.getSelectedHomeLiveDate().observe(getViewLifecycleOwner(), home -> viewModel.refreshMenu());
        // The connection and account buttons are exclusive: a null user shows connection, any user
        // shows account.
        viewModel.getCurrentUserLiveData().observe(getViewLifecycleOwner(), user -> {
            connectionButton.setVisibility(user == null ? View.VISIBLE : View.GONE);
            accountButton.setVisibility(user != null ? View.VISIBLE : View.GONE);
        });
        // A null flag counts as false and hides the button.
        viewModel.shouldSubscribeButtonBeDisplayed().observe(getViewLifecycleOwner(), shouldBeDisplayed ->
                subscribeButton.setVisibility(Boolean.TRUE.equals(shouldBeDisplayed) ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onDestroyView() {
        // The listeners are removed before the fields are cleared, so no pager or tab callback
        // runs against null fields.
        viewPager.removeOnPageChangeListener(this);
        tabLayout.removeOnTabSelectedListener(this);
        adapter = null;
        viewPager = null;
        tabLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // With no host nothing is tagged, because each tag goes with a host action.
        if (listener == null) {
            return;
        }
        // The source url is the page shown when the button is tapped, or "" once the view is gone.
        String sourceUrl = viewPager != null && adapter != null ? pageUrl(viewPager.getCurrentItem()) : "";
        if (view.getId() == R.id.subscribe_button) {
            viewModel.tagClickOnSubscribeButton(getString(R.string.home_subscribe), sourceUrl);
            listener.userHasClickedOnSubscribeButton();
        } else if (view.getId() == R.id.connection_button) {
            viewModel.tagClickOnConnectionButton();
            listener.userHasClickedOnConnectionButton();
        } else if (view.getId() == R.id.account_button) {
            viewModel.tagClickOnCustomerAreaButton();
            listener.userHasClickedOnCustomerAreaButton();
        }
    }

    @Override
    public void scrollFragmentToTop() {
        // The current page is asked to scroll to its top through the adapter.
        if (viewPager != null && adapter != null) {
            adapter.fragmentReselected(viewPager.getCurrentItem());
        }
    }

    //region Tabs and pages

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the selected tab again scrolls its page to the top, the same as
        // scrollFragmentToTop.
        if (adapter != null) {
            adapter.fragmentReselected(tab.getPosition());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Tags the move to the page, as a swipe when the user dragged the pager, else as a tab click.
     */
    @Override
    public void onPageSelected(int position) {
        // Also skips positions beyond a menu that has just shrunk.
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        // The source is the previously selected page, read before setLastPosition below replaces
        // it.
        String sourceUrl = pageUrl(viewModel.getLastPosition());
        MenuBase menu = adapter.getItemData(position);
        String label = menu.getTitle() != null ? menu.getTitle() : "";
        String url = pageUrl(position);
        if (userIsSwiping) {
            viewModel.tagSwipe(label, url, sourceUrl);
        } else {
            viewModel.tagClick(label, url, sourceUrl);
        }
        // Stored after tagging, so the next move names this page as its source and a rebuilt view
        // comes back here.
        viewModel.setLastPosition(position);
    }

    /**
     * The tags take a url: an entry without one (a last-contents list with no keyword) gives "".
     */
    private String pageUrl(int position) {
        // Callers make sure the adapter is set before calling this.
        String url = adapter.getPageUrl(position);
        return url != null ? url : "";
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While dragging, onPageSelected fires before the pager settles to idle, so the flag is
        // still true when the swipe is tagged.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            userIsSwiping = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            userIsSwiping = false;
        }
    }

    //endregion
}
