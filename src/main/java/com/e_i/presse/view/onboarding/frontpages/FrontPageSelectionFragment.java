/*
 * Lets the user pick one home layout from the list that ScreenLayoutRepository loads, and stores
 * it on validation. The adapter reports each tap through userHasClickedOnPosition, which enables
 * the validate button only while a row is selected. Once the homes arrive, the repository's stored
 * home is preselected if no row is selected yet. onClick saves the selected layout, then asks the
 * listener to go back in settings mode or to finish during onboarding. isInSettingsMode and
 * trackingProperties must be set before the view is created.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;

import java.util.HashMap;
import java.util.List;

/**
 * Choice of the home (front page) among the homes of the backend; the stored home is selected first. Validating
 * stores the chosen home. In settings mode a toolbar leads back, otherwise validating finishes the step.
 */
public class FrontPageSelectionFragment extends FragmentBase<FrontPageSelectionFragment.Listener>
        implements FrontPageSelectionAdapterListener, CustomToolbar.Listener, View.OnClickListener {

    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnFinish();
    }

    /**
     * Read in onCreateView to show or hide the toolbar, and in onClick to choose the listener
     * callback; set it before the view is built.
     */
    public boolean isInSettingsMode = false;
    /**
     * Passed to the settings screen tag in onViewCreated, then set to null.
     */
    public HashMap<String, String> trackingProperties;

    private ScreenLayoutRepository screenLayoutRepository;
    private FrontPageSelectionAdapter adapter;
    private CustomToolbar toolbar;
    private CustomTextView validateButton;
    private View loadingView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_front_page_selection_layout;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        adapter = new FrontPageSelectionAdapter(this);
        RecyclerView recyclerView = view.findViewById(R.id.front_page_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        loadingView = view.findViewById(R.id.loading_view);
        validateButton = view.findViewById(R.id.validate_button);
        validateButton.setOnClickListener(this);
        // Stays disabled until the adapter reports a selection through userHasClickedOnPosition.
        validateButton.setEnabled(false);

        toolbar = view.findViewById(R.id.custom_toolbar);
        toolbar.setVisibility(isInSettingsMode ? View.VISIBLE : View.GONE);
        toolbar.setLabelText(R.string.settings_label_front_page);
        toolbar.setToolbarRightButtonVisibility(View.GONE);
        toolbar.setListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenLayoutRepository = BaseApplication.getApplication().getScreenLayoutRepository();
        screenLayoutRepository.getHomes().observe(getViewLifecycleOwner(), resource -> {
            // Loading states are skipped, so the loader stays visible until a final resource
            // arrives, whether it is a success or a failure.
            if (resource == null || !resource.isFinal()) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            List<HomeLayout> homes = resource.getData();
            if (resource.isSuccess() && homes != null) {
                // The preselection runs in the commit callback, after the list is in the adapter,
                // so setSelectedItem indexes the new rows. indexOf matches the stored home by
                // equals; if the stored home is absent it gives -1 and nothing is selected. A row
                // the user already picked is kept, because preselection happens only while the
                // selected position is -1. The adapter null check covers a view destroyed before
                // the commit lands.
                adapter.submitList(homes, () -> {
                    int index = homes.indexOf(screenLayoutRepository.getSelectedHomeValue());
                    if (index >= 0 && adapter != null && adapter.getSelectedItemPosition() == -1) {
                        adapter.setSelectedItem(index);
                    }
                });
            }
        });
        if (isInSettingsMode) {
            AnalyticsHelper.INSTANCE.tagFrontPageLayoutSettingsScreen(trackingProperties);
            trackingProperties = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are dropped and view references set to null so the fragment holds no views
        // after they are destroyed; late callbacks check for null.
        validateButton.setOnClickListener(null);
        toolbar.setListener(null);
        validateButton = null;
        toolbar = null;
        loadingView = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // adapter is null after onDestroyView, so a late click does nothing.
        if (v.getId() != R.id.validate_button || adapter == null) {
            return;
        }
        int position = adapter.getSelectedItemPosition();
        // The bounds check keeps a stale position from indexing past a shorter list. With no valid
        // selection nothing is stored, but the listener is still called.
        if (position >= 0 && position < adapter.getCurrentList().size()) {
            screenLayoutRepository.setSelectedHome(adapter.getCurrentList().get(position));
        }
        if (listener != null) {
            if (isInSettingsMode) {
                listener.userHasClickedOnBackButton();
            } else {
                listener.userHasClickedOnFinish();
            }
        }
    }

    @Override
    public void userHasClickedOnPosition(boolean isSelected) {
        // The flag comes from the adapter: true for a new selection, false when the tap cleared
        // it.
        if (validateButton != null) {
            validateButton.setEnabled(isSelected);
        }
    }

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
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }
}
