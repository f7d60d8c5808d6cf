/*
 * Backs a survey detail screen by feeding a survey item into the inherited nativeItemListLiveData.
 * That item is built from the survey content, the stored local vote and the signed-in user. The
 * constructor hooks repository LiveData for the stored vote, the vote result and the current user;
 * each update caches its value in a field and then calls displayContent. voteForSurvey sends a
 * vote, stores a local vote record on success and pushes the result through surveyVoteLiveData,
 * whose observer copies the vote count, options and message onto the Survey.
 * addSpecificityOfContent reads the cached fields to build the SurveyItem.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;
import com.e_i.presse.webservice.editorial.vote.VoteResult;

import java.util.Date;
import java.util.List;

class SurveyDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {

    /**
     * Relays the results of vote requests: voteForSurvey attaches each request as a source, and
     * the constructor's observer applies only final, successful results to the survey.
     */
    private final MediatorLiveData<ResourceBase<VoteResult>> surveyVoteLiveData = new MediatorLiveData<>();
    /**
     * Stored vote for this content; when content is null it is an empty MutableLiveData that never
     * emits.
     */
    private final LiveData<SurveyVoteEntity> votedSurveyLiveData;
    /**
     * Receives every emission of the vote request started by voteForSurvey, null ones included.
     */
    private final MutableLiveData<ResourceBase> initialLoadingState = new MutableLiveData<>();
    private final LiveData<User> userLiveData;
    /**
     * Set by the vote observers; any non-null value makes the built item report hasAlreadyVoted.
     */
    private SurveyVoteEntity voteEntity;
    /**
     * Cached signed-in user; while it is null, a survey restricted to authenticated users is
     * flagged as restricted.
     */
    private User user;
    /**
     * Second subscription to the stored vote, kept in a field so onCleared can remove it.
     */
    private LiveData<SurveyVoteEntity> liveData;
    /**
     * Message from the last successful vote result; null until a vote succeeds.
     */
    private String messageAfterVote;


    private SurveyDetailFragmentViewModel(@NonNull final ContentRepository contentRepository,
                                          final ZoomRepository zoomRepository,
                                          @NonNull final UserRepository userRepository,
                                          @NonNull final GlobalConfigurationRepository globalConfigurationRepository,
                                          ContentBase content,
                                          List<ContentLight> contentList,
                                          ReadLaterHelper readLaterHelper,
                                          final UserCapabilitiesHelper userCapabilitiesHelper,
                                          final SuggestionHelper suggestionHelper,
                                          final UserPath path) {
        super(contentRepository, zoomRepository, content, contentList, readLaterHelper, userRepository, globalConfigurationRepository, userCapabilitiesHelper, suggestionHelper, path, false);

        votedSurveyLiveData = (content != null) ? contentRepository.getSurveyVoteForContent(content.getKey()) : new MutableLiveData<SurveyVoteEntity>();
        userLiveData = userRepository.getCurrentUser();

        if (content != null) {
            final ContentBase finalContent = content;

            // A second query for the same key is observed the same way as votedSurveyLiveData:
            // both cache the entity and call displayContent. Null values are ignored, so an
            // emission never clears an already cached vote.
            liveData = contentRepository.getSurveyVoteForContent(finalContent.getKey());

            nativeItemListLiveData.addSource(liveData, new Observer<SurveyVoteEntity>() {
                @Override
                public void onChanged(@Nullable SurveyVoteEntity surveyVoteEntity) {
                    if (surveyVoteEntity != null) {
                        voteEntity = surveyVoteEntity;
                        displayContent();
                    }
                }
            });

            nativeItemListLiveData.addSource(surveyVoteLiveData, new Observer<ResourceBase<VoteResult>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<VoteResult> voteResource) {
                    // Loading and failed states are ignored here; only a final, successful result
                    // changes the survey.
                    if (voteResource != null && voteResource.isFinal() && voteResource.isSuccess()) {

                        // The cast requires the content to be a Survey; any other ContentBase
                        // throws here once a vote succeeds.
                        Survey survey = (Survey) finalContent;

                        final VoteResult data = voteResource.getData();
                        if (data != null) {
                            // Counts from the server replace the local ones, while the local
                            // options are kept when the result carries none.
                            survey.setNumberOfVotes(data.getCount());

                            if (data.getOptions() != null) {
                                survey.setOptions(data.getOptions());
                            }

                            messageAfterVote = data.getMessage();
                        }
                        displayContent();
                    }
                }
            });

            // The user is cached and the list redrawn, so the restriction flag follows sign-in
            // and sign-out.
            nativeItemListLiveData.addSource(userLiveData, new Observer<User>() {
                @Override
                public void onChanged(@Nullable User user) {
                    SurveyDetailFragmentViewModel.this.user = user;
                    displayContent();
                }
            });
        }
        // Added outside the null check, so with null content it observes the empty MutableLiveData
        // and never fires.
        nativeItemListLiveData.addSource(votedSurveyLiveData, new Observer<SurveyVoteEntity>() {
            @Override
            public void onChanged(@Nullable SurveyVoteEntity surveyVoteEntity) {
                if (surveyVoteEntity != null) {
                    voteEntity = surveyVoteEntity;
                    displayContent();
                }
            }
        });
    }

    /**
     * Snapshot of one survey's display state, built by addSpecificityOfContent; the options list
     * is stored as passed, not copied.
     */
    public static class SurveyItem extends NativeContentDetailFragmentViewModel.NativeItem {
        final boolean isOpened;
        final boolean isRestrictedToAuthenticatedUsers;
        final boolean shouldDisplayResults;
        final boolean hasAlreadyVoted;
        final int numberOfVotes;
        final List<SurveyOption> options;
        final String messageAfterVote;

        private SurveyItem(boolean isOpened, boolean isRestrictedToAuthenticatedUsers, boolean shouldDisplayResults, boolean hasAlreadyVoted, int numberOfVotes, List<SurveyOption> options, String messageAfterVote) {
            this.isOpened = isOpened;
            this.isRestrictedToAuthenticatedUsers = isRestrictedToAuthenticatedUsers;
            this.shouldDisplayResults = shouldDisplayResults;
            this.hasAlreadyVoted = hasAlreadyVoted;
            this.numberOfVotes = numberOfVotes;
            this.options = options;
            this.messageAfterVote = messageAfterVote;
        }

        /**
         * Option order is ignored: an old item with options [A, B] and a new one with [B, A] are
         * the same if their flags and counts match. Two items that both have no options are always
         * reported as changed, and messageAfterVote is not compared.
         */
        @Override
        public boolean areContentsTheSame(@NonNull NativeItem newItem) {
            if (newItem instanceof SurveyItem) {
                final SurveyItem item = (SurveyItem) newItem;

                // Both option lists must be non-null, since isEmpty is called on each.
                if (!options.isEmpty() || !item.options.isEmpty()) {
                    if (options.size() != item.options.size()) {
                        return false;
                    }
                    // Each new option must be found in the old list by equals; with equal sizes
                    // and no duplicate options, this means both lists hold the same options.
                    for (SurveyOption option : item.options) {
                        int index = options.indexOf(option);
                        if (index < 0 || !option.equals(options.get(index))) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }

                return isOpened == item.isOpened
                        && isRestrictedToAuthenticatedUsers == item.isRestrictedToAuthenticatedUsers
                        && shouldDisplayResults == item.shouldDisplayResults
                        && options.size() == item.options.size()
                        && numberOfVotes == item.numberOfVotes
                        && hasAlreadyVoted == item.hasAlreadyVoted;
            } else {
                // Any other item type falls back to the base comparison.
                return super.areContentsTheSame(newItem);
            }
        }
    }


    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        return false;
    }

    @Override
    public boolean mustDisplayPartnerAds() {
        return false;
    }

    /**
     * Appends exactly one SurveyItem when the content is a Survey and otherwise leaves fullList
     * unchanged. The restriction flag is true only when the survey requires sign-in and no user is
     * cached, and hasAlreadyVoted turns true once a stored vote entity has arrived.
     */
    @Override
    public void addSpecificityOfContent(List<NativeContentDetailFragmentViewModel.NativeItem> fullList) {
        if (getContent() != null && getContent() instanceof Survey) {
            final Survey content = (Survey) getContent();
            final SurveyItem item = new SurveyItem(
                    content.isOpened(),
                    content.isRestrictedToAuthenticatedUsers() && user == null,
                    content.getShouldDisplayResults(),
                    voteEntity != null,
                    (content.getNumberOfVotes()),
                    content.getOptions(),
                    messageAfterVote);
            fullList.add(item);
        }
    }

    /**
     * Detaches the vote sources from nativeItemListLiveData before the base class cleanup runs.
     */
    @Override
    public void onCleared() {
        if (liveData != null) {
            nativeItemListLiveData.removeSource(liveData);
        }

        if (votedSurveyLiveData != null) {
            nativeItemListLiveData.removeSource(votedSurveyLiveData);
        }

        if (surveyVoteLiveData != null) {
            nativeItemListLiveData.removeSource(surveyVoteLiveData);
        }

        super.onCleared();
    }

    /**
     * Emits the state of each vote request sent by voteForSurvey.
     */
    public LiveData<ResourceBase> getInitialLoadingState() {
        return initialLoadingState;
    }

    public LiveData<User> getUser() {
        return userLiveData;
    }

    /**
     * Does nothing when content or option is null. The server receives optionPosition, while the
     * option's key goes only into the local vote record.
     */
    public void voteForSurvey(@Nullable final SurveyOption option, int optionPosition) {
        final ContentBase content = this.content;

        if (content != null && option != null) {
            final LiveData liveData = contentRepository.sendSurveyVoteForContent(content.getKey(), optionPosition);
            // Each call attaches a new request LiveData, which is detached on its final emission
            // so that a finished request stops feeding surveyVoteLiveData.
            surveyVoteLiveData.addSource(liveData, new Observer<ResourceBase<VoteResult>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<VoteResult> voteResource) {
                    if (voteResource != null) {

                        if (voteResource.isFinal()) {
                            surveyVoteLiveData.removeSource(liveData);
                        }

                        // Every successful emission stores a SurveyVoteEntity with the content
                        // key, the chosen option's key and the current time.
                        if (voteResource.isSuccess()) {
                            final Date date = new Date();
                            contentRepository.setSurveyVoteForContent(
                                    new SurveyVoteEntity(
                                            SurveyDetailFragmentViewModel.this.content.getKey(),
                                            option.getKey(),
                                            date));
                        }
                        // Forwarding to surveyVoteLiveData triggers the constructor's observer,
                        // which updates the Survey when the result is final and successful.
                        surveyVoteLiveData.postValue(voteResource);
                    }
                    // Outside the null check, so a null resource is posted here as well.
                    initialLoadingState.postValue(voteResource);
                }
            });
        }
    }

    /**
     * Takes the repositories and helpers from the application once, so that create can build the
     * view model through its private constructor.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ContentRepository contentRepository;
        private final ZoomRepository zoomRepository;
        private final UserRepository userRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final ReadLaterHelper readLaterHelper;
        private final ContentBase content;
        private final List<ContentLight> contentList;
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        private final SuggestionHelper suggestionHelper;
        private final UserPath path;

        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList, UserPath path) {
            contentRepository = application.getContentRepository();
            zoomRepository = application.getZoomRepository();
            userRepository = application.getUserRepository();
            globalConfigurationRepository = application.getGlobalConfigurationRepository();
            readLaterHelper = application.getReadLaterHelper();
            this.content = content;
            this.contentList = contentList;
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = path;
        }


        /**
         * Ignores modelClass and always returns a new SurveyDetailFragmentViewModel through an
         * unchecked cast.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SurveyDetailFragmentViewModel(
                    contentRepository,
                    zoomRepository, userRepository,
                    globalConfigurationRepository,
                    content,
                    contentList,
                    readLaterHelper,
                    userCapabilitiesHelper,
                    suggestionHelper,
                    path);
        }
    }
}
