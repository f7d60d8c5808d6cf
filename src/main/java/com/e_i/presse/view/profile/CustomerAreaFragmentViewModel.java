/*
 * Wraps two repository calls for the customer-area screen in MediatorLiveData that the fragment
 * observes. loadMenu, run by the constructor and callable again, follows the web menu request.
 * Each of its states goes out on initialLoadState wrapped in an Event, and a final success is
 * flattened into rows on menuListLiveData. logoutUser relays every state of the logout request on
 * logoutLiveData. Each source is detached once it reaches a final state, so a finished request no
 * longer feeds its mediator.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.businessmodel.menu.WebMenuGroup;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.WebMenuRepository;
import com.e_i.presse.webservice.menu.WebMenuDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the customer-area web menu (one row a menu entry, its sub-entries after it) and logs the
 * user out.
 */
public class CustomerAreaFragmentViewModel extends ViewModel {

    /** The code of the customer-area menu among the web menus (gweb/menu). */
    static final String CUSTOMER_AREA_MENU_CODE = "customerarea";

    private final WebMenuRepository webMenuRepository;
    private final UserRepository userRepository;
    /**
     * Set only on a final success; a failure leaves any earlier rows in place.
     */
    private final MediatorLiveData<List<CustomerAreaItem>> menuListLiveData = new MediatorLiveData<>();
    /**
     * Every non-null state of the menu request, final or not, is posted here wrapped in an Event.
     */
    private final MediatorLiveData<Event<ResourceBase>> initialLoadState = new MediatorLiveData<>();
    private final MediatorLiveData<ResourceBase> logoutLiveData = new MediatorLiveData<>();

    private CustomerAreaFragmentViewModel(WebMenuRepository webMenuRepository, UserRepository userRepository) {
        this.webMenuRepository = webMenuRepository;
        this.userRepository = userRepository;
        // The menu starts loading as soon as the factory builds the view model.
        loadMenu();
    }

    public void loadMenu() {
        final LiveData<ResourceBase<WebMenuDto>> source = webMenuRepository.getWebMenus(Collections.singletonList(CUSTOMER_AREA_MENU_CODE));
        // The source is added to menuListLiveData even though it also feeds initialLoadState. A
        // mediator runs its sources only while it is observed, so initialLoadState gets no states
        // unless menuListLiveData has an active observer.
        menuListLiveData.addSource(source, resource -> {
            if (resource == null) {
                return;
            }
            initialLoadState.setValue(new Event<>(resource));
            if (resource.isFinal()) {
                // The source is detached on its final state; calling loadMenu again attaches a
                // fresh one.
                menuListLiveData.removeSource(source);
                if (resource.isSuccess() && resource.getData() != null) {
                    menuListLiveData.setValue(toItems(resource.getData()));
                }
            }
        });
    }

    /**
     * Flattens the groups into rows in display order: each menu, then its sub-menus right after
     * it. Example: a group with menu A (sub-menus A1 and A2) and menu B gives A, A1, A2, B, and
     * only A1 and A2 are flagged as sub-menus. Sub-menus of sub-menus are not walked.
     */
    private static List<CustomerAreaItem> toItems(List<WebMenuGroup> groups) {
        List<CustomerAreaItem> items = new ArrayList<>();
        for (WebMenuGroup group : groups) {
            for (WebMenu menu : group.getMenus()) {
                items.add(new CustomerAreaItem(menu, false));
                if (menu.getSubMenuList() != null) {
                    for (WebMenu subMenu : menu.getSubMenuList()) {
                        items.add(new CustomerAreaItem(subMenu, true));
                    }
                }
            }
        }
        return items;
    }

    public void logoutUser() {
        final LiveData<ResourceBase<String>> source = userRepository.logoutUser();
        // Unlike the menu rows, every state reaches the caller, the final one included; removing
        // the source first does not stop that last post.
        logoutLiveData.addSource(source, resource -> {
            if (resource != null) {
                if (resource.isFinal()) {
                    logoutLiveData.removeSource(source);
                }
                logoutLiveData.setValue(resource);
            }
        });
    }

    public LiveData<List<CustomerAreaItem>> getMenuListLiveData() {
        return menuListLiveData;
    }

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadState;
    }

    public LiveData<ResourceBase> getLogout() {
        return logoutLiveData;
    }

    /** One menu row; a sub-entry is shown indented under its parent. */
    public static class CustomerAreaItem {
        public final WebMenu menu;
        public final boolean isSubMenu;

        public CustomerAreaItem(WebMenu menu, boolean isSubMenu) {
            this.menu = menu;
            this.isSubMenu = isSubMenu;
        }
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final BaseApplication application;

        public Factory(BaseApplication application) {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored. Each call builds a new CustomerAreaFragmentViewModel, which
            // starts a menu load.
            return (T) new CustomerAreaFragmentViewModel(application.getWebMenuRepository(), application.getUserRepository());
        }
    }
}
