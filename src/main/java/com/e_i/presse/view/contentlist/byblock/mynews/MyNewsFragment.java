/*
 * Shows the keyword blocks the user follows as a paged, block-grouped list, with a read-later
 * entry showing a count. In onActivityCreated it observes the view model's onboarding flag. When
 * the flag is true, an onboarding child fragment is laid over the list and pull-to-refresh is
 * turned off. When it is false, userHasClickedOnValidate pops that child and turns refresh back
 * on. The delete and move-to-first handlers find the header item at the clicked position in the
 * current paged list. They edit a copy of the selected layout's blocks and hand the result to the
 * view model as a new ScreenLayout. View references are set in onCreateView and cleared in
 * onDestroyView.
 */
package com.e_i.presse.view.contentlist.byblock.mynews;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.onboarding.mynews.MyNewsOnBoardingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds a recyclerview that is linked to a {@link MyNewsAdapter}.
 * This list is used to display keywords followed by the user.
 */
public class MyNewsFragment extends ListByBlockFragmentBase<MyNewsAdapter, MyNewsFragmentViewModel>
        implements MyNewsAdapter.Listener, MyNewsOnBoardingFragment.FragmentListener, View.OnClickListener {
    /**
     * Set in onCreateView and nulled in onDestroyView; the read-later observer is tied to the view
     * lifecycle, so it only writes here while a view exists.
     */
    private TextView numberOfReadLaterContent;

    @Override
    public MyNewsAdapter getListByBlockAdapter(GamAdLoader adLoaderHelper, SparseIntArray positionMap) {
        // This fragment is both the adapter's listener and its Provider; positionMap is not passed
        // to the adapter.
        return new MyNewsAdapter((adLoaderHelper), this, this);
    }

    /**
     * Refresh stays off while onboarding covers the list. The back-stack count acts as the marker
     * for whether onboarding is already shown. If it is, no second copy is added; the instance
     * found by the same tag just gets this fragment set again as its listener.
     */
    private void goToOnBoarding() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            MyNewsOnBoardingFragment fragment = new MyNewsOnBoardingFragment();
            fragment.setListenerWeakReference(this);
            int R_id_content_list_layout = R.id.content_list_layout;
            String ON_BOARDING_FRAGMENT_TAG = "my_news_on_boarding";
            // Adding to the back stack is what makes the count above non-zero and lets
            // userHasClickedOnValidate remove the overlay with popBackStack.
            getChildFragmentManager().beginTransaction().add(R_id_content_list_layout, fragment, ON_BOARDING_FRAGMENT_TAG).addToBackStack(ON_BOARDING_FRAGMENT_TAG).commit();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("my_news_on_boarding");
            if(fragment instanceof MyNewsOnBoardingFragment){
                ((MyNewsOnBoardingFragment) fragment).setListenerWeakReference(this);
            }
        }
    }


    @Override
    public void createViewModel() {
        MyNewsFragmentViewModel.Factory factory = new MyNewsFragmentViewModel.Factory(BaseApplication.getApplication());
        // The ViewModelProvider is scoped to this fragment, and the factory pulls its repositories
        // from the application.
        viewModel = new ViewModelProvider(this, factory).get(MyNewsFragmentViewModel.class);
    }

    @Override
    public int getAvailableWidth() {
        // Converts pixels to dp with integer truncation; for example, 1080 px at density 2.75
        // gives 392. When the list is missing or not yet measured (width 0), the full screen width
        // is used instead.
        float logicalDensity = getResources().getDisplayMetrics().density;
        int measuredWidth = 0;
        if (recyclerView != null && recyclerView.getMeasuredWidth() != 0) {
            measuredWidth = recyclerView.getMeasuredWidth();
        } else {
            measuredWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        int widthInDp = (int) (measuredWidth / logicalDensity);
        return widthInDp;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_my_news;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.content_list_recyclerview;
    }

    @Override
    public void handleLoading(
            ResourceBase pagedContentListResource,
            boolean isLoading,
            boolean isEmptyList,
            boolean emptyListBecauseOfNetwork) {
        super.handleLoading(pagedContentListResource, isLoading, isEmptyList, emptyListBecauseOfNetwork);
        // Runs after the base loading handling so that loading updates leave refresh disabled
        // while onboarding is wanted.
        if (Boolean.TRUE.equals(viewModel.shouldDisplayOnBoarding().getValue())) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null emissions are ignored. False goes through the same path as the onboarding validate
        // button, closing any overlay and enabling refresh.
        viewModel.shouldDisplayOnBoarding().observe(getViewLifecycleOwner(), shouldDisplayOnBoarding -> {
            if (shouldDisplayOnBoarding != null) {
                if (shouldDisplayOnBoarding) {
                    goToOnBoarding();
                } else {
                    userHasClickedOnValidate();
                }
            }
        });

        viewModel.getReadLaterContentNumberLiveData().observe(getViewLifecycleOwner(), readLaterContentNumber -> {
            if (readLaterContentNumber != null) {
                numberOfReadLaterContent.setText(String.format(getString(R.string.readlater_label_number), readLaterContentNumber));
            }
        });
    }

    /* (non-Javadoc)
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        // A tap on the toolbar title scrolls the list back to the top.
        if (view.getId() == R.id.toolbar_text) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        } else if (view.getId() == R.id.read_later_click_zone) {
            // The base-class listener is cast to reach the read-later action; the analytics tag is
            // sent only when that listener exists.
            if (listener != null) {
                ((ListByBlockFragmentBase.Listener) listener).userHasClickedOnReadLater();
                AnalyticsHelper.INSTANCE.tagClickOnGoToReadLaterContentList(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView != null) {
            // Refresh starts disabled and is switched on only by userHasClickedOnValidate, once
            // onboarding is closed or not needed.
            swipeRefreshLayout.setEnabled(false);
            fragmentView.findViewById(R.id.read_later_click_zone).setOnClickListener(this);
            fragmentView.findViewById(R.id.toolbar_text).setOnClickListener(this);
            numberOfReadLaterContent = fragmentView.findViewById(R.id.read_later_title_textview);
        }
        // The user path is set even when the base returned no view.
        setUserPath(UserPath.MY_NEWS);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        numberOfReadLaterContent = null;
        super.onDestroyView();

    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @Override
    public void tagContentOpening(ContentLight content) {
        viewModel.tagContentOpening(content);
    }

    /**
     * Only a BlockHeaderItem at the clicked position triggers a change; a null item also fails the
     * instanceof test. The blocks are copied so the layout held by the view model is not modified
     * in place. Removal relies on the header's layout being equal to an entry in that list.
     */
    @Override
    public void userHasClickedOnDelete(int position) {
        if (viewModel != null && viewModel.getSelectedLayout() != null) {
            List<BlockLayoutBase> blocks = new ArrayList<>(viewModel.getSelectedLayout().getBlocks());
            LiveData<PagedList<ItemBase>> pagedListLiveData = viewModel.getPagedList();
            PagedList<ItemBase> pagedList = pagedListLiveData.getValue();
            if (pagedList != null) {
                ItemBase item = pagedList.get(position);
                if (item instanceof BlockHeaderItem) {
                    blocks.remove(((BlockHeaderItem) item).getLayout());
                    viewModel.setSelectedScreenLayout(new ScreenLayout(blocks));
                }
            }
        }

    }

    @Override
    public void userHasClickedOnGoToLibra(@NonNull String editionRelativeBaseUrl) {
        //NOT USED

    }

    /**
     * The block is removed and then reinserted at index 0; for example, [A, B, C] with C's header
     * clicked becomes [C, A, B]. A block that is already first yields the same order, which is
     * still saved.
     */
    @Override
    public void userHasClickedOnMoveToFirstPlace(int position) {
        if (viewModel != null && viewModel.getSelectedLayout() != null) {
            List<BlockLayoutBase> blocks = new ArrayList<>(viewModel.getSelectedLayout().getBlocks());
            LiveData<PagedList<ItemBase>> pagedListLiveData = viewModel.getPagedList();
            PagedList<ItemBase> pagedList = pagedListLiveData.getValue();
            if (pagedList != null) {
                ItemBase item = pagedList.get(position);
                if (item instanceof BlockHeaderItem) {
                    KeywordBlockLayout block = ((BlockHeaderItem) item).getLayout();
                    blocks.remove(block);
                    blocks.add(0, block);
                    viewModel.setSelectedScreenLayout(new ScreenLayout(blocks));
                }
            }
        }
    }

    /**
     * Enables refresh and pops the onboarding entry if one is on the child back stack; with an
     * empty stack only refresh changes.
     */
    @Override
    public void userHasClickedOnValidate() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        if (getChildFragmentManager().getBackStackEntryCount() != 0) {
            getChildFragmentManager().popBackStack();
        }

    }
}
