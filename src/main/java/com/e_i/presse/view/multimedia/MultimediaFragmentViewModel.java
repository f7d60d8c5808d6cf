/*
 * Builds the paged list behind a multimedia screen: the contents matching the navigation's type
 * filter under its keyword, fetched through a ContentsByTypeDataSource factory. The nested Factory
 * fixes the navigation at construction and takes every repository and the executors from the
 * application. One static builder feeds both the lambda handed to the base constructor and the
 * createDataSource override, so both paths make a factory with the same arguments. Analytics use
 * the keyword as the screen URL and tag each opening with the content's title.
 */
package com.e_i.presse.view.multimedia;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.navigation.ContentListNavigation;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.datasource.ContentsByTypeDataSource;
import com.e_i.presse.repository.content.object.ItemBase;

/**
 * Paged list of the contents of one type (the navigation's filter) under its keyword, for the
 * multimedia screens. No ads are placed in these lists.
 */
public class MultimediaFragmentViewModel extends com.e_i.presse.view.PagedContentListViewModelBase {

    /**
     * Returned by getCacheDuration; how the base applies it is up to the base.
     */
    private static final int CACHE_IN_MINUTES = 15;

    private final ContentListNavigation navigation;
    private final SkinRepository skinRepository;

    private MultimediaFragmentViewModel(@NonNull ContentRepository contentRepository, @NonNull SkinRepository skinRepository,
                                        @NonNull AppExecutors appExecutors, @NonNull ReadLaterHelper readLaterHelper,
                                        @NonNull GlobalConfigurationRepository globalConfigurationRepository,
                                        @NonNull ContentListNavigation navigation) {
        // The lambda takes the constructor arguments rather than the fields, because navigation
        // and skinRepository are still unset while super runs.
        super(contentRepository, unused -> createDataSource(navigation, contentRepository, skinRepository, appExecutors),
                appExecutors, readLaterHelper, globalConfigurationRepository);
        this.navigation = navigation;
        this.skinRepository = skinRepository;
    }

    private static PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource(ContentListNavigation navigation,
                                                                                              ContentRepository contentRepository,
                                                                                              SkinRepository skinRepository,
                                                                                              AppExecutors appExecutors) {
        // SessionData is read on each call, so every new factory carries the authentication state
        // of that moment.
        return new ContentsByTypeDataSource.Factory(navigation.getTypeFilter(), navigation.getKeyword(), false,
                SessionData.INSTANCE.isUserAuthenticated(), false, false, null, contentRepository, skinRepository, appExecutors);
    }

    @Override
    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {
        // The base's appExecutors field is cast back to AppExecutors so it can be passed to the
        // shared builder.
        return createDataSource(navigation, contentRepository, skinRepository, (AppExecutors) appExecutors);
    }

    @Override
    public Integer getCacheDuration() {
        return CACHE_IN_MINUTES;
    }

    @Override
    public String getScreenUrl() {
        return navigation.getKeyword();
    }

    @Override
    public void tagContentOpening(ContentLight tagItem, ContentType contentType) {
        // A null item still tags the opening, with a null title.
        AnalyticsHelper.Multimedia.INSTANCE.tagContentOpening(tagItem != null ? tagItem.getTitle() : null, contentType);
    }

    @Override
    public void callAnalyticsHelper(int pageNumber) {
        // Tags the list screen under the navigation's keyword for the given page, with the
        // properties and dimensions from the base.
        AnalyticsHelper.INSTANCE.tagContentListScreen(navigation.getKeyword(), getPianoAnalyticProperties(), getDimensions(), pageNumber, null);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BaseApplication application;
        private final ContentListNavigation navigation;

        public Factory(@NonNull BaseApplication application, @NonNull ContentListNavigation navigation) {
            this.application = application;
            this.navigation = navigation;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored: every request yields a MultimediaFragmentViewModel for this
            // factory's navigation, so callers must ask for that class.
            return (T) new MultimediaFragmentViewModel(application.getContentRepository(), application.getSkinRepository(),
                    application.getAppExecutors(), application.getReadLaterHelper(), application.getGlobalConfigurationRepository(), navigation);
        }
    }
}
