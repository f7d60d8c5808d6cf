/*
 * Turns one content summary into a stream of loading states for its full content, and requests it
 * again when the user or the purchase order changes. The constructor connects two mediators to the
 * user and order repositories and then loads once. Each reload detaches the previous repository
 * source from contentLiveData before attaching a new one, so only the latest request feeds it.
 * tagScreenView reads whichever resource is current, and instances come only from Factory, which
 * takes the repositories from the application.
 */
package com.e_i.presse.view.detailcontent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.HashMap;
import java.util.List;

/**
 * Loads the full content of one ContentLight (grdc/detail) for ContentDetailHolderFragment. A change
 * of the signed-in user or of the purchase order reloads it, so access rights follow.
 */
public class ContentDetailHolderFragmentViewModel extends ViewModel {

    private final ContentRepository contentRepository;
    private final ContentLight contentLight;
    private final List<ContentLight> contentList;
    private final UserPath userPath;
    /**
     * Not final: tagScreenView clears it after the first successful tag.
     */
    private HashMap<String, String> trackingProperties;

    /**
     * Fed by at most one repository source at a time, and also set directly by
     * contentHasBeenUpdated.
     */
    private final MediatorLiveData<ResourceBase<ContentBase>> contentLiveData = new MediatorLiveData<>();
    private final MutableLiveData<Event<Boolean>> interstitialLiveData = new MutableLiveData<>();
    private final MediatorLiveData<User> userLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<PurchaseOrder> purchaseOrderLiveData = new MediatorLiveData<>();
    /**
     * The source now attached to contentLiveData, kept so that a reload can detach it. It is null
     * before the first load and stays null when contentLight is null.
     */
    private LiveData<ResourceBase<ContentBase>> contentSource;

    /**
     * These flags tell each repository's first emission, the state at creation, apart from later
     * changes.
     */
    private boolean userReceived = false;
    private User lastUser;
    private boolean purchaseOrderReceived = false;

    private ContentDetailHolderFragmentViewModel(@NonNull ContentRepository contentRepository, @NonNull UserRepository userRepository,
                                                 @NonNull PurchaseOrderRepository purchaseOrderRepository,
                                                 @NonNull UserCapabilitiesHelper userCapabilitiesHelper,
                                                 ContentLight contentLight, List<ContentLight> contentList,
                                                 boolean shouldDisplayInterstitial, UserPath userPath,
                                                 HashMap<String, String> trackingProperties) {
        this.contentRepository = contentRepository;
        this.contentLight = contentLight;
        this.contentList = contentList;
        this.userPath = userPath;
        this.trackingProperties = trackingProperties;

        // Decided once at creation: true only if the caller asked for an interstitial and the
        // capabilities helper says ads should be shown.
        interstitialLiveData.setValue(new Event<>(shouldDisplayInterstitial && userCapabilitiesHelper.shouldAdsBeDisplayed()));

        // The first value is the current state; only a later change reloads the content.
        userLiveData.addSource(userRepository.getCurrentUser(), user -> {
            // Example: the user is signed out at creation (null), then a sign-in emits user U.
            // userReceived is true and sameUser(null, U) is false, so refreshContent(true) runs.
            // Emitting U again reloads nothing.
            if (userReceived && !sameUser(lastUser, user)) {
                refreshContent(user != null);
            }
            userReceived = true;
            lastUser = user;
            // Republished on every emission, including the first one and unchanged ones.
            userLiveData.setValue(user);
        });
        purchaseOrderLiveData.addSource(purchaseOrderRepository.getPurchaseOrder(), purchaseOrder -> {
            // Unlike the user check, any later non-null order reloads, even one equal to the last;
            // a null order never does. The authentication flag comes from the last user seen.
            if (purchaseOrderReceived && purchaseOrder != null) {
                refreshContent(lastUser != null);
            }
            // Set whatever the first value is, so the first emission never triggers a reload.
            purchaseOrderReceived = true;
            purchaseOrderLiveData.setValue(purchaseOrder);
        });

        // The first request is made here rather than from the first user or order emission, which
        // the flags skip.
        loadContent();
    }

    private static boolean sameUser(User oldUser, User newUser) {
        // Two nulls count as the same user; otherwise User.equals decides.
        return oldUser == null ? newUser == null : oldUser.equals(newUser);
    }

    private void loadContent() {
        // Once detached, a response to an older request can no longer overwrite the new one.
        if (contentSource != null) {
            contentLiveData.removeSource(contentSource);
        }
        // With no summary, no request is made and contentLiveData keeps whatever value it had,
        // none at creation.
        if (contentLight == null) {
            return;
        }
        final LiveData<ResourceBase<ContentBase>> source = contentRepository.getContent(contentLight.getUrl());
        contentSource = source;
        contentLiveData.addSource(source, resource -> {
            // Once a resource reports itself final, its source is detached, so later emissions
            // from that repository LiveData are ignored; the final value is still published below.
            if (resource != null && resource.isFinal()) {
                contentLiveData.removeSource(source);
            }
            contentLiveData.setValue(resource);
        });
    }

    public LiveData<ResourceBase<ContentBase>> getContent() {
        return contentLiveData;
    }

    public LiveData<Event<Boolean>> shouldLoadInterstitialAd() {
        return interstitialLiveData;
    }

    public LiveData<User> getUser() {
        return userLiveData;
    }

    public LiveData<PurchaseOrder> getPurchaseOrder() {
        return purchaseOrderLiveData;
    }

    public List<ContentLight> getContentList() {
        return contentList;
    }

    public UserPath getUserPath() {
        return userPath;
    }

    /**
     * Tracking properties (from a push or a link) go out with the first screen view only.
     */
    public void tagScreenView() {
        final ResourceBase<ContentBase> resource = contentLiveData.getValue();
        // Nothing is tagged while the content is loading, has failed or has no data, and the
        // properties are kept for a later call.
        if (resource != null && resource.isSuccess() && resource.getData() != null) {
            AnalyticsHelper.INSTANCE.tagContentDetailScreen(resource.getData(), trackingProperties);
            trackingProperties = null;
            // The content key is added to the history on every successful call, not only the
            // first.
            BaseApplication.getApplication().getNavigationHistoryHelper().addContentToHistory(resource.getData().getKey());
        }
    }

    /**
     * Reloads the content. The authentication state is carried by the session cookie, so the flag
     * is not sent itself.
     */
    public void refreshContent(boolean isUserAuthenticated) {
        loadContent();
    }

    /**
     * Keeps the content refreshed by a child (rich live) as the current value.
     */
    public void contentHasBeenUpdated(@NonNull ContentBase contentBase) {
        // Replaces the current value with a success resource. A repository source that is still
        // attached can emit over it later.
        contentLiveData.setValue(new ResourceSuccess<>(contentBase));
    }

    /**
     * Holds the constructor arguments for ViewModelProvider; the repositories and the capabilities
     * helper are read from the application when create runs.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BaseApplication application;
        private final ContentLight content;
        private final List<ContentLight> contentList;
        private final boolean shouldDisplayInterstitial;
        private final UserPath userPath;
        private final HashMap<String, String> trackingProperties;

        public Factory(@NonNull BaseApplication application, ContentLight content, List<ContentLight> contentList,
                       boolean shouldDisplayInterstitial, UserPath userPath, HashMap<String, String> trackingProperties) {
            this.application = application;
            this.content = content;
            this.contentList = contentList;
            this.shouldDisplayInterstitial = shouldDisplayInterstitial;
            this.userPath = userPath;
            this.trackingProperties = trackingProperties;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Returns this model whatever class is requested; the cast is unchecked.
            return (T) new ContentDetailHolderFragmentViewModel(application.getContentRepository(), application.getUserRepository(),
                    application.getOrderRepository(), application.getUserCapabilitiesHelper(), content, contentList,
                    shouldDisplayInterstitial, userPath, trackingProperties);
        }
    }
}
