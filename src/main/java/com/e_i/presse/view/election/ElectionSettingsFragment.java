/*
 * Builds the settings screen in onCreateView and wires its data in onViewCreated, from a view
 * model scoped to this fragment. Town results are copied into towns in the same order as the
 * labels in townAdapter, so a tapped row's position picks the town handed to the listener. A
 * search starts from the keyboard's search action or from the search button. Delete taps come back
 * by adapter position and go to the view model's unsubscribe. Toolbar back taps go to the
 * listener, and the screen asks for the tab bar to be hidden.
 */
package com.e_i.presse.view.election;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The election alert settings: the towns followed (each with a delete button) and a town search;
 * a town found leads to the choice of its sub-towns.
 */
public class ElectionSettingsFragment extends FragmentBase<ElectionSettingsFragment.Listener>
        implements ElectionSubscriptionAdapter.Listener, CustomToolbar.Listener {

    public interface Listener extends FragmentBaseListener {
        void userHasSelectedElectionTown(ElectionTown electionTown);
    }

    private ElectionSettingsFragmentViewModel viewModel;
    private ElectionSubscriptionAdapter subscriptionAdapter;
    private ArrayAdapter<String> townAdapter;
    /**
     * Kept in step with townAdapter: entry i of each is the same town, so a row position maps
     * straight to its town.
     */
    private final List<ElectionTown> towns = new ArrayList<>();
    private CustomToolbar toolbar;
    private TextView titleTextView;
    private TextView noSubscriptionTextView;
    private TextView noResultTextView;
    private EditText searchEditText;
    /**
     * A fragment field, kept while the view is destroyed and rebuilt on the back stack, so the
     * screen is tagged once per fragment instance.
     */
    private boolean screenTagged = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_election_settings_layout;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = view.findViewById(R.id.custom_toolbar);
        toolbar.setLabelText(R.string.election_settings_title);
        toolbar.setListener(this);
        titleTextView = view.findViewById(R.id.tv_title);
        noSubscriptionTextView = view.findViewById(R.id.tv_no_subscription);
        noResultTextView = view.findViewById(R.id.tv_no_result);

        // The adapter reports delete taps to this fragment through
        // userHasClickedOnDeleteCitySelected.
        subscriptionAdapter = new ElectionSubscriptionAdapter(this);
        RecyclerView subscriptions = view.findViewById(R.id.rv_subscriptions);
        subscriptions.setLayoutManager(new LinearLayoutManager(view.getContext()));
        subscriptions.setAdapter(subscriptionAdapter);

        // ArrayAdapter.clear and add need a growable list; with a fixed-size list they would
        // throw.
        townAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView townListView = view.findViewById(R.id.lv_towns);
        townListView.setAdapter(townAdapter);
        townListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Drops a tap whose position no longer has a town, since towns is emptied and refilled
            // together with the adapter.
            if (listener != null && position < towns.size()) {
                listener.userHasSelectedElectionTown(towns.get(position));
            }
        });

        searchEditText = view.findViewById(R.id.et_town_search);
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; any other action returns false and gets the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        view.findViewById(R.id.b_town_search).setOnClickListener(v -> search());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider keeps the view model for this fragment, so the configuration, the
        // search results and the current search outlive a view recreation.
        viewModel = new ViewModelProvider(this, new ElectionSettingsFragmentViewModel.Factory(BaseApplication.getApplication()))
                .get(ElectionSettingsFragmentViewModel.class);

        viewModel.getElectionConfiguration().observe(getViewLifecycleOwner(), configuration -> {
            if (configuration != null) {
                titleTextView.setText(configuration.getSettingsTitle());
            }
            // Tagging waits for the first configuration value so that tagScreen can read its key;
            // a configuration that never loads sends no tag.
            if (!screenTagged) {
                screenTagged = true;
                viewModel.tagScreen();
            }
        });
        viewModel.getSubscriptionList().observe(getViewLifecycleOwner(), list -> {
            // A null list clears the adapter and shows the no-subscription text, as an empty list
            // does. A copy is submitted, so the adapter never holds the repository's own list.
            subscriptionAdapter.submitList(list == null ? null : new ArrayList<>(list));
            noSubscriptionTextView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        });
        viewModel.getTownSearch().observe(getViewLifecycleOwner(), resource -> {
            // Loading states leave the previous results on screen.
            if (resource == null || !resource.isFinal()) {
                return;
            }
            towns.clear();
            // A failed search, or one without a list, empties the results and shows the no-result
            // text.
            if (resource.isSuccess() && resource.getData() != null && resource.getData().getList() != null) {
                towns.addAll(resource.getData().getList());
            }
            townAdapter.clear();
            for (ElectionTown town : towns) {
                townAdapter.add(town.toStringWithNameFirst());
            }
            noResultTextView.setVisibility(towns.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void search() {
        // Leading and trailing spaces are cut; blank text sends no search and leaves the keyboard
        // open.
        String text = searchEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(text)) {
            ViewUtils.hideKeyboard(getContext(), searchEditText);
            viewModel.searchTowns(text);
        }
    }

    @Override
    public void onDestroyView() {
        // The fragment outlives its view on the back stack, so the toolbar listener and the view
        // references are dropped here.
        toolbar.setListener(null);
        toolbar = null;
        titleTextView = null;
        noSubscriptionTextView = null;
        noResultTextView = null;
        searchEditText = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnDeleteCitySelected(int position) {
        // The view model checks the position against its stored list before removing anything.
        viewModel.unsubscribe(position);
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        // MainActivity reads this on each back-stack change to hide its tab bar.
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
