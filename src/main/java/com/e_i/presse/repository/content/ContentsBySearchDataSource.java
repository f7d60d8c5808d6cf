/*
 * Pages search results for a search string. The ad and Libra switches are hard-wired off and the
 * targeting URL is empty. As a result, the base conversion emits only content rows and, when
 * present, the auto-redaction bloc.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.List;

public class ContentsBySearchDataSource extends ContentsBaseDataSource<ContentLightList> {
    private final String searchString;

    private ContentsBySearchDataSource(String searchString,
                                       boolean isUserAuthenticated,
                                       boolean shouldDfpAdsBePlaced,
                                       AdSpacing adSpacing,
                                       ContentRepository repository,
                                       AppExecutors appExecutors) {
        // no partner ads on search results
        super(isUserAuthenticated, shouldDfpAdsBePlaced, false, adSpacing, repository, appExecutors);
        this.searchString = searchString;
    }

    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int page, int perPage) {
        // Only the search string and the paging arguments reach the repository.
        return repository.getPagedContentsBySearch(searchString, page, perPage);
    }

    @Override
    public String getUrlForAdTargeting() {
        return "";
    }

    @Override
    public void addLibraModule(List<ItemBase> items) {
        // nothing
    }

    @Override
    public boolean shouldAdsBeDisplayed() {
        // This return value overrides any shouldDfpAdsBePlaced flag, because the base class never
        // reaches its ad check while it is false.
        return false;
    }

    @Override
    public boolean shouldLibraModuleBeDisplayed() {
        // Because this is false, the empty addLibraModule above is never called.
        return false;
    }

    public static class Factory extends ContentsBaseDataSource.Factory {
        private final String searchString;

        public Factory(String searchString, boolean isUserAuthenticated, ContentRepository repository, AppExecutors appExecutors) {
            // The short form turns DFP ads off and passes a null AdSpacing. The base class checks
            // adSpacing for null before using it.
            this(searchString, isUserAuthenticated, false, null, repository, appExecutors);
        }

        public Factory(String searchString, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
            super(isUserAuthenticated, shouldDfpAdsBePlaced, false, adSpacing, repository, appExecutors);
            this.searchString = searchString;
        }

        @NonNull
        @Override
        public PageKeyedDataSourceBase<ItemBase, ContentLightList> createDataSource() {
            // A new instance per call, so position counters restart on each invalidation.
            return new ContentsBySearchDataSource(searchString, isUserAuthenticated, shouldDfpAdsBePlaced, adSpacing, repository, appExecutors);
        }
    }
}
