/*
 * Prepares the sub-towns of one election town for display and subscribes the user to a chosen
 * sub-town. The constructor starts listening for the global configuration. It then converts the
 * town's sub-towns into SubTownItem values, marking each one selected when the repository's
 * current subscriptions already contain its key. Once loaded, the election configuration is kept
 * in a field so that addAndSubscribeTown can stamp new subscriptions with its key.
 * addAndSubscribeTown then updates the repository, registers notification channels and saves the
 * city list.
 */
package com.e_i.presse.view.election;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.ElectionSubTown;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.BatchHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.utils.ElectionUtils;

import java.util.ArrayList;
import java.util.List;

class ElectionSubTownFragmentViewModel extends ViewModel {

    private ElectionRepository electionRepository;
    private GlobalConfigurationRepository globalConfigurationRepository;

    private ElectionTown electionTown;
    /**
     * Built only in the constructor, so selection flags are a snapshot and do not change after
     * addAndSubscribeTown.
     */
    private List<SubTownItem> subTownItemList;

    private MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;

    private ElectionConfiguration electionConfiguration;

    public ElectionSubTownFragmentViewModel(ElectionRepository electionRepository, GlobalConfigurationRepository globalConfigurationRepository, ElectionTown electionTown) {
        this.electionRepository = electionRepository;
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.electionTown = electionTown;
        this.subTownItemList = new ArrayList<>();
        this.electionConfigurationLiveData = new MediatorLiveData<>();

        handleElectionConfiguration();

        // A null town or an empty sub-town list leaves the empty list created above.
        if (electionTown != null && !electionTown.getSubTownList().isEmpty()) {
            subTownItemList = changeObjectToViewObject(electionTown.getSubTownList());
        }
    }

    private List<SubTownItem> changeObjectToViewObject(List<ElectionSubTown> subTownList) {
        List<SubTownItem> subTownItems = new ArrayList<>();
        // Subscriptions are read once per conversion, and each sub-town is checked against the
        // same list.
        List<ElectionSubscription> electionSubscriptionList = electionRepository.getSubscriptionListValue();

        if (subTownList != null && !subTownList.isEmpty()) {
            for (ElectionSubTown electionSubTown : subTownList) {
                if (electionSubTown != null) {
                    // Null sub-towns are dropped. A sub-town whose key is already subscribed
                    // becomes selected, so the adapter gives its row no click handler.
                    subTownItems.add(new SubTownItem(electionSubTown, ElectionUtils.INSTANCE.subscriptionListContainsKey(electionSubscriptionList, electionSubTown.getKey())));
                }
            }
        }

        return subTownItems;
    }

    private void handleElectionConfiguration() {
        LiveData<ResourceBase<GlobalConfiguration>> electionConfigurationSource = globalConfigurationRepository.getLiveData();
        electionConfigurationLiveData.addSource(electionConfigurationSource, resourceBase -> {
            if (resourceBase != null && resourceBase.isFinal()) {
                electionConfigurationLiveData.removeSource(electionConfigurationSource);

                if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                    // Kept in a field as well as posted, so addAndSubscribeTown can read it
                    // directly without observing.
                    this.electionConfiguration = resourceBase.getData().getElectionConfiguration();
                    electionConfigurationLiveData.postValue(resourceBase.getData().getElectionConfiguration());
                }
            }
        });
    }

    public void addAndSubscribeTown(final ElectionSubTown electionSubTown) {
        // Built from the sub-town's key, name and targets. Before the configuration has loaded, or
        // if it failed, the election key is an empty string.
        ElectionSubscription electionSubscription = new ElectionSubscription(electionSubTown.getKey(), electionSubTown.getName(),
                electionConfiguration != null ? electionConfiguration.getKey() : "", electionSubTown.getTargets());

        List<ElectionSubscription> electionSubscriptionList = electionRepository.getSubscriptionListValue();
        // If the repository returns no list, nothing is tagged, updated, registered or saved.
        if (electionSubscriptionList != null) {

            // Duplicates are detected with ElectionSubscription.equals. An existing subscription
            // is not added again, but the tag, update, channel registration and save below still
            // run.
            if (!electionSubscriptionList.contains(electionSubscription)) {
                electionSubscriptionList.add(electionSubscription);
            }

            AnalyticsHelper.INSTANCE.tagClickOnAddTown(electionSubscription.getName(), electionSubscription.getElectionKey());
            electionRepository.updateSubscription(electionSubscription, true);

            // Channels are registered for the whole list, then the same list is saved, so both
            // reflect the new subscription.
            BatchHelper.INSTANCE.registerElectionChannels(electionSubscriptionList, true);
            electionRepository.saveCityList(electionSubscriptionList);
        }
    }

    public MediatorLiveData<ElectionConfiguration> getElectionConfigurationLiveData() {
        return electionConfigurationLiveData;
    }

    public ElectionTown getElectionTown() {
        return electionTown;
    }

    public List<SubTownItem> getTownShipList() {
        return this.subTownItemList;
    }

    /**
     * Pairs a sub-town with whether it was already subscribed when the list was built; the adapter
     * reads both fields directly.
     */
    public static class SubTownItem {
        ElectionSubTown electionSubTown;
        boolean isSelected = false;

        public SubTownItem(ElectionSubTown electionSubTown, boolean isSelected) {
            this.electionSubTown = electionSubTown;
            this.isSelected = isSelected;
        }

        /**
         * A non-SubTownItem falls back to Object.equals. Two items are equal when their sub-towns
         * are equal and their selection flags match.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (!(obj instanceof SubTownItem)) {
                return super.equals(obj);
            } else {
                return this.electionSubTown.equals(((SubTownItem)obj).electionSubTown) && isSelected == ((SubTownItem)obj).isSelected;
            }
        }
    }

    /**
     * create ignores the requested class and always builds this view model with the town given
     * here.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ElectionRepository electionRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final ElectionTown electionTown;

        public Factory(BaseApplication application, ElectionTown electionTown) {
            this.electionTown = electionTown;
            electionRepository = application.getElectionRepository();
            globalConfigurationRepository = application.getGlobalConfigurationRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ElectionSubTownFragmentViewModel(electionRepository, globalConfigurationRepository, electionTown);
        }
    }
}
