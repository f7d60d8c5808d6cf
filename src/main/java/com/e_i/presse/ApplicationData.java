package com.e_i.presse;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ei.EIApplication;

/**
 * The application's settings, read from the settings resource that ships with the app (res/values/settings.xml).
 * Kotlin reads some of them as fields and others through their getters, so both stand here.
 */
public final class ApplicationData {

    private ApplicationData() {
    }

    private static String string(int id) {
        return EIApplication.getResourcesContext().getString(id);
    }

    private static int integer(int id) {
        return EIApplication.getResourcesContext().getResources().getInteger(id);
    }

    public static final String websiteBaseUrl = string(R.string.setting_website_base_url);
    /** The website as seen by a signed-in user (the HTML blocks of the portals resolve their links against it). */
    public static final String authenticatedWebsiteBaseUrl = string(R.string.setting_authenticated_website_base_url);
    public static final String applicationVersionName = versionName();
    public static final int numberOfContentsPerPage = integer(R.integer.setting_number_of_contents_per_page);

    private static String versionName() {
        Context context = EIApplication.getResourcesContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getJsonWebserviceBaseUrl() {
        return string(R.string.setting_json_webservice_base_url);
    }

    public static String getXmlWebserviceBaseUrl() {
        return string(R.string.setting_xml_webservice_base_url);
    }

    public static String getWebsiteBaseUrl() {
        return websiteBaseUrl;
    }

    public static String getWebsiteWebserviceBaseUrl() {
        return websiteBaseUrl;
    }

    public static String getShortCode() {
        return string(R.string.setting_short_code);
    }

    public static String getWebserviceToken() {
        return string(R.string.setting_webservice_token);
    }

    public static String getWebserviceVersion() {
        return string(R.string.setting_webservice_version);
    }

    public static String getApplicationVersion() {
        return applicationVersionName;
    }

    public static int getNumberOfContentsPerPage() {
        return numberOfContentsPerPage;
    }

    // Helpers' settings (analytics, Taboola, video portal, formats).
    public static final String formatImageKeywordRelativeUrl = string(R.string.setting_format_image_keyword_relative_url);
    public static final String formatVideoKeywordRelativeUrl = string(R.string.setting_format_video_keyword_relative_url);

    public static String getFormatImageKeywordRelativeUrl() {
        return formatImageKeywordRelativeUrl;
    }

    public static String getFormatVideoKeywordRelativeUrl() {
        return formatVideoKeywordRelativeUrl;
    }

    public static String getVideoPortalRelativeUrl() {
        return string(R.string.setting_video_portal_relative_url);
    }

    public static String getChartbeatApiKey() {
        return string(R.string.setting_chartbeat_api_key);
    }

    public static String getXitiCollectDomain() {
        return string(R.string.setting_xiti_collect_domain);
    }

    public static int getXitiSiteIdKey() {
        return integer(R.integer.setting_xiti_site_id);
    }

    public static String getTaboolaPublisherId() {
        return string(R.string.setting_taboola_publisher_id);
    }

    public static boolean isTaboolaEnabled() {
        return EIApplication.getResourcesContext().getResources().getBoolean(R.bool.setting_taboola_enabled);
    }

    public static String getWeboramaAppName() {
        return string(R.string.setting_weborama_app_name);
    }

    public static String getWeboramaId() {
        return string(R.string.setting_weborama_id);
    }

    public static String getWeboramaUrl() {
        return string(R.string.setting_weborama_url);
    }

    public static String getGoogleServerClientId() {
        return string(R.string.setting_google_server_client_id);
    }

    public static String getDfpAdUnit() {
        return string(R.string.setting_dfp_ad_unit);
    }

    public static String getBatchApiKey() {
        return string(R.string.setting_batch_api_key);
    }

    // Webservice settings (web)

    /** The départements whose towns the town list asks for (grdc/communes), separated by ";". */
    public static final String cityFilter = string(R.string.setting_city_filter);

    /** Whether the generic (auto-redac) module is asked for in the lists by blocks. */
    public static boolean shouldGenericModuleBeDisplayed() {
        return EIApplication.getResourcesContext().getResources().getBoolean(R.bool.setting_should_generic_module_be_displayed);
    }

    /** The Digiteka application key of the video players' URLs. */
    public static String getDigitekaAppMDTK() {
        return string(R.string.setting_digiteka_app_mdtk);
    }

    // Repository and list settings (repo)

    private static boolean bool(int id) {
        return EIApplication.getResourcesContext().getResources().getBoolean(id);
    }

    /** Whether the ad partner's ads are placed in the lists. */
    public static final boolean isAdPartnerEnabled = bool(R.bool.setting_ad_partner_enabled);

    public static boolean isAdPartnerEnabled() {
        return isAdPartnerEnabled;
    }

    /** Whether the Libra Memoria (obituaries) module is placed in the lists. */
    public static boolean shouldLibraBeDisplayed() {
        return bool(R.bool.setting_libra_displayed);
    }

    /** Whether the kiosk (e-paper) is offered, and promoted in the portals. */
    public static boolean isKioskFeatureActivated() {
        return bool(R.bool.setting_kiosk_feature_activated);
    }

    /** The ad targeting keyword and section of a URL that has none. */
    public static String getGoogleDfpDefaultKeyword() {
        return string(R.string.setting_google_dfp_default_keyword);
    }

    public static String getGoogleDfpDefaultSection() {
        return string(R.string.setting_google_dfp_default_section);
    }

    // Detail page settings (views-detail)

    /** Whether the comments are shown and can be written. */
    public static boolean isCommentFeatureActivated() {
        return bool(R.bool.setting_comment_feature_activated);
    }

    /** The number of views a content must exceed before its view counter is shown. */
    public static int getMinimumNumberOfViews() {
        return integer(R.integer.setting_minimum_number_of_views);
    }

    /** The environment given to the GAM ads of the article pages. */
    public static String getDfpEnvironment() {
        return string(R.string.setting_dfp_environment);
    }

    /** The Poool application id of the paywall pages. */
    public static String getPooolId() {
        return string(R.string.setting_poool_id);
    }

    /** The ad partner's (Outbrain) installation key and the application id given to its widget. */
    public static String getAdPartnerAppKey() {
        return string(R.string.setting_ad_partner_app_key);
    }

    // Menu and onboarding settings (views-other)

    /** The keyword lists of the highlighted formats of the burger menu (an empty one hides its entry). */
    public static final String formatPodcastKeywordRelativeUrl = string(R.string.setting_format_podcast_keyword_relative_url);
    public static final String formatDesinfoxKeywordRelativeUrl = string(R.string.setting_format_desinfox_keyword_relative_url);
    public static final String formatLongFormatKeywordRelativeUrl = string(R.string.setting_format_long_format_keyword_relative_url);

    public static String getFormatPodcastKeywordRelativeUrl() {
        return formatPodcastKeywordRelativeUrl;
    }

    public static String getFormatDesinfoxKeywordRelativeUrl() {
        return formatDesinfoxKeywordRelativeUrl;
    }

    public static String getFormatLongFormatKeywordRelativeUrl() {
        return formatLongFormatKeywordRelativeUrl;
    }

    /** The number of contents each keyword block of My News asks for. */
    public static int getNumberOfContentsInBlocks() {
        return integer(R.integer.setting_number_of_contents_in_blocks);
    }

    /** Whether the in-app purchase is offered (the menu's subscribe button). */
    public static boolean isPurchaseFeatureActivated() {
        return bool(R.bool.setting_purchase_feature_activated);
    }

    public static String getApplicationId() {
        return EIApplication.getResourcesContext().getPackageName();
    }
}
