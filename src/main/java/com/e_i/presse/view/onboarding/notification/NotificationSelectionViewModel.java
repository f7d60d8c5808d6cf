/*
 * Loads editorial notification models and Batch topics once per instance and exposes them as
 * LiveData of NotificationModelSelected carrying subscription state. refresh follows the
 * repository's notification-model LiveData until a final result. It posts the primary model on its
 * own, lists the other models, and sends empty or failed results to the initial-load state
 * instead. Batch topics are read directly from BatchHelper and marked selected when
 * BatchChannelsRepository lists them. Factory takes both repositories from BaseApplication because
 * the constructor is private.
 */
package com.e_i.presse.view.onboarding.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.helpers.notification.BatchHelper;
import com.e_i.presse.repository.BatchChannelsRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.view.notification.NotificationModelSelected;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
    View Model for notifications
 */
public class NotificationSelectionViewModel extends ViewModel {

    private MediatorLiveData<List<NotificationModelSelected>> notificationModelList;
    private MediatorLiveData<List<NotificationModelSelected>> batchChannelList;
    private MutableLiveData<NotificationModelSelected> primaryNotificationSubscribed;
    private final MediatorLiveData<ResourceBase> initialLoadStateLiveData;
    private NotificationModelRepository notificationModelRepository;
    private BatchChannelsRepository batchChannelsRepository;


    /**
     * Required because ViewModelProvider cannot call the private constructor or supply its
     * repositories; create ignores modelClass and always builds this type.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final NotificationModelRepository notificationModelRepository;
        private final BatchChannelsRepository batchChannelsRepository;

        public Factory(@NonNull BaseApplication application) {
            notificationModelRepository = application.getNotificationModelRepository();
            batchChannelsRepository = application.getBatchChannelsRepository();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new NotificationSelectionViewModel(notificationModelRepository, batchChannelsRepository);
        }
    }

    private NotificationSelectionViewModel(NotificationModelRepository notificationModelRepository,
                                           BatchChannelsRepository batchChannelsRepository) {
        super();
        this.notificationModelRepository = notificationModelRepository;
        this.batchChannelsRepository = batchChannelsRepository;
        notificationModelList = new MediatorLiveData<>();
        batchChannelList = new MediatorLiveData<>();
        initialLoadStateLiveData = new MediatorLiveData<>();
        primaryNotificationSubscribed = new MutableLiveData<>();

        // Loading starts in the constructor, so it runs once per view model instance, and the
        // instance survives configuration changes; no public method reloads.
        refresh();
    }

    // ===== PROPERTIES ===== //

    public LiveData<List<NotificationModelSelected>> getNotificationModelList() {
        return notificationModelList;
    }

    public LiveData<List<NotificationModelSelected>> getBatchChannelList() {
        return batchChannelList;
    }

    public LiveData<NotificationModelSelected> getPrimaryNotificationSubscribed() {
        return primaryNotificationSubscribed;
    }

    public LiveData<ResourceBase> getInitialLoadState() {
        return initialLoadStateLiveData;
    }


    // ===== HELPERS ===== //
    private List<NotificationModelSelected> changeNotificationModelInObjectView(List<NotificationModel> items) {
        // Subscription state comes from contains on the repository's subscribed list, so it relies
        // on NotificationModel equality. Example: items [P primary, A, B] with A subscribed
        // returns [A selected, B] and posts P. With several primaries, postValue may deliver only
        // the last.
        List<NotificationModelSelected> notificationModelSelectedList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            List<NotificationModel> subscribedNotificationModels = notificationModelRepository.getSubscribedNotificationModelsValue();
            for (NotificationModel notificationModel : items) {
                NotificationModelSelected modelSelected = new NotificationModelSelected(notificationModel, subscribedNotificationModels != null && subscribedNotificationModels.contains(notificationModel));
                if (notificationModel.isPrimary()) {
                    // subscribed actually notification model
                    primaryNotificationSubscribed.postValue(modelSelected);
                } else {
                    notificationModelSelectedList.add(modelSelected);
                }
            }
        }
        return notificationModelSelectedList;
    }


    private void refresh() {
        final LiveData<ResourceBase<List<NotificationModel>>> liveData = notificationModelRepository.getNotificationModels();
        // Loading is posted first so observers see it before any result posted from the source
        // callback.
        initialLoadStateLiveData.postValue(new ResourceLoading<>());
        notificationModelList.addSource(liveData, new Observer<ResourceBase<List<NotificationModel>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<NotificationModel>> sourceList) {
                if (sourceList != null) {
                    if (sourceList.isFinal()) {
                        // Detaching on the first final result means later emissions from the
                        // repository are ignored.
                        notificationModelList.removeSource(liveData);

                        if (sourceList.isSuccess()) {
                            // An empty result posts no-data and leaves notificationModelList
                            // without a value, so the fragment keeps its spinner and reports
                            // through the load state.
                            if (sourceList.getData() != null && sourceList.getData().size() > 0) {
                                notificationModelList.postValue(changeNotificationModelInObjectView(sourceList.getData()));
                            }
                            else {
                                initialLoadStateLiveData.postValue(new ResourceNoData<>());
                            }
                        }
                        else {
                            initialLoadStateLiveData.postValue(new ResourceNetworkError<>());
                        }
                    }
                }
            }
        });

        // Batch notification topics
        Map<String, String> batchTopics = BatchHelper.INSTANCE.getBatchChannelsInformation();
        // Topic order follows the map's keySet; topics whose value is null are skipped, and a null
        // subscribed list marks every topic unselected.
        List<String> subscribedBatchChannels = batchChannelsRepository.getChannels();
        List<NotificationModelSelected> batchNotificationModelList = new ArrayList<>();
        for (String topic: batchTopics.keySet()) {
            if (batchTopics.get(topic) != null) {
                boolean isSelected = subscribedBatchChannels != null && subscribedBatchChannels.contains(topic);
                batchNotificationModelList.add(new NotificationModelSelected(new NotificationModel(topic, batchTopics.get(topic), false), isSelected));
            }
        }

        // Posted without waiting for the network load, so Batch channels can appear before the
        // editorial list.
        batchChannelList.postValue(batchNotificationModelList);
    }
}
