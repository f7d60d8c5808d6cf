/*
 * Holds the election configuration, taken once from the global configuration, and relays the
 * repository's subscription list. Town searches feed a single mediator whose source is the latest
 * search. unsubscribe rebuilds the subscription list without one entry, then passes it to
 * analytics, the repository and BatchHelper. Factory builds the view model from the application's
 * repositories.
 */
package com.e_i.presse.view.election;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.ElectionTownList;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.BatchHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The election alert settings: the subscribed towns, a search of the towns that can be followed,
 * and unsubscription.
 */
class ElectionSettingsFragmentViewModel extends ViewModel {

    private final ElectionRepository electionRepository;
    private final MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<ResourceBase<ElectionTownList>> townSearchLiveData = new MediatorLiveData<>();
    /**
     * The search attached to townSearchLiveData, removed when a new search starts.
     */
    private LiveData<ResourceBase<ElectionTownList>> currentSearch;

    ElectionSettingsFragmentViewModel(ElectionRepository electionRepository, GlobalConfigurationRepository globalConfigurationRepository) {
        this.electionRepository = electionRepository;
        LiveData<ResourceBase<GlobalConfiguration>> source = globalConfigurationRepository.getLiveData();
        // Only the first final resource is used, and the source is then removed. A failure sets
        // nothing, so observers get no value; a success still sets null when
        // getElectionConfiguration returns null.
        electionConfigurationLiveData.addSource(source, resourceBase -> {
            if (resourceBase != null && resourceBase.isFinal()) {
                electionConfigurationLiveData.removeSource(source);
                if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                    electionConfigurationLiveData.setValue(resourceBase.getData().getElectionConfiguration());
                }
            }
        });
    }

    LiveData<ElectionConfiguration> getElectionConfiguration() {
        return electionConfigurationLiveData;
    }

    LiveData<List<ElectionSubscription>> getSubscriptionList() {
        return electionRepository.getSubscriptionList();
    }

    LiveData<ResourceBase<ElectionTownList>> getTownSearch() {
        return townSearchLiveData;
    }

    /** Only the latest search feeds the results. */
    void searchTowns(String name) {
        // Without this removal, an older request answering late would overwrite the newer results.
        if (currentSearch != null) {
            townSearchLiveData.removeSource(currentSearch);
        }
        // Until the configuration has a value, the search goes out with an empty key.
        ElectionConfiguration configuration = electionConfigurationLiveData.getValue();
        final LiveData<ResourceBase<ElectionTownList>> search =
                electionRepository.getSearchedTowns(configuration != null ? configuration.getKey() : "", name);
        currentSearch = search;
        // Every state of the search is relayed, loading ones included; the fragment keeps only the
        // final ones.
        townSearchLiveData.addSource(search, townSearchLiveData::setValue);
    }

    /** The unsubscription is sent before the list is saved, the delta being computed from the stored list. */
    void unsubscribe(int position) {
        // The bounds check drops a row position that no longer fits the stored list.
        List<ElectionSubscription> stored = electionRepository.getSubscriptionListValue();
        if (stored == null || position < 0 || position >= stored.size()) {
            return;
        }
        // A copy is edited, so the stored list stays unchanged until saveCityList. Example: with
        // [A, B, C] stored, position 1 removes B; B is unsubscribed, then [A, C] is registered and
        // saved.
        List<ElectionSubscription> subscriptions = new ArrayList<>(stored);
        ElectionSubscription removed = subscriptions.remove(position);
        AnalyticsHelper.INSTANCE.tagClickOnRemoveTown(removed.getName(), removed.getElectionKey());
        electionRepository.updateSubscription(removed, false);
        BatchHelper.INSTANCE.registerElectionChannels(subscriptions, true);
        electionRepository.saveCityList(subscriptions);
    }

    void tagScreen() {
        ElectionConfiguration configuration = electionConfigurationLiveData.getValue();
        // A null key is tagged while no configuration is loaded.
        AnalyticsHelper.INSTANCE.tagElectionSettingsScreen(configuration != null ? configuration.getKey() : null);
    }

    /**
     * create ignores modelClass and always returns this view model; the fragment asks only for
     * this class.
     */
    static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final BaseApplication application;

        Factory(BaseApplication application) {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ElectionSettingsFragmentViewModel(application.getElectionRepository(), application.getGlobalConfigurationRepository());
        }
    }
}
