/*
 * Feeds paged search results to PagedContentListViewModelBase through a data source factory built
 * from the current search text and from the session's authentication state when the factory is
 * made. searchContents swaps the text, resets the analytics dimensions and the page-tag
 * bookkeeping, and then installs a new factory. The nested Factory builds the view model from the
 * application's repositories and the first search text.
 */
package com.e_i.presse.view.search;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.datasource.ContentsBySearchDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListViewModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged results of a text search. A new search replaces the data source; results are never cached.
 */
public class SearchFragmentViewModel extends PagedContentListViewModelBase {

    private static final String SCREEN_URL = "/recherche";

    /**
     * Not final, since searchContents replaces it; createDataSource reads it each time a factory
     * is built.
     */
    private String search;

    /**
     * Positions of the first contents of pages already reported to the fragment, so each page is tagged once.
     */
    private final List<Integer> taggedFirstContentsOfPagePositions = new ArrayList<>();

    private SearchFragmentViewModel(@NonNull ContentRepository contentRepository, @NonNull AppExecutors appExecutors,
                                    @NonNull ReadLaterHelper readLaterHelper,
                                    @NonNull GlobalConfigurationRepository globalConfigurationRepository, String search) {
        // The base gets a lambda over the constructor's search argument, because instance fields
        // cannot be read before super returns.
        super(contentRepository, unused -> createDataSource(search, contentRepository, appExecutors),
                appExecutors, readLaterHelper, globalConfigurationRepository);
        this.search = search;
    }

    private static PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource(String search,
                                                                                              ContentRepository contentRepository,
                                                                                              AppExecutors appExecutors) {
        // Authentication is passed as a boolean snapshot, so a later sign-in only affects
        // factories built afterwards.
        return new ContentsBySearchDataSource.Factory(search, SessionData.INSTANCE.isUserAuthenticated(), contentRepository, appExecutors);
    }

    public String getSearch() {
        return search;
    }

    /**
     * Starts a new search with this text.
     */
    public void searchContents(String search) {
        this.search = search;
        // Cleared before the new source appears, so positions tagged for the old results can be
        // tagged again.
        taggedFirstContentsOfPagePositions.clear();
        // Dimensions are reset around the factory swap so they describe the new search.
        clearDimensions();
        // The lambda ignores its argument; the instance method reads the search assigned above.
        setDataSourceFactory(unused -> createDataSource());
        initDimensions();
    }

    /**
     * The first time a position is asked for, it is recorded and reported as not tagged.
     */
    public boolean hasPositionBeenTagged(int position) {
        // E.g. asking about position 20 twice returns false and then true; only searchContents
        // forgets recorded positions.
        if (taggedFirstContentsOfPagePositions.contains(position)) {
            return true;
        }
        taggedFirstContentsOfPagePositions.add(position);
        return false;
    }

    @Override
    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {
        return createDataSource(search, contentRepository, (AppExecutors) appExecutors);
    }

    @Override
    public Integer getCacheDuration() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return SCREEN_URL;
    }

    @Override
    public void tagContentOpening(ContentLight tagItem, ContentType contentType) {
        // Only the title is tagged, or null when no item is given.
        AnalyticsHelper.ContentList.INSTANCE.tagContentOpening(tagItem != null ? tagItem.getTitle() : null, SCREEN_URL, false, false);
    }

    @Override
    public void callAnalyticsHelper(int pageNumber) {
        // Tags the search screen with the base's properties and the current dimensions.
        AnalyticsHelper.INSTANCE.tagSearchListScreen(getPianoAnalyticProperties(), getDimensions());
    }

    /**
     * Required because the constructor is private and takes the search text; the provider calls
     * create only when no instance is stored yet, so a new text passed here does not replace an
     * existing view model's search.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BaseApplication application;
        private final String search;

        public Factory(@NonNull BaseApplication application, String search) {
            this.application = application;
            this.search = search;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new SearchFragmentViewModel(application.getContentRepository(), application.getAppExecutors(),
                    application.getReadLaterHelper(), application.getGlobalConfigurationRepository(), search);
        }
    }
}
