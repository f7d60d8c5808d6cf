/*
 * Drives the connection screen: login by email and password, Facebook or Google, account creation,
 * the password-reset email and restoration of in-app purchases. Each request method gets a
 * LiveData from a repository or helper, adds it as a source of one mediator, republishes each
 * resource it emits, and removes the source once the resource is final (or, for restoration, no
 * longer loading). Connection, creation and restoration results are wrapped in one-shot Events,
 * while reset results are published bare. Email and anonymity are written to UserRepository on
 * success, and the stored password is cleared when a request fails. Instances are built only
 * through the nested Factory, which takes its dependencies from the application.
 */
package com.e_i.presse.view.connection;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.extensions.LisaExtensionsKt;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.googlesignin.GoogleSignInHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.e_i.presse.webservice.user.accountcreation.CreateAccountDto;
import com.e_i.presse.webservice.user.connection.ConnectionDto;
import com.ei.utils.EiCookieManager;
import com.facebook.CallbackManager;

class ConnectionFragmentViewModel extends ViewModel {

    /**
     * Shared by all three connection methods; each call adds its own source, which stays attached
     * until it emits a final resource.
     */
    private final MediatorLiveData<Event<ResourceBase<ConnectionDto>>> userConnectionLiveData;
    private final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> inAppPurchaseRestorationLiveData;
    private final MediatorLiveData<String> termsAndConditionsLiveData;
    private final MediatorLiveData<Event<ResourceBase<CreateAccountDto>>> formSubmissionLiveData;
    private final MediatorLiveData<ResourceBase<String>> resetEmailLiveData;
    private final LiveData<String> userEmailLiveData;
    private final LiveData<String> userPasswordLiveData;
    private final BillingHelper billingHelper;
    private final UserRepository userRepository;
    private final PurchaseOrderRepository orderRepository;
    /**
     * Starts equal to fromInAppScreen and can be changed later through
     * setShouldDisplayAccountCreation.
     */
    private boolean shouldDisplayAccountCreation;
    private CallbackManager callbackManager;
    private GoogleSignInHelper googleSignInHelper;
    /**
     * Read only when connectUserWithGoogle starts its request, so the setter must be called before
     * that.
     */
    private boolean resetDevicesForGoogleConnection = false;

    /**
     * The method of the last connection started; null until one of the connect methods runs.
     */
    private ConnectionType connectionType;

    /**
     * Has no sources: only disconnectUserFromOtherDevice posts to it.
     */
    private final MutableLiveData<ConnectionType> deviceLimitLiveData;

    /**
     * Set only by connectUser; they stay empty for Facebook and Google logins.
     */
    private String email = "";
    private String password = "";
    private boolean fromInAppScreen;


    private ConnectionFragmentViewModel(@NonNull UserRepository userRepository, @NonNull BillingHelper billingHelper, @NonNull PurchaseOrderRepository orderRepository, boolean fromInAppScreen, GoogleSignInHelper googleSignInHelper) {

        this.userRepository = userRepository;
        this.billingHelper = billingHelper;
        this.orderRepository = orderRepository;
        this.googleSignInHelper = googleSignInHelper;

        this.userConnectionLiveData = new MediatorLiveData<>();
        this.termsAndConditionsLiveData = new MediatorLiveData<>();
        inAppPurchaseRestorationLiveData = new MediatorLiveData<>();
        formSubmissionLiveData = new MediatorLiveData<>();
        userEmailLiveData = userRepository.getUserEmail();
        userPasswordLiveData = userRepository.getUserPassword();
        resetEmailLiveData = new MediatorLiveData<>();
        deviceLimitLiveData = new MutableLiveData<>();
        this.fromInAppScreen = fromInAppScreen;
        shouldDisplayAccountCreation = fromInAppScreen;
        // getCallbackManager returns this one instance until onCleared nulls it.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Reads the source's current value instead of taking the emitted one as a parameter. A
     * non-null success stores the anonymity flag, an error, network error or no-data result clears
     * the stored password, and any other state, such as loading, is only republished. Removing the
     * source on a final resource means later emissions from that request are ignored.
     */
    private void handleConnectionCall(LiveData<ResourceBase<ConnectionDto>> resultDto, ConnectionType connectionType) {
        if (resultDto != null) {

            //Retrieve the current value of network request dto
            ResourceBase<ConnectionDto> dto = resultDto.getValue();

            if (dto != null) {
                if (dto.isFinal()) {
                    //If the network request is at its end we unsubscribe to network source, we don't want receive other values
                    userConnectionLiveData.removeSource(resultDto);
                }

                if (dto.isSuccess() && dto.getData() != null) {
                    //Store whether the connected user is anonymous
                    userRepository.setUserAnonymous(dto.getData().isAnonymous());
                } else if (dto.isError() || dto.isNetworkError() || dto.isNoData()) {
                    // Clear the stored password on failure
                    userRepository.setUserPassword(null);
                }

                //Post the value of network request incoming from dto to view model mediator live data
                //wrapped in a one time event
                userConnectionLiveData.postValue(new Event<>(dto));
            }
        }
    }

    /**
     * On each emission, handleConnectionCall runs first, then a non-anonymous success stores the
     * email. The password is kept only when the user has already validated the terms; for example,
     * a success with hasValidatedCgu false stores the email and a null password. The cookie flush
     * runs after every emission, loading states included.
     */
    public void connectUser(final String email, final String password, boolean hasValidatedCgu, boolean resetDevices) {

        //Initiate network request for user connection
        final LiveData<ResourceBase<ConnectionDto>> liveData = userRepository.connectUser(email, password, resetDevices, hasValidatedCgu);

        //Set the current connection type
        AnalyticsHelper.INSTANCE.tagRegularConnection();
        // Set before the source is added, so getConnectionType already reports this call when the
        // first result is observed.
        connectionType = ConnectionType.DEFAULT;
        // Kept in memory for getEmail and getPassword, independent of what the repository stores.
        this.email = email;
        this.password = password;

        //Add the mediator source for handling network request for user connection
        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> dto) {
                handleConnectionCall(liveData, ConnectionType.DEFAULT);
                if (dto != null &&
                        dto.isSuccess() &&
                        dto.getData() != null &&
                        !dto.getData().isAnonymous()) {
                    userRepository.setUserEmail(email);
                    if (dto.getData().getHasValidatedCgu()) {
                        userRepository.setUserPassword(password);
                    } else {
                        userRepository.setUserPassword(null);
                    }
                }
                LisaExtensionsKt._flush(EiCookieManager.INSTANCE);
            }
        });
    }

    /**
     * Apart from what handleConnectionCall stores, nothing is saved, and no analytics tag is sent
     * here; the fragment calls tagFacebookConnection separately.
     */
    public void connectUserWithFacebook(String facebookToken, boolean resetDevices) {
        final LiveData<ResourceBase<ConnectionDto>> liveData = userRepository.connectUserWithFacebookAccount(facebookToken, resetDevices);

        connectionType = ConnectionType.FACEBOOK;

        userConnectionLiveData.addSource(liveData, (Observer<ResourceBase<ConnectionDto>>) dto -> handleConnectionCall(liveData, ConnectionType.FACEBOOK));
    }

    public void connectUserWithGoogle(Intent data) {
        // The reset-devices choice comes from the field set by setResetDevicesForGoogleConnection,
        // not from a parameter.
        final LiveData<ResourceBase<ConnectionDto>> liveData = googleSignInHelper.connectUser(data, resetDevicesForGoogleConnection);
        connectionType = ConnectionType.GOOGLE;

        //Add the mediator source for handling network request for user connection
        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> dto) {
                handleConnectionCall(liveData, ConnectionType.GOOGLE);

            }
        });
    }

    /**
     * Starts no request; it only publishes the connection type for an observer to act on.
     */
    public void disconnectUserFromOtherDevice(ConnectionType connectionType) {
        deviceLimitLiveData.postValue(connectionType);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public LiveData<ConnectionType> getDeviceLimitLiveData() {
        return deviceLimitLiveData;
    }

    public String getEmail() {
        return this.email;
    }

    public LiveData<Event<ResourceBase<CreateAccountDto>>> getFormSubmission() {
        return formSubmissionLiveData;
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getInAppPurchaseRestoration() {
        return inAppPurchaseRestorationLiveData;
    }

    public String getPassword() {
        return this.password;
    }

    public LiveData<ResourceBase<String>> getResetEmailLiveData() {
        return resetEmailLiveData;
    }

    public LiveData<String> getTermsAndConditions() {
        return termsAndConditionsLiveData;
    }

    public LiveData<Event<ResourceBase<ConnectionDto>>> getUserConnection() {
        return userConnectionLiveData;
    }

    public LiveData<String> getUserEmail() {
        return userEmailLiveData;
    }

    public LiveData<String> getUserPassword() {
        return userPasswordLiveData;
    }

    /**
     * Returns null when the helper has no sign-in client, so callers must check the result before
     * launching it.
     */
    public Intent getsignInIntent() {
        return googleSignInHelper.getGoogleSignInClient() != null ? googleSignInHelper.getGoogleSignInClient().getSignInIntent() : null;
    }

    public boolean isFromInAppScreen() {
        return fromInAppScreen;
    }

    /**
     * Reads the repository's stored flag, which handleConnectionCall and a successful account
     * creation update.
     */
    public boolean isRealAccount() {
        return !userRepository.isUserAnonymous();
    }

    public void logOutOfFacebookIfConnected() {
        userRepository.disconnectUserFromFacebook();
    }

    @Override
    public void onCleared() {
        // After this, getCallbackManager returns null.
        if (callbackManager != null) {
            callbackManager = null;
        }
        super.onCleared();
    }

    public void restoreInAppPurchase() {
        // Retrieve purchase orders data
        final LiveData<ResourceBase<PurchaseOrderDto>> liveData = billingHelper.restorePurchase();
        // Detaches as soon as the resource is not loading, a different test from the isFinal check
        // the other requests use.
        inAppPurchaseRestorationLiveData.addSource(liveData, dto -> {
            if (dto != null) {
                if (!dto.isLoading()) {
                    inAppPurchaseRestorationLiveData.removeSource(liveData);
                }
                // Publish resource for UI callback
                inAppPurchaseRestorationLiveData.postValue(new Event<>(dto));
            }
        });
    }

    public void setCurrentPurchaseOrder(PurchaseOrder purchaseOrder) {
        orderRepository.setPurchaseOrder(purchaseOrder);
    }

    public void setCurrentUser(User user) {
        userRepository.setCurrentUser(user);
    }

    public void setResetDevicesForGoogleConnection(boolean resetDevicesForGoogleConnection) {
        this.resetDevicesForGoogleConnection = resetDevicesForGoogleConnection;
    }

    public void setShouldDisplayAccountCreation(boolean shouldDisplayAccountCreation) {
        this.shouldDisplayAccountCreation = shouldDisplayAccountCreation;
    }

    public boolean shouldDisplayAccountCreation() {
        return shouldDisplayAccountCreation;
    }

    public void submitUserData(int titleIndex, String lastName, String firstName, String email, String password, boolean acceptCGU, boolean acceptMailing, boolean acceptMailingPartners, boolean addCurrentDevice) {
        // If any of these four fields is empty, the call does nothing: no request is made and
        // nothing is posted, so the UI gets no feedback on this LiveData. The title index and the
        // consent flags are not checked.
        if (!StringUtils.isEmpty(lastName) && !StringUtils.isEmpty(firstName) && !StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
            // Submit data and get result

            final LiveData<ResourceBase<CreateAccountDto>> liveData = userRepository.createUserAccount(titleIndex, lastName, firstName, email, password, acceptCGU, acceptMailing, acceptMailingPartners);
            formSubmissionLiveData.addSource(liveData, dto -> {
                if (dto != null) {
                    // A final success stores the credentials, marks the user as not anonymous and
                    // sends the creation tag; any other final state clears the stored password.
                    // Non-final states, such as loading, are only republished.
                    if (dto.isFinal()) {
                        formSubmissionLiveData.removeSource(liveData);
                        if (dto.isSuccess()) {
                            userRepository.setUserEmail(email);
                            userRepository.setUserPassword(password);
                            userRepository.setUserAnonymous(false);
                            tagClickCreationUserAccount();
                        } else {
                            // Clear the stored password on failure
                            userRepository.setUserPassword(null);
                        }
                    }
                    // Publish dto for UI callback
                    formSubmissionLiveData.postValue(new Event<>(dto));
                }
            });
        }
    }

    /**
     * An empty email makes this a no-op. Results are not wrapped in Event, so a new observer
     * receives the last posted value again.
     */
    public void submitUserResetEmail(String email) {

        if (!StringUtils.isEmpty(email)) {
            // Submit email and publish result
            final LiveData<ResourceBase<String>> liveData = userRepository.resetUserPassword(email);
            resetEmailLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> dto) {
                    if (dto != null) {
                        if (dto.isFinal()) {
                            resetEmailLiveData.removeSource(liveData);
                        }
                        resetEmailLiveData.postValue(dto);
                    }
                }
            });
        }
    }

    public void tagClickCreationUserAccount() {
        AnalyticsHelper.INSTANCE.tagClickCreationUserAccount();
    }

    public void tagFacebookConnection() {
        AnalyticsHelper.INSTANCE.tagFacebookConnection();
    }

    public void tagGoogleConnection() {
        AnalyticsHelper.INSTANCE.tagGoogleConnection();
    }

    public void tagPasswordForgotten() {
        AnalyticsHelper.INSTANCE.tagPasswordForgotten();
    }

    /**
     * create ignores modelClass and always builds a ConnectionFragmentViewModel, so the unchecked
     * cast holds only when this class is requested.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final UserRepository userRepository;
        @NonNull
        private final BillingHelper billingHelper;
        @NonNull
        private final PurchaseOrderRepository orderRepository;
        private final boolean fromInAppScreen;
        private final GoogleSignInHelper googleSignInHelper;

        /**
         * Dependencies are resolved once, when the factory is built, and every view model it
         * creates shares them.
         */
        public Factory(@NonNull BaseApplication application, boolean fromInAppScreen) {

            userRepository = application.getUserRepository();
            billingHelper = application.getBillingHelper();
            orderRepository = application.getOrderRepository();
            this.fromInAppScreen = fromInAppScreen;
            this.googleSignInHelper = application.getGoogleSignInHelper();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ConnectionFragmentViewModel(userRepository, billingHelper, orderRepository, fromInAppScreen, googleSignInHelper);
        }
    }
}
