/*
 * Backs the election results screen: it keeps the starting address and turns tapped links into
 * navigation results. At construction it listens to the global configuration repository until a
 * final resource arrives, then publishes that resource's election configuration if the load
 * succeeded. checkUrl sends a link, together with the latest election configuration, to the
 * navigation helper. It republishes the first non-null answer, wrapped in an Event, on the
 * urlChecker stream. The Factory takes both collaborators from the application, so the fragment
 * supplies only the url.
 */
package com.e_i.presse.view.election;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.DeepLinkResult;
import com.e_i.presse.helpers.NavigationHelper;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;

public class ElectionResultFragmentViewModel extends ViewModel {

    public String url;

    private NavigationHelper navigationHelper;
    private GlobalConfigurationRepository globalConfigurationRepository;

    /**
     * Emits wrapped link-analysis results; the fragment unwraps each Event before acting on it.
     */
    private MediatorLiveData<Event<DeepLinkResult>> urlChecker;
    private MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;

    public ElectionResultFragmentViewModel(GlobalConfigurationRepository globalConfigurationRepository, NavigationHelper navigationHelper, String url) {
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.navigationHelper = navigationHelper;
        this.url = url;

        this.urlChecker = new MediatorLiveData<>();
        this.electionConfigurationLiveData = new MediatorLiveData<>();

        handleElectionConfiguration();
    }

    /**
     * Removes its source after the first final resource, so later repository updates never reach
     * this view model. A final failure or empty data leaves the configuration without a value.
     */
    private void handleElectionConfiguration() {
        LiveData<ResourceBase<GlobalConfiguration>> electionConfigurationSource = globalConfigurationRepository.getLiveData();
        electionConfigurationLiveData.addSource(electionConfigurationSource, resourceBase -> {
            if (resourceBase != null && resourceBase.isFinal()) {
                electionConfigurationLiveData.removeSource(electionConfigurationSource);
                if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                    electionConfigurationLiveData.postValue(resourceBase.getData().getElectionConfiguration());
                }
            }
        });
    }

    public void checkUrl(String urlToCheck) {
        // If the configuration has not arrived yet, getValue returns null and the link is analyzed
        // without it.
        LiveData<DeepLinkResult<?>> data = navigationHelper.analyzeLink(urlToCheck, "", null, electionConfigurationLiveData.getValue());
        // Each call adds its own source and removes it after the first non-null result, so several
        // pending checks each deliver one result.
        urlChecker.addSource(data, deepLinkResult -> {
            if (deepLinkResult != null) {
                urlChecker.removeSource(data);
                urlChecker.postValue(new Event<>(deepLinkResult));
            }
        });
    }

    public LiveData<ElectionConfiguration> getElectionConfiguration() {
        return electionConfigurationLiveData;
    }

    public String getUrl() {
        return url;
    }

    public LiveData<Event<DeepLinkResult>> getUrlResult() {
        return urlChecker;
    }

    public void tagElectionResultScreen(){
        AnalyticsHelper.INSTANCE.tagElectionResultScreen();
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final NavigationHelper navigationHelper;

        private final String url;

        public Factory(BaseApplication application, String url) {
            this.url = url;
            globalConfigurationRepository = application.getGlobalConfigurationRepository();
            navigationHelper = application.getNavigationHelper();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored; this factory always builds this view model.
            return (T) new ElectionResultFragmentViewModel(globalConfigurationRepository, navigationHelper, url);
        }
    }
}
