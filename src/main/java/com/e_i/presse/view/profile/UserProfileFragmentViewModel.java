/*
 * Backs the user profile screen by exposing read-only LiveData for the form mode, terms text, user
 * data, town list, form submission, logout, password change and stored password. Each action
 * method asks a repository for a fresh LiveData and attaches it as a source of one of the
 * MediatorLiveData fields. Every value is forwarded with postValue, and the source is detached
 * once the resource reports itself final, so a request stops feeding the screen after its last
 * state. updateForm sends one user-data request to three mediators at once, each keeping its own
 * part of the result. Instances come only from the nested Factory, which takes the repositories
 * from the application object.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.TownRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.user.customerArea.UserDataDto;

import java.util.List;

class UserProfileFragmentViewModel extends ViewModel {

    /**
     * Receives only the form mode from a final, successful user-data load with non-null data;
     * loading and failed states never reach it.
     */
    private final @NonNull MediatorLiveData<Integer> formModeLiveData;
    /**
     * Fed the same way as the form mode, but with the terms text (getCgu) of the loaded user data.
     */
    private final @NonNull MediatorLiveData<String> conditionsAndTermsLiveData;
    /**
     * Unlike the form-mode and terms mediators, this one forwards every state of the user-data
     * load, including intermediate and failed ones.
     */
    private final @NonNull MediatorLiveData<ResourceBase<UserDataDto>> userLiveData;
    private final @NonNull MediatorLiveData<List<Town>> frenchTownsLiveData;
    private final @NonNull MediatorLiveData<Event<ResourceBase<String>>> formSubmissionLiveData;
    private final @NonNull MediatorLiveData<ResourceBase<String>> logoutLiveData;
    private final @NonNull MediatorLiveData<ResourceBase<String>> passwordChangeLiveData;
    /**
     * A plain LiveData rather than a mediator: the repository's own LiveData is passed through
     * unchanged.
     */
    private final @NonNull LiveData<String> userPasswordLiveData;

    private final @NonNull UserRepository userRepository;
    private final @NonNull TownRepository townRepository;
    private final @NonNull ReadLaterHelper readLaterHelper;

    /**
     * Private, so only Factory can build the view model.
     */
    private UserProfileFragmentViewModel(@NonNull UserRepository userRepository,
                                         @NonNull TownRepository townRepository,
                                         @NonNull ReadLaterHelper readLaterHelper) {

        this.userRepository = userRepository;
        this.townRepository = townRepository;
        this.readLaterHelper = readLaterHelper;
        formModeLiveData = new MediatorLiveData<>();
        conditionsAndTermsLiveData = new MediatorLiveData<>();
        userLiveData = new MediatorLiveData<>();
        frenchTownsLiveData = new MediatorLiveData<>();
        formSubmissionLiveData = new MediatorLiveData<>();
        logoutLiveData = new MediatorLiveData<>();
        passwordChangeLiveData = new MediatorLiveData<>();

        // Fetched once at construction, so every observer of getUserPassword shares this one
        // repository LiveData for the view model's life.
        userPasswordLiveData = userRepository.getUserPassword();
    }

    public LiveData<String> getConditionsAndTerms() {
        return conditionsAndTermsLiveData;
    }

    public LiveData<Integer> getFormMode() {
        return formModeLiveData;
    }

    public LiveData<Event<ResourceBase<String>>> getFormSubmission() {
        return formSubmissionLiveData;
    }

    public LiveData<List<Town>> getFrenchTowns() {
        return frenchTownsLiveData;
    }

    public LiveData<ResourceBase<String>> getLogout() {
        return logoutLiveData;
    }

    public LiveData<ResourceBase<String>> getPasswordChange() {
        return passwordChangeLiveData;
    }

    public LiveData<ResourceBase<UserDataDto>> getUser() {
        return userLiveData;
    }

    public LiveData<String> getUserPassword() { return userPasswordLiveData; }

    /**
     * Each call starts a new logout request and adds its LiveData as one more source; earlier
     * sources stay attached until they reach a final state.
     */
    public void logoutUser() {
        LiveData<ResourceBase<String>> liveData = userRepository.logoutUser();
        logoutLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> stringResource) {
                if (stringResource != null) {
                    if (stringResource.isFinal()) {
                        // The source is removed before the final value is posted, so this last
                        // value still reaches observers and nothing arrives after it.
                        logoutLiveData.removeSource(liveData);
                    }
                    logoutLiveData.postValue(stringResource);
                }
            }
        });
    }

    /**
     * If either password is empty, no request is made and nothing is posted, so observers of
     * getPasswordChange get no signal for that call.
     */
    public void modifyUserPassword(String currentPassword, String newPassword) {
        if(!StringUtils.isEmpty(currentPassword) && !StringUtils.isEmpty(newPassword)) {
            LiveData<ResourceBase<String>> liveData = userRepository.modifyUsersPassword(
                    currentPassword, newPassword);
            passwordChangeLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> stringResource) {
                    if (stringResource != null) {
                        if (stringResource.isFinal()) {
                            passwordChangeLiveData.removeSource(liveData);
                        }
                        passwordChangeLiveData.postValue(stringResource);
                    }
                }
            });
        }
    }

    /**
     * Every state of the submission is wrapped in a new Event, so each posted value is a distinct
     * object even when its resource repeats.
     */
    public void submitUserData(User user,
                               String reminderOfPassword,
                               boolean sendMeTheNewsletter) {

        LiveData<ResourceBase<String>> liveData = userRepository.sendUserData(user,
                reminderOfPassword, sendMeTheNewsletter);

        formSubmissionLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> stringResource) {
                if (stringResource != null) {
                    if (stringResource.isFinal()) {
                        formSubmissionLiveData.removeSource(liveData);
                    }
                    formSubmissionLiveData.postValue(new Event<>(stringResource));
                }
            }
        });
    }

    /**
     * The three observers below each detach themselves independently on the final state; with a
     * successful final load holding data, all three get a value from that one request.
     */
    public void updateForm() {
        LiveData<ResourceBase<UserDataDto>> liveData = userRepository.getUserData();
        formModeLiveData.addSource(liveData, new Observer<ResourceBase<UserDataDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<UserDataDto> userDataDtoResource) {
                if (userDataDtoResource != null && userDataDtoResource.isFinal()) {
                    formModeLiveData.removeSource(liveData);

                    // A failed or empty final load leaves the previous form mode in place rather
                    // than posting null.
                    if (userDataDtoResource.isSuccess() && userDataDtoResource.getData() != null) {
                        formModeLiveData.postValue(userDataDtoResource.getData().getFormMode());
                    }
                }
            }
        });

        conditionsAndTermsLiveData.addSource(liveData, new Observer<ResourceBase<UserDataDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<UserDataDto> userDataDtoResource) {
                if (userDataDtoResource != null && userDataDtoResource.isFinal()) {
                    conditionsAndTermsLiveData.removeSource(liveData);

                    if (userDataDtoResource.isSuccess() && userDataDtoResource.getData() != null) {
                        conditionsAndTermsLiveData.postValue(userDataDtoResource.getData().getCgu());
                    }
                }
            }
        });

        userLiveData.addSource(liveData, new Observer<ResourceBase<UserDataDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<UserDataDto> userDataDtoResource) {
                if (userDataDtoResource != null) {
                    if (userDataDtoResource.isFinal()) {
                        userLiveData.removeSource(liveData);
                    }
                    userLiveData.postValue(userDataDtoResource);
                }
            }
        });
    }

    /**
     * An empty postcode is ignored and leaves the current list untouched; a non-empty one adds a
     * source that is dropped on its final state.
     */
    public void updateFrenchTowns(String postCode) {
        if (!StringUtils.isEmpty(postCode)) {
            final LiveData<ResourceBase<List<Town>>> source =
                    townRepository.getTownsByPostalCode(postCode);
            frenchTownsLiveData.addSource(source, new Observer<ResourceBase<List<Town>>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<List<Town>> listResource) {
                    if (listResource != null && listResource.isFinal()) {
                        frenchTownsLiveData.removeSource(source);


                        if (listResource.isSuccess() && listResource.getData() != null) {
                            frenchTownsLiveData.postValue(listResource.getData());
                        }
                        else {
                            // On failure or missing data, null is posted so the previous town list
                            // does not remain shown; for example, a failed lookup after a
                            // successful one replaces that town list with null.
                            frenchTownsLiveData.postValue(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the three dependencies once from the application object, so every view model this
     * factory creates shares the same instances.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final UserRepository userRepository;
        private final TownRepository townRepository;
        private final ReadLaterHelper readLaterHelper;

        public Factory(@NonNull BaseApplication applicationContext) {
            super();
            this.userRepository = applicationContext.getUserRepository();
            this.townRepository = applicationContext.getTownRepository();
            this.readLaterHelper = applicationContext.getReadLaterHelper();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelclass) {
            // Always builds this view model whatever class is requested; the unchecked cast relies
            // on the caller asking for this type.
            return (T) new UserProfileFragmentViewModel(userRepository, townRepository,
                    readLaterHelper);

        }
    }
}
