/*
 * Shows a searchable, paged list of cities and reports the chosen city to the hosting listener.
 * The view model is created in onActivityCreated and its city list is observed with the view's
 * lifecycle; each update hides the loading text and is submitted to the adapter created in
 * onCreateView. Each edit to the search field asks the view model for cities matching the
 * normalized text, and focusing the field shows the loading text. A tap looks the city up by
 * position in the current list, tags it, passes it on and hides the keyboard.
 */
package com.e_i.presse.view.citylist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.extensions.StringExtensionKt;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class CityMenuFragment extends FragmentBase<CityMenuFragment.Listener>
	implements CityMenuAdapterListener, CustomToolbar.Listener, View.OnFocusChangeListener, TextWatcher {
	
	public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
		void userHasClickedOnCity(City city);
	}
	
	private CityMenuFragmentViewModel viewModel;
	private CityMenuAdapter adapter;
	
	private RecyclerView recyclerView;
	private CustomToolbar customToolbar;
	private TextInputEditText editText;
	private CustomTextView loadingTextView;
	
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_city_menu_layout;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CityMenuFragmentViewModel.Factory citiesFragmentViewModelFactory = new CityMenuFragmentViewModel.Factory(BaseApplication.getApplication());
		// Created here rather than in onCreateView, so text changes that arrive before this point
		// are ignored by the null check in onTextChanged.
		viewModel = new ViewModelProvider(this, citiesFragmentViewModelFactory).get(CityMenuFragmentViewModel.class);
		
		// Let's observe the data from the ViewModel
		if (getViewLifecycleOwner() != null) {
			viewModel.getCitiesList().observe(getViewLifecycleOwner(), new Observer<ResourceBase<PagedList<City>>>() {
				@Override
				public void onChanged(@Nullable final ResourceBase<PagedList<City>> cities) {
					// The adapter is null once onDestroyView has run, so late values are skipped.
					if (cities != null && adapter != null) {
						loadingTextView.setVisibility(View.GONE);
						adapter.submitList(cities.getData());
					}
				}
			});
		}
		AnalyticsHelper.INSTANCE.tagCitiesScreen();
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			adapter = new CityMenuAdapter(this);
			loadingTextView = view.findViewById(R.id.loading_textview);
			recyclerView = view.findViewById(R.id.city_recyclerview);
			recyclerView.setAdapter(adapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		
			editText = view.findViewById(R.id.search_edittext);
			customToolbar = view.findViewById(R.id.search_custom_toolbar);
			customToolbar.setLabelText(getResources().getString(R.string.menu_label_towns_item));
			customToolbar.setListener(this);
			
			// The fragment is both text watcher and focus listener; both are removed again in
			// onDestroyView before the field is dropped.
			editText.addTextChangedListener(this);
			editText.setOnFocusChangeListener(this);
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		editText.removeTextChangedListener(this);
		editText.setOnFocusChangeListener(null);
		customToolbar.setListener(null);
		
		customToolbar = null;
		adapter = null;
		editText = null;
		recyclerView = null;
		loadingTextView = null;
		
		super.onDestroyView();
	}
	
	//region onFocusChangeListener implementation
	
	@Override
	public void onFocusChange(View view, boolean b) {
		if (loadingTextView != null) {
			// The loading text shows while the search field has focus and hides when it loses it,
			// and again whenever a new list arrives.
			loadingTextView.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}
	
	//endregion
	
	//region TextWatcher implementation
	
	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}
	
	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		if (viewModel != null) {
			// Every keystroke starts a new search, with the text first passed through _normalize.
			viewModel.getCitiesForSearch(StringExtensionKt._normalize(charSequence.toString()));
		}
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
	}
	
	//endregion
	
	//region CustomToolbar.Listener
	
	@Override
	public void userHasClickedOnBackButton() {
		if (listener != null) {
			listener.userHasClickedOnBackButton();
		}
	}
	
	@Override
	public void userHasClickedOnRightButton() {
		// Do nothing here
	}
	
	@Override
	public void userHasClickedOnToolbar() {
		if (recyclerView != null) {
			// A tap on the toolbar scrolls the list back to the first city.
			recyclerView.smoothScrollToPosition(0);
		}
	}
	
	//endregion
	
	//region CityMenuAdapterListener
	
	@Override
	public void userHasClickedOnElement(int position) {
		if (listener != null) {
			List<City> cities = null;
			// The city is read from the view model's current list rather than the adapter, using
			// the adapter position from the tap; an out-of-range position such as NO_POSITION
			// (-1), or a null placeholder, is ignored.
			if (viewModel != null && viewModel.getCitiesList().getValue() != null) {
				cities = viewModel.getCitiesList().getValue().getData();
			}
			if (cities != null && !cities.isEmpty() && position >= 0 && position < cities.size()) {
				City city = cities.get(position);
				if (city != null) {
					viewModel.tagCityClick(city);
					listener.userHasClickedOnCity(city);
				}
			}
			// The keyboard is hidden after every tap while a listener is attached, even when no
			// city was found.
			ViewUtils.INSTANCE.hideKeyboard(getActivity(), editText);
		}
	}
	
	//endregion
}
