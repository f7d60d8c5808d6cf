/*
 * Builds the paged comment list for one content from a CommentDataSource.Factory keyed by the
 * content's key and by the session's authentication, and tracks sign-in through the user
 * repository's current user. sendComment posts through the repository and forwards only the final
 * state, wrapped in an Event. A successful post replaces the data source factory so the list
 * reloads, and refreshComments does the same replacement on demand.
 */
package com.e_i.presse.view.comment;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.PageKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.repository.CommentRepository;
import com.e_i.presse.repository.UserRepository;

/**
 * Comments of a content (listcomment, paged, a header row first) and the posting of a new one
 * (postcomment).
 */
public class CommentFragmentViewModel extends PageKeyedPagedListViewModelBase<CommentDataSource.Item, CommentList> {

    private final CommentRepository commentRepository;
    private final ContentBase content;
    /**
     * True when the current user is non-null, false otherwise; it stays null until the user source
     * emits while this is observed.
     */
    private final MediatorLiveData<Boolean> userConnectedLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<Event<ResourceBase<String>>> sendingState = new MediatorLiveData<>();

    private CommentFragmentViewModel(@NonNull CommentRepository commentRepository, @NonNull UserRepository userRepository,
                                     @NonNull AppExecutors appExecutors, ContentBase content) {
        // The lambda ignores its argument and yields null for null content, so no list source is
        // built. SessionData is read each time the lambda runs.
        super(unused -> content != null
                ? new CommentDataSource.Factory(content.getKey(), SessionData.INSTANCE.isUserAuthenticated(), commentRepository, appExecutors)
                : null, appExecutors);
        this.commentRepository = commentRepository;
        this.content = content;
        userConnectedLiveData.addSource(userRepository.getCurrentUser(), user -> userConnectedLiveData.setValue(user != null));
    }

    public ContentBase getContent() {
        return content;
    }

    public LiveData<Boolean> isUserConnected() {
        return userConnectedLiveData;
    }

    public boolean areCommentsAllowed() {
        // Closed whenever there is no content.
        return content != null && content.getAreCommentsAllowed();
    }

    /**
     * States of the last comment sent; each final state is delivered once.
     */
    public LiveData<Event<ResourceBase<String>>> getSendingState() {
        return sendingState;
    }

    public void refreshComments() {
        // The base class field is cast back to AppExecutors to build the new factory.
        final AppExecutors executors = (AppExecutors) appExecutors;
        // Replaces the construction-time factory with one built the same way; authentication is
        // queried again, so a sign-in made since creation applies.
        setDataSourceFactory(unused -> content != null
                ? new CommentDataSource.Factory(content.getKey(), SessionData.INSTANCE.isUserAuthenticated(), commentRepository, executors)
                : null);
    }

    public void sendComment(String title, @NonNull String text) {
        // Without an encoded key nothing is posted, no analytics tag is sent and no state is
        // emitted, so the fragment shows no toast.
        if (content == null || content.getEncodedGsocKey() == null) {
            return;
        }
        AnalyticsHelper.INSTANCE.tagClickOnAddCommentButtonInContentDetail(content.getUrl(), content.getPianoAnalyticProperties());
        final LiveData<ResourceBase<String>> source = commentRepository.sendCommentForContent(content.getEncodedGsocKey(), title, text);
        // Each call adds its own source. Non-final states are ignored. The source is removed on
        // its final state, so it yields exactly one Event even if it emits again, and two sends in
        // flight report separately.
        sendingState.addSource(source, resource -> {
            if (resource != null && resource.isFinal()) {
                sendingState.removeSource(source);
                sendingState.setValue(new Event<>(resource));
                if (resource.isSuccess()) {
                    refreshComments();
                }
            }
        });
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BaseApplication application;
        private final ContentBase content;

        public Factory(@NonNull BaseApplication application, ContentBase content) {
            this.application = application;
            this.content = content;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked. Repositories and executors come from the application, and
            // content from this factory.
            return (T) new CommentFragmentViewModel(application.getCommentRepository(), application.getUserRepository(),
                    application.getAppExecutors(), content);
        }
    }
}
