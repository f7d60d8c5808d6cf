/*
 * Merges the full city list and search results into one LiveData for the city menu. The
 * constructor attaches the repository's full list as the first source, and each search swaps the
 * current source for a new one. A source is detached once it reports a final resource, and only
 * successful resources with data are forwarded, so loading and error states never reach observers.
 */
package com.e_i.presse.view.citylist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.CityRepository;

class CityMenuFragmentViewModel extends ViewModel{
	private final CityRepository cityRepository;
	private final MediatorLiveData<ResourceBase<PagedList<City>>> cityLiveData;
	@Nullable
	private LiveData<ResourceBase<PagedList<City>>> searchLiveData;
	
	public static class Factory extends ViewModelProvider.NewInstanceFactory {
		private final CityRepository cityRepository;
		
		public Factory(@NonNull BaseApplication application) {
			cityRepository = application.getCityRepository();
		}
		
		@NonNull
		@Override
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// noinspection unchecked
			return (T)new CityMenuFragmentViewModel(cityRepository);
		}
	}
	
	private CityMenuFragmentViewModel(final CityRepository cr) {
		cityRepository = cr;
		cityLiveData = new MediatorLiveData<>();
		
		// The full list also becomes the current search source, so the first search detaches it
		// even if it has not finished.
		final LiveData<ResourceBase<PagedList<City>>> citiesListLiveData = cityRepository.getCities();
		cityLiveData.addSource(citiesListLiveData, value -> {
			if (value != null) {
			if (value.isFinal()) {
				cityLiveData.removeSource(citiesListLiveData);
			}
			if (value.isSuccess() && value.getData() != null) {
				cityLiveData.postValue(value);
			}
			}
		});
		searchLiveData = citiesListLiveData;
	}
	
	/**
	 * Each call adds its own source and detaches the previous search's source, so only the latest
	 * search stays attached until its resource is final.
	 */
	public void getCitiesForSearch(String searchedText) {
		final LiveData<ResourceBase<PagedList<City>>> citiesListLiveData = cityRepository.getCitiesForSearch(searchedText);
		if (searchLiveData != null) {
			cityLiveData.removeSource(searchLiveData);
		}
		searchLiveData = citiesListLiveData;
		cityLiveData.addSource(citiesListLiveData, new Observer<ResourceBase<PagedList<City>>>() {
			@Override
			public void onChanged(@Nullable ResourceBase<PagedList<City>> pagedListResource) {
				if (pagedListResource != null) {
					// Detaching inside the callback stops further updates from a finished search;
					// the final value itself is still forwarded when it is a success with data.
					if (pagedListResource.isFinal()) {
						cityLiveData.removeSource(citiesListLiveData);
					}
					if (pagedListResource.isSuccess() && pagedListResource.getData() != null) {
						cityLiveData.postValue(pagedListResource);
					}
				}
			}
		});
	}
	
	public LiveData<ResourceBase<PagedList<City>>> getCitiesList() {
		return cityLiveData;
	}
	
	public void tagCityClick(@NonNull City city) {
		// Only cities with at least one keyword are tagged, using the city name and the first
		// keyword's relative URL.
		if (!city.keywordList.isEmpty()) {
			AnalyticsHelper.Menu.INSTANCE.tagCitySearchCityClick(city.name, city.keywordList.get(0).getRelativeUrl());
		}
	}
}
