/*
 * Serves as the base view model for content lists driven by a menu entry: it chooses the paged
 * data source and reports screen analytics. The lambda passed to the parent picks a keyword source
 * for MenuListContent and a type-filter source for MenuLastContent, with no source for other
 * menus. It decides ad placement from user capabilities, the global configuration, session
 * authorisation and partner readiness. The overrides derive the screen URL and analytics tags from
 * the same menu, and tracking properties are sent once, then cleared.
 */
package com.e_i.presse.view.contentlist

import com.e_i.presse.AppExecutors
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.datasource.ContentsByKeywordDataSource
import com.e_i.presse.repository.content.datasource.ContentsByTypeDataSource
import com.e_i.presse.utils.MenuParserUtils

/**
 * forceNoAds only affects the keyword source, and trackingProperties go out with the first
 * analytics call only.
 */
abstract class ContentListWithMenuFragmentViewModelBase(
        contentRepository: ContentRepository,
        screenLayoutRepository: ScreenLayoutRepository,
        globalConfigurationRepository: GlobalConfigurationRepository,
        skinRepository: SkinRepository,
        appExecutors: AppExecutors,
        readLaterHelper: ReadLaterHelper,
        userCapabilitiesHelper: UserCapabilitiesHelper,

        trackingProperties: Map<String, String>?,
        menu: MenuBase?,
        withFolder: Boolean = true,
        candidateKeyword: String? = null,
        forceNoAds: Boolean = false
) : ContentListFragmentViewModelBase(
        contentRepository,
        screenLayoutRepository,
        globalConfigurationRepository,
        appExecutors,
        readLaterHelper,
        userCapabilitiesHelper,

        rawDataSourceProvider@{
            // A missing global configuration does not switch ads off
            val shouldDisplayGamAds = userCapabilitiesHelper.shouldAdsBeDisplayed()
                    && (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true)
                    && (SessionData.userAuthorisation?.isGoogleAdsAuthorised == true)

            /**
             * Partner ads follow the same capability and configuration rules, but need
             * AdPartnerHelper to be ready instead of Google authorisation; for example, with no
             * configuration loaded, ads allowed and the partner ready, this is true.
             */
            val shouldDisplayPartnerAds = userCapabilitiesHelper.shouldAdsBeDisplayed()
                    && (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.partnerAdsSwitchOn == true)
                    && AdPartnerHelper.isReady()

            /**
             * The lambda is evaluated by the parent, so the ad flags reflect session and
             * configuration state at that moment.
             */
            return@rawDataSourceProvider when (menu) {
                is MenuListContent -> {
                    // forceNoAds switches off GAM ads here regardless of the computed flag; this
                    // source takes no partner-ad flag and always includes list links.
                    ContentsByKeywordDataSource.Factory(
                            keyword = menu.keyword,
                            isUserAuthenticated = SessionData.isUserAuthenticated,
                            shouldDfpAdsBePlaced = if (forceNoAds) false else shouldDisplayGamAds,
                            includeFolder = withFolder,
                            includeListLinks = true,
                            adSpacing = SessionData.adSpacing,
                            contentRepository = contentRepository,
                            skinRepository = skinRepository,
                            appExecutors = appExecutors,
                    )
                }

                is MenuLastContent -> {
                    // The menu filter is converted to a string type filter; forceNoAds is not
                    // applied here, so GAM ads follow shouldDisplayGamAds directly.
                    ContentsByTypeDataSource.Factory(
                            typeFilter = MenuParserUtils.getStringForContentTypeFilter(menu.filter),
                            keyword = menu.keyword,
                            includeFolder = withFolder,
                            isUserAuthenticated = SessionData.isUserAuthenticated,
                            shouldDfpAdsBePlaced = shouldDisplayGamAds,
                            shouldPartnerAdsBePlaced = shouldDisplayPartnerAds,
                            adSpacing = SessionData.adSpacing,
                            contentRepository = contentRepository,
                            skinRepository = skinRepository,
                            appExecutors = appExecutors,
                    )
                }

                else -> null
            }
        }
) {
    // Constructor parameters are re-exposed as properties so the overrides below can use them.
    val menu = menu
    // A var so callAnalyticsHelper can drop it after the first tag.
    var trackingProperties = trackingProperties

    // Only keyword lists pass pageNumber; the last-content tag has no page argument.
    override fun callAnalyticsHelper(pageNumber: Int) {
        if (menu != null) {
            if (menu is MenuListContent) {
                AnalyticsHelper.tagContentListScreen(menu.keyword, pianoAnalyticProperties, dimensions, pageNumber, trackingProperties)
            } else if (menu is MenuLastContent) {
                AnalyticsHelper.tagLastContentListScreen(menu.filter, menu.keyword, pianoAnalyticProperties, dimensions, trackingProperties)
            }

            // Cleared after the first tag, so later pages send no extra properties; this also
            // happens for menus of neither type.
            trackingProperties = null
        }
    }

    // The page URL is the same value as the screen URL.
    override fun getPageUrl(): String? {
        return screenUrl
    }

    // Both menu types use their keyword; any other menu gives null.
    override fun getScreenUrl(): String? {
        return when (menu) {
            is MenuListContent -> {
                menu.keyword
            }

            is MenuLastContent -> {
                menu.keyword
            }

            else -> {
                null
            }
        }
    }

    // The tag uses the menu title and the content URL; contentType is not used.
    override fun tagContentOpening(content: ContentLight?, contentType: ContentType?) {
        if (menu == null || content == null) return

        AnalyticsHelper.ContentList.tagContentOpening(menu.title, content.url, false, false)
    }

    // Both menu types send the same tag with their keyword; other menu types send nothing.
    override fun tagLibraMemoriaOpening() {
        if (menu == null) return

        when (menu) {
            is MenuListContent -> {
                AnalyticsHelper.External.tagOpenLibraObituariesFromList(menu.keyword)
            }

            is MenuLastContent -> {
                AnalyticsHelper.External.tagOpenLibraObituariesFromList(menu.keyword)
            }
        }
    }
}
