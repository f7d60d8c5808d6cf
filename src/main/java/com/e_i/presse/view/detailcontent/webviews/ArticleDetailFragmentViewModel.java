/*
 * Builds the view model behind the full-article web page. A factory collects the repositories and
 * helpers from the application, together with the content, content list, width, user path and
 * tablet flag. It hands them to the constructor, which passes everything but the width to the
 * shared web-content base. When the base asks for page HTML, the article template is filled with
 * the current zoom, the stored width, the subscriber status, the ad configuration, the tablet flag
 * and dark mode.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.AdConfigurationRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.WebMenuRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.List;

class ArticleDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /**
     * Available width given to the factory. It is kept here because the base constructor takes no
     * width, and it is read only when the HTML is built.
     */
    private int width;

    /**
     * Captures everything at construction so that create can run later. create runs only when the
     * provider holds no view model for the fragment yet; when an existing one is reused, the
     * captured values are never read.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final ContentRepository contentRepository;
        @NonNull
        private final TemplateRepository templateRepository;
        @NonNull
        private final ZoomRepository zoomRepository;
        @NonNull
        private final UserRepository userRepository;
        @NonNull
        private final GlobalConfigurationRepository globalConfigurationRepository;
        @NonNull
        private final SkinRepository skinRepository;
        @NonNull
        private final WebMenuRepository webMenuRepository;
        @NonNull
        private final AdConfigurationRepository adConfigurationRepository;
        @NonNull
        private final TemplateHelper templateHelper;
        @NonNull
        private final ReadLaterHelper readLaterHelper;
        @NonNull
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        @NonNull
        private final SuggestionHelper suggestionHelper;
        @NonNull
        private final UserPath path;

        /**
         * Per-screen values, unlike the application-wide services above; each fragment that builds
         * a factory supplies its own.
         */
        private final ContentBase content;
        private final List<ContentLight> contentList;
        private int width;
        private final boolean isTablet;

        public Factory(@NonNull BaseApplication baseApplication, @NonNull ContentBase content, List<ContentLight> contentList, int width, UserPath userPath,
                       boolean isTablet) {
            super();
            contentRepository = baseApplication.getContentRepository();
            templateRepository = baseApplication.getTemplateRepository();
            zoomRepository = baseApplication.getZoomRepository();
            userRepository = baseApplication.getUserRepository();
            globalConfigurationRepository = baseApplication.getGlobalConfigurationRepository();
            skinRepository = baseApplication.getSkinRepository();
            webMenuRepository = baseApplication.getWebMenuRepository();
            adConfigurationRepository = baseApplication.getAdConfigurationRepository();
            templateHelper = baseApplication.getTemplateHelper();
            readLaterHelper = baseApplication.getReadLaterHelper();
            userCapabilitiesHelper = baseApplication.getUserCapabilitiesHelper();
            suggestionHelper = baseApplication.getSuggestionHelper();
            path = userPath;
            this.content = content;
            this.contentList = contentList;
            this.width = width;
            this.isTablet = isTablet;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

            // The requested class is not inspected: this always builds an article view model, so
            // the unchecked cast holds only when the provider asks for
            // ArticleDetailFragmentViewModel, as the fragment's createViewModel does.
            return (T) new ArticleDetailFragmentViewModel(contentRepository, templateRepository,
                    zoomRepository, userRepository, globalConfigurationRepository, skinRepository,
                    webMenuRepository, adConfigurationRepository, templateHelper, content, contentList, width, readLaterHelper,
                    userCapabilitiesHelper, suggestionHelper, path, isTablet);
        }
    }

    private ArticleDetailFragmentViewModel(@NonNull ContentRepository contentRepository, @NonNull TemplateRepository templateRepository,
                                           @NonNull ZoomRepository zoomRepository, @NonNull UserRepository userRepository,
                                           @NonNull GlobalConfigurationRepository globalConfigurationRepository,
                                           @NonNull SkinRepository skinRepository, @NonNull WebMenuRepository webMenuRepository,
                                           @NonNull AdConfigurationRepository adConfigurationRepository,
                                           @NonNull TemplateHelper templateHelper,
                                           ContentBase content, List<ContentLight> contentList, int width,
                                           @NonNull ReadLaterHelper readLaterHelper,
                                           @NonNull UserCapabilitiesHelper userCapabilitiesHelper,
                                           @NonNull SuggestionHelper suggestionHelper, @NonNull UserPath path, boolean isTablet) {
        // Width is the one argument not forwarded. The rest go to the base in its own order, with
        // adConfigurationRepository before templateHelper.
        super(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository,
                skinRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList,
                readLaterHelper, userCapabilitiesHelper, suggestionHelper, path, isTablet);

        this.width = width;
    }

    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList templateList, GlobalConfiguration globalConfiguration) {
        // content must be an Article here, since any other ContentBase subtype throws
        // ClassCastException. Zoom and subscriber status are read on each call, so a page rebuilt
        // after a zoom or subscription change gets the new values. Width stays as captured when
        // the view model was first created.
        return templateHelper.getArticleHtml(templateList, (Article) content, zoomRepository.getZoomValue(), width,
        		userCapabilitiesHelper.handleAsSubscriber(),
                getAdConfigurationValue(), isTablet, isInDarkMode);
    }
}
