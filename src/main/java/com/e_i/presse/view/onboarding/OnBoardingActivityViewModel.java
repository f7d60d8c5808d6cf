/*
 * Holds onboarding state shared by the activity and its fragments. On construction it subscribes
 * to the repository's homes LiveData. Once a resource is final, a successful non-null payload is
 * cached as the home list, and the loaded flag is posted true even on failure so the start button
 * can still enable. The selected home and subscribed notifications are not cached: each getter
 * reads the repository at call time. Instances come only through the nested Factory, which takes
 * both repositories from the application.
 */
package com.e_i.presse.view.onboarding;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;

import java.util.List;

class OnBoardingActivityViewModel extends ViewModel {
    private final MediatorLiveData<PagedList<City>> cityLiveData;
    private final LiveData<ResourceBase<List<HomeLayout>>> homeLayoutLiveData;
    /**
     * Stays null until a final successful resource with data arrives, and stays null on failure.
     * The activity treats null as having no front-page step.
     */
    private List<HomeLayout> frontPageLayoutList;
    private final MediatorLiveData<Boolean> isHomeListLoadedLiveData;
    private final NotificationModelRepository notificationModelRepository;
    private final ScreenLayoutRepository screenLayoutRepository;

    private OnBoardingActivityViewModel(ScreenLayoutRepository screenLayoutRepository, NotificationModelRepository notificationModelRepository) {
        this.screenLayoutRepository = screenLayoutRepository;
        this.notificationModelRepository = notificationModelRepository;
        cityLiveData = new MediatorLiveData<>();
        isHomeListLoadedLiveData = new MediatorLiveData<>();
        frontPageLayoutList = null;
        homeLayoutLiveData = screenLayoutRepository.getHomes();
        // MediatorLiveData observes this source only while it has active observers, so the home
        // list fills in only while something observes isHomeListLoaded, such as the intro
        // fragment.
        isHomeListLoadedLiveData.addSource(homeLayoutLiveData, resource -> {
            if (resource != null && resource.isFinal()) {
                if (resource.isSuccess() && resource.getData() != null) {
                    frontPageLayoutList = resource.getData();
                }
                // postValue allows the update from any thread, and it is posted whether the load
                // succeeded or not.
                isHomeListLoadedLiveData.postValue(true);
            }
        });
    }

    public LiveData<PagedList<City>> getCities() {
        return cityLiveData;
    }

    public List<HomeLayout> getHomeList() {
        return frontPageLayoutList;
    }

    public List<NotificationModel> getNotificationsSubscribed() {
        return notificationModelRepository.getSubscribedNotificationModelsValue();
    }

    public HomeLayout getSelectedHome() {
        return screenLayoutRepository.getSelectedHomeValue();
    }

    public LiveData<Boolean> isHomeListLoaded() {
        return isHomeListLoadedLiveData;
    }

    @Override
    public void onCleared() {
        // Detaches the repository LiveData so this cleared view model no longer receives its
        // updates.
        isHomeListLoadedLiveData.removeSource(homeLayoutLiveData);
        super.onCleared();
    }

    public void setSelectedHome(HomeLayout homeLayout) {
        // A null argument is ignored, so this method never stores null in the repository.
        if (homeLayout != null) {
            screenLayoutRepository.setSelectedHome(homeLayout);
        }
    }

    public void tagOnBoardingScreen() {
        AnalyticsHelper.INSTANCE.tagOnBoardingScreen();
    }

    /**
     * The repositories are read once when the factory is built. create ignores modelClass and
     * always builds this view model.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final NotificationModelRepository notificationModelRepository;
        private final ScreenLayoutRepository screenLayoutRepository;

        public Factory(@NonNull BaseApplication baseApplication) {
            screenLayoutRepository = baseApplication.getScreenLayoutRepository();
            notificationModelRepository = baseApplication.getNotificationModelRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new OnBoardingActivityViewModel(screenLayoutRepository, notificationModelRepository);
        }
    }
}
