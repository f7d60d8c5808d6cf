/*
 * Holds the state behind the horizontal menu screen and builds the menu list the screen observes.
 * refreshMenu asks the menu repository for the menu of the currently selected home. It relays each
 * emitted resource into one mediator, keeping only items whose date window contains the current
 * time, and keeps the resource's success, error or loading state. It also records the raw item
 * count, which bounds the positions setLastPosition accepts. The other methods read the current
 * user and selected home, decide whether ads and the subscribe button show, and forward click and
 * swipe events to the home analytics helper. The nested Factory takes the repositories from the
 * application object.
 */
package com.e_i.presse.view.horizontalmenu;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.MenuRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.UserRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MenuContentFragmentViewModel extends ViewModel {
    private final MenuRepository menuRepository;
    private final ScreenLayoutRepository screenLayoutRepository;
    private final GlobalConfigurationRepository globalConfigurationRepository;
    private final UserRepository userRepository;
    private final UserCapabilitiesHelper userCapabilitiesHelper;
    /**
     * Single observable output of refreshMenu; it exists from construction, so observers can
     * attach before any refresh has run.
     */
    private final MediatorLiveData<ResourceBase<List<MenuBase>>> menuLiveData;
    private int lastPosition;
    /**
     * Stores one more than the raw item count last received, so it is an exclusive upper bound for
     * lastPosition; it starts at 1, which allows only position 0.
     */
    private int menuSize;

    private MenuContentFragmentViewModel(MenuRepository menuRepository,
                                         ScreenLayoutRepository screenLayoutRepository,
                                         GlobalConfigurationRepository globalConfigurationRepository,
                                         UserRepository userRepository,
                                         UserCapabilitiesHelper userCapabilitiesHelper) {
        this.menuRepository = menuRepository;
        this.screenLayoutRepository = screenLayoutRepository;
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.userRepository = userRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        menuLiveData = new MediatorLiveData<>();
        setMenuSize(0);
        lastPosition = 0;
    }

    /**
     * Adds one to the count, so a menu of 5 items allows positions 0 to 5 in setLastPosition.
     */
    private void setMenuSize(int size) {
        menuSize = (size + 1);
    }

    public LiveData<User> getCurrentUserLiveData() {
        return userRepository.getCurrentUser();
    }

    public User getCurrentUserValue() {
        return userRepository.getCurrentUserValue();
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public LiveData<ResourceBase<List<MenuBase>>> getMenu() {
        return menuLiveData;
    }

    public LiveData<HomeLayout> getSelectedHomeLiveDate() {
        return screenLayoutRepository.getSelectedHome();
    }

    /**
     * Each call attaches a new repository source to the mediator, reading the selected home at
     * call time. Several sources can feed the mediator at once if this is called again before an
     * earlier source has emitted a final resource.
     */
    public void refreshMenu() {
        final LiveData<ResourceBase<List<MenuBase>>> menuLiveData1 = this.menuRepository.getHorizontalMenu(
                this.screenLayoutRepository.getSelectedHomeValue());
        this.menuLiveData.addSource(
                menuLiveData1,
                resource -> {
                    if (resource != null) {
                        // Once the repository marks a resource as final, the source is detached so
                        // later emissions from it are ignored; the current resource is still
                        // processed below.
                        if (resource.isFinal()) {
                            this.menuLiveData.removeSource(menuLiveData1);
                        }
                        // Built for every non-null resource, so null or empty data yields an empty
                        // list rather than null in the posted resource.
                        final List<MenuBase> menuListWithoutOutDatedItems = new ArrayList<>();
                        if (resource.getData() != null) {
                            if (resource.getData().size() > 0) {
                                for (MenuBase menuBase : resource.getData()) {
                                    final Date today = new Date();
                                    // A null start or end date leaves that side open. Both
                                    // comparisons are strict. With a start of yesterday and an end
                                    // of tomorrow the item is kept; with an end of yesterday it is
                                    // dropped.
                                    if (
                                            (menuBase.getStartDate() == null ||
                                                    menuBase.getStartDate().before(today))
                                                    && (menuBase.getEndDate() == null ||
                                                    menuBase.getEndDate().after(today))
                                    ) {
                                        menuListWithoutOutDatedItems.add(menuBase);
                                    }
                                }
                                // Uses the unfiltered size, so items dropped by the date check
                                // still count toward the position bound. An empty list skips this
                                // line and leaves the previous bound in place.
                                setMenuSize(resource.getData().size());
                            }
                        }
                        // Rewraps the filtered list in the same state as the incoming resource, so
                        // observers see loading, success or error exactly as the repository
                        // reported them.
                        final ResourceBase<List<MenuBase>> tmp;
                        if (resource.isSuccess()) {
                            tmp = new ResourceSuccess<>(menuListWithoutOutDatedItems);
                        } else if (resource.isError()) {
                            // The cast relies on isError() being true only for ResourceError
                            // instances; the message and return code are carried over unchanged.
                            final ResourceError<List<MenuBase>> errorResource =
                                    (ResourceError<List<MenuBase>>) resource;
                            tmp = new ResourceError<>(errorResource.message,
                                    errorResource.returnCode,
                                    menuListWithoutOutDatedItems);
                        } else {
                            tmp = new ResourceLoading<>(menuListWithoutOutDatedItems);
                        }
                        // postValue hands the value to the main thread asynchronously. If several
                        // values are posted before it runs, only the last one reaches observers.
                        this.menuLiveData.postValue(tmp);
                    }
                });
    }

    /**
     * Out-of-range values are ignored silently, leaving the previous position. With a 3-item menu,
     * menuSize is 4, so 3 is accepted and 4 or -1 are not.
     */
    public void setLastPosition(int lastPosition) {
        if (lastPosition >= 0 && lastPosition < menuSize) {
            this.lastPosition = lastPosition;
        }
    }

    /**
     * Ads show only if the user capabilities allow them and either no global configuration is
     * loaded yet or its native ad switch is on.
     */
    public boolean shouldAdsBeDisplayed() {
        return (this.globalConfigurationRepository.getValue() == null ||
                this.globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn()) &&
                this.userCapabilitiesHelper.shouldAdsBeDisplayed();
    }

    /**
     * @return un LiveData<Boolean> contenant le flag pour savoir si le bouton s'abonner doit être affiché
     */
    public LiveData<Boolean> shouldSubscribeButtonBeDisplayed() {
        return userCapabilitiesHelper.getPromoteInAppButtonLiveData();
    }

    public void tagClick(@NonNull String destinationScreenLabel,
                         @NonNull String destinationScreenUrl,
                         @NonNull String sourceScreenUrl) {
        AnalyticsHelper.Home.INSTANCE.tagHorizontalMenuClick(destinationScreenLabel,
                destinationScreenUrl,
                sourceScreenUrl);
    }

    public void tagClickOnConnectionButton() {
        AnalyticsHelper.Home.INSTANCE.tagAppBarConnectButton();
    }

    public void tagClickOnCustomerAreaButton() {
        AnalyticsHelper.Home.INSTANCE.tagAppBarCustomerAreaButton();
    }

    public void tagClickOnSubscribeButton(String buttonLabel, String sourceUrl) {
        AnalyticsHelper.Home.INSTANCE.tagSubscribeButtonClickOnHomeScreen(buttonLabel, sourceUrl);
    }

    public void tagSwipe(@NonNull String destinationScreenLabel,
                         @NonNull String destinationScreenUrl,
                         @NonNull String sourceScreenUrl) {
        AnalyticsHelper.Home.INSTANCE.tagSwipeToMenu(destinationScreenLabel,
                destinationScreenUrl,
                sourceScreenUrl);
    }

    /**
     * Collects the dependencies once from the application so every ViewModel it creates shares the
     * same repository instances.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final MenuRepository menuRepository;
        private final ScreenLayoutRepository screenLayoutRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final SkinRepository skinRepository;
        private final UserRepository userRepository;
        private final UserCapabilitiesHelper userCapabilitiesHelper;

        public Factory(@NonNull BaseApplication application) {
            this.menuRepository = application.getMenuRepository();
            this.screenLayoutRepository = application.getScreenLayoutRepository();
            this.globalConfigurationRepository = application.getGlobalConfigurationRepository();
            this.skinRepository = application.getSkinRepository();
            this.userRepository = application.getUserRepository();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
        }

        /**
         * Ignores modelClass and always builds this ViewModel, so the factory must only be used
         * for MenuContentFragmentViewModel.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new MenuContentFragmentViewModel(
                    this.menuRepository,
                    this.screenLayoutRepository,
                    this.globalConfigurationRepository,
                    this.userRepository,
                    this.userCapabilitiesHelper
            );
        }
    }

}
