/*
 * MainActivity sets the town in the public electionTown field before the fragment is shown, and
 * the fragment hands it to the view model's factory. The view model gives the toolbar label and
 * the sub-town items, which are submitted once per view. The election configuration, observed,
 * gives the description. A tap on an item asks the view model to add its sub-town and subscribe to
 * it, then tells the listener, which pops this screen.
 */
package com.e_i.presse.view.election;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomToolbar;

/**
 * Lists the sub-towns (polling places) of one town; a tap on one not yet chosen subscribes to it.
 */
public class ElectionSubTownFragment extends FragmentBase<ElectionSubTownFragment.Listener>
        implements ElectionSubTownAdapter.Listener, CustomToolbar.Listener {

    public interface Listener extends FragmentBaseListener {
        void userHasSubscribedToSubTown();
    }

    /** Read when the view model is first created. */
    public ElectionTown electionTown;

    private ElectionSubTownFragmentViewModel viewModel;
    private ElectionSubTownAdapter adapter;
    private CustomToolbar toolbar;
    private TextView descriptionTextView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_election_sub_town_layout;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = view.findViewById(R.id.custom_toolbar);
        toolbar.setListener(this);
        descriptionTextView = view.findViewById(R.id.tv_description);
        adapter = new ElectionSubTownAdapter(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The factory runs only when no view model is stored for this fragment; a later view
        // reuses the existing one, with the town it got.
        viewModel = new ViewModelProvider(this, new ElectionSubTownFragmentViewModel.Factory(BaseApplication.getApplication(), electionTown))
                .get(ElectionSubTownFragmentViewModel.class);
        // Without a town, no label is set on the toolbar.
        if (viewModel.getElectionTown() != null) {
            toolbar.setLabelText(viewModel.getElectionTown().toStringWithNameFirst());
        }
        // The items are a plain value, not observed, so the list is filled once per view.
        adapter.submitList(viewModel.getTownShipList());
        viewModel.getElectionConfigurationLiveData().observe(getViewLifecycleOwner(), configuration -> {
            // A configuration without a sub-town description leaves the text view as the layout
            // set it.
            if (configuration != null && configuration.getSubTownDescription() != null) {
                descriptionTextView.setText(configuration.getSubTownDescription());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dropped because the fragment can outlive its view.
        toolbar.setListener(null);
        toolbar = null;
        descriptionTextView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnTownship(ElectionSubTownFragmentViewModel.SubTownItem township) {
        // The subscription starts before the listener pops this screen and, with it, its view
        // model.
        viewModel.addAndSubscribeTown(township.electionSubTown);
        if (listener != null) {
            listener.userHasSubscribedToSubTown();
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void userHasClickedOnToolbar() {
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
}
