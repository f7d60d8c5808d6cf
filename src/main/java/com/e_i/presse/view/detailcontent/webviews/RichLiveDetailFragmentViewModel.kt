/*
 * Builds the web view state for a rich live page, extending the shared web-content view model with
 * rich-live HTML rendering, consent actions and a content refresh. The superclass calls
 * getHtmlFromTemplateList, which collects skin, zoom, subscriber, ad and dark-mode values from the
 * repositories and passes them with the screen width to TemplateHelper. updateContent loads the
 * content again through ContentRepository and publishes the result on contentLiveData. The private
 * constructor means instances come only from the nested Factory, which takes its repositories and
 * helpers from BaseApplication.
 */
package com.e_i.presse.view.detailcontent.webviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.suggestion.SuggestionHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.AdConfigurationRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.TemplateRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.repository.WebMenuRepository
import com.e_i.presse.repository.ZoomRepository
import com.e_i.presse.repository.content.ContentRepository

/*
 *	RichLiveDetailFragmentViewModel.kt
 */
class RichLiveDetailFragmentViewModel private constructor(
    contentRepository: ContentRepository,
    templateRepository: TemplateRepository,
    zoomRepository: ZoomRepository,
    userRepository: UserRepository,
    globalConfigurationRepository: GlobalConfigurationRepository,
    skinRepository: SkinRepository,
    webMenuRepository: WebMenuRepository,
    adConfigurationRepository: AdConfigurationRepository,
    templateHelper: TemplateHelper,
    content: ContentBase?,
    contentList: List<ContentLight>?,
    private val width: Int,
    readLaterHelper: ReadLaterHelper,
    userCapabilitiesHelper: UserCapabilitiesHelper,
    suggestionHelper: SuggestionHelper,
    userPath: UserPath?,
    isTablet: Boolean
) : WebContentDetailFragmentViewModel(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository, skinRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList, readLaterHelper, userCapabilitiesHelper, suggestionHelper, userPath, isTablet) {

    // Public properties (getters)

    val contentLiveData = MediatorLiveData<ContentBase>()

    /**
     * Read from DidomiHelper on each access rather than held by this view model, so every screen
     * observing it sees the same consent script.
     */
    val consentJavaScriptLivaData
        get() = DidomiHelper.consentJavaScriptLiveData

    // Override superclass methods

    override fun getHtmlFromTemplateList(templateList: TemplateList?, globalConfiguration: GlobalConfiguration?): LiveData<String> {
        // Partner ads are allowed when the global configuration is not loaded yet or its
        // partnerAdsSwitchOn flag is true. Even then, the user must be one who sees ads and
        // AdPartnerHelper must be ready. For example, a null configuration with
        // shouldAdsBeDisplayed true and isReady false gives false.
        val shouldDisplayAdPartners = (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.partnerAdsSwitchOn == true).let {
                if (it) userCapabilitiesHelper.shouldAdsBeDisplayed() && AdPartnerHelper.isReady() else false
            }
        // The content is passed as RichLive, and the skin is looked up only when the content names
        // a skin key. Otherwise the template gets null for the skin.
        return templateHelper.getRichLiveHtml(
                templateList,
                content as RichLive,
                if (content.skinKey != null) skinRepository.getSkinValueByKey(content.skinKey) else null,
                width,
                zoomRepository.zoomValue,
                userCapabilitiesHelper.handleAsSubscriber(),
                adConfigurationValue,
                isTablet,
                shouldDisplayAdPartners,
                isInDarkMode
        )
    }

    // Public methods

    fun giveConsentTo(purposeIds: List<String>, vendorIds: List<String>) {
        // Passes the chosen purpose and vendor ids straight to DidomiHelper. No state is kept
        // here.
        DidomiHelper.authorize(purposeIds, vendorIds)
    }

    /**
     * Grants every purpose and vendor through DidomiHelper.
     */
    fun giveConsentToAll() {
        DidomiHelper.authorizeAll()
    }

    /**
     * Fetches the content again by its relative URL. Only a final, successful result with non-null
     * data reaches contentLiveData, so a failure leaves the last published content in place.
     */
    fun updateContent() {
        val base = contentRepository.getContent(content.relativeUrl)
        contentLiveData.addSource(base) { resourceBase ->
            if (resourceBase.isFinal) {
                // The source is detached once a final result arrives, so later emissions from the
                // repository LiveData are ignored.
                contentLiveData.removeSource(base)
                if (resourceBase.isSuccess) {
                    resourceBase.data?.let {
                        // postValue hands the value to the main thread, so observers get it on a
                        // later main-thread pass and not during this callback.
                        contentLiveData.postValue(it)
                    }
                }
            }
        }
    }

    // Inner classes

    class Factory(application: BaseApplication, private val content: ContentBase?, private val contentList: List<ContentLight>?, private val width: Int, private val userPath: UserPath?, private val isTablet: Boolean) : ViewModelProvider.NewInstanceFactory() {

        // Private properties

        private val contentRepository: ContentRepository = application.contentRepository
        /**
         * These are read once from the application when the factory is built, and every view model
         * this factory creates shares them.
         */
        private val templateRepository: TemplateRepository = application.templateRepository
        private val zoomRepository: ZoomRepository = application.zoomRepository
        private val userRepository: UserRepository = application.userRepository
        private val globalConfigurationRepository: GlobalConfigurationRepository = application.globalConfigurationRepository
        private val skinRepository: SkinRepository = application.skinRepository
        private val webMenuRepository: WebMenuRepository = application.webMenuRepository
        private val adConfigurationRepository: AdConfigurationRepository = application.adConfigurationRepository
        private val templateHelper: TemplateHelper = application.templateHelper
        private val readLaterHelper: ReadLaterHelper = application.readLaterHelper
        private val userCapabilitiesHelper: UserCapabilitiesHelper = application.userCapabilitiesHelper
        private val suggestionHelper: SuggestionHelper = application.suggestionHelper

        // Override superclass methods

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked. Every call returns a new RichLiveDetailFragmentViewModel
            // cast to T, with width as the only argument the view model keeps as its own property.
            return RichLiveDetailFragmentViewModel(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository, skinRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList, width, readLaterHelper, userCapabilitiesHelper, suggestionHelper, userPath, isTablet) as T
        }
    }
}
