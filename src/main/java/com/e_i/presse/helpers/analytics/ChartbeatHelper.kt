/*
 * Reports screen views and user state to the Chartbeat Tracker, with every call gated by consent
 * and by a one-time initialization. The public track methods each build a URL and a title, turn
 * analytics dimensions or Piano properties into a list of sections, and pass everything to the
 * private trackScreen(relativeUrl, title, sections). That method makes relative URLs absolute,
 * sends the view, then sets its sections, and records the URL in lastScreen for trackUserLeftApp.
 * setUserConsent(true) must come first, because until then every call does nothing; all state
 * lives in this singleton's mutable fields.
 */
package com.e_i.presse.helpers.analytics

import android.content.Context
import android.net.Uri
import com.chartbeat.androidsdk.Tracker
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.menu.ContentTypeFilter
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.utils.ContentUtils
import com.e_i.presse.view.utils.DateToStringUtils
import com.e_i.presse.view.utils.NavigationUtils

object ChartbeatHelper {
    private const val ANALYTICS_DIMENSION_CURRENT_EDITION_KEY = "43"
    private const val ANALYTICS_DIMENSION_KEYWORDS_KEY = "17"
    private const val ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY = "25"
    private const val ANALYTICS_DIMENSION_RESERVED_ARTICLE_YES_VALUE = "Oui"
    private const val ANALYTICS_DIMENSION_THEME_KEY = "15"
    private const val ANALYTICS_DIMENSION_TITLE_KEY = "title"
    private const val DIAPORAMA_TITLE = "Diaporamas"
    private const val HOME_RELATIVE_URL = "/"
    private const val KIOSK_RELATIVE_URL = "/liseuse/editions-numeriques"
    private const val KIOSK_TITLE = "Les Editions Numériques"
    private const val LIBRARY_RELATIVE_URL = "/liseuse/mes-journaux"
    private const val LIBRARY_TITLE = "Mes journaux"
    private const val MENU_RELATIVE_URL = "/menu"
    private const val MENU_TITLE = "Menu"
    private const val EVDARIX_RELATIVE_URL = "/liseuse/%s/%s"
    private const val EVDARIX_TITLE = "%s - %s"
    private const val MYNEWS_RELATIVE_URL = "/mes-actus"
    private const val MYNEWS_TITLE = "Mes Actus"
    private const val PARTNER_ADS_NOT_COMPLIANT = "Non compliant"
    private const val PIANO_PROPERTIES_KEY_PREFIX = "dimension"
    private const val RESERVED_ARTICLE_SECTION = "Article Abonné"
    private const val SEARCH_RELATIVE_URL = "/recherche"
    private const val SEARCH_TITLE = "Recherche"
    private const val TIMELINE_TITLE = "Fil info"
    private const val VIDEO_TITLE = "Vidéos"

    /**
     * Every Tracker call checks both hasConsent and wasInitialized, because consent can be revoked
     * after the tracker was set up and the setup is never undone.
     */
    private var hasConsent = false
    /**
     * Absolute URL of the last view actually sent, or null before the first one; trackUserLeftApp
     * reports it.
     */
    private var lastScreen: String? = null
    private var wasInitialized = false

    /**
     * Sections are added in a fixed order: theme, each keyword, current edition, the reserved
     * marker, then the non-compliant marker. For example, theme Sport, keywords "a;b" and a
     * reserved value of "Oui" give [Sport, a, b, Article Abonné]. Null dimensions give an empty
     * list, or only the non-compliant marker.
     */
    private fun getSections(dimensions: AnalyticsDimensions?, isPartnerAdsCompliant: Boolean = true): MutableCollection<String> {
        val sections = mutableListOf<String>()

        if (dimensions?.get(ANALYTICS_DIMENSION_THEME_KEY)?.isNotEmpty() == true) {
            sections.add(processString(dimensions?.get(ANALYTICS_DIMENSION_THEME_KEY)))
        }

        var getValues = dimensions?.get(ANALYTICS_DIMENSION_KEYWORDS_KEY)

        // A doubled separator still adds a section, so "a;;b" yields a, an empty string, and b.
        if (getValues?.isNotEmpty() == true) {
            dimensions?.get(ANALYTICS_DIMENSION_KEYWORDS_KEY)?.split(";")?.forEach { keyword ->
                sections.add(processString(keyword))
            }
        }

        if (dimensions?.get(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY)?.isNotEmpty() == true) {
            sections.add(processString(dimensions?.get(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY)))
        }

        getValues = dimensions?.get(ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY)
        if (getValues == ANALYTICS_DIMENSION_RESERVED_ARTICLE_YES_VALUE) {
            sections.add(RESERVED_ARTICLE_SECTION)
        }

        if (!isPartnerAdsCompliant) {
            sections.add(PARTNER_ADS_NOT_COMPLIANT)
        }

        return sections
    }

    /**
     * Keys are the prefix plus a number, such as "dimension15". Theme and edition count only as
     * non-empty Strings. Keywords count only as a Collection, and its non-String elements are
     * skipped. The reserved marker is added only for Boolean true, so the string "Oui" does not
     * count here.
     */
    private fun getSections(pianoAnalyticProperties: PianoAnalyticProperties?, isPartnerAdsCompliant: Boolean = true): MutableCollection<String> {
        val sections = mutableListOf<String>()

        val theme=pianoAnalyticProperties?.get("${PIANO_PROPERTIES_KEY_PREFIX}15")
        if (theme is String && theme.isNotEmpty()) {
            sections.add(processString(theme))
        }

        val keywords=pianoAnalyticProperties?.get("${PIANO_PROPERTIES_KEY_PREFIX}17")
        if (keywords is Collection<*>) {
            keywords.forEach { keyword ->
                if (keyword is String) sections.add(processString(keyword))
            }
        }

        val currentEdition=pianoAnalyticProperties?.get("${PIANO_PROPERTIES_KEY_PREFIX}43")
        if (currentEdition is String && currentEdition.isNotEmpty()) {
            sections.add(processString(currentEdition))
        }

        val reservedArticle=pianoAnalyticProperties?.get("${PIANO_PROPERTIES_KEY_PREFIX}25")
        if (reservedArticle == true) {
            sections.add(RESERVED_ARTICLE_SECTION)
        }

        if (!isPartnerAdsCompliant) {
            sections.add(PARTNER_ADS_NOT_COMPLIANT)
        }

        return sections
    }

    /**
     * Uses the whole keywords dimension as the title, with quotes stripped and any ";" kept, so
     * "a;b" becomes title a;b. When that dimension is empty or missing, it falls back to the
     * keyword that ContentUtils derives from the URL.
     */
    private fun getTitleFromDimensionsAndUrl(relativeUrl: String, dimensions: AnalyticsDimensions?): String {
        val titleWithoutKeywords = ContentUtils.getKeywordFromRelativeUrl(relativeUrl)
        val keywords = dimensions?.get(ANALYTICS_DIMENSION_KEYWORDS_KEY)
        val titleWithKeywords = if (keywords?.isNotEmpty() == true) {
            processString(dimensions?.get(ANALYTICS_DIMENSION_KEYWORDS_KEY))
        } else {
            titleWithoutKeywords
        }
        return titleWithKeywords
    }

    /**
     * Only setUserConsent calls this, and only once. The user starts as anonymous, and
     * wasInitialized is set after the tracker is set up.
     */
    private fun initialize(context: Context) {
        Tracker.DEBUG_MODE = false
        Tracker.setupTracker(ApplicationData.getChartbeatApiKey(), NavigationUtils.getDomainOfWebsite(), context)
        Tracker.setUserAnonymous()
        wasInitialized = true
    }

    /**
     * Null becomes an empty string, and every double quote is removed, so "Foo" bar becomes Foo
     * bar.
     */
    private fun processString(string: String?): String {
        return string?.replace("\"", "") ?: ""
    }

    private fun trackScreen(relativeUrl: String, title: String?, sections: Collection<String>) {
        if (hasConsent
            && wasInitialized
            && relativeUrl.isNotEmpty()) {
            var url = relativeUrl
            if (Uri.parse(url).isRelative) {
                url = ApplicationData.getWebsiteBaseUrl() + url
            }
            Tracker.trackView(BaseApplication.getApplication().applicationContext, url, title)
            Tracker.setSections(sections)
            lastScreen = url
        }
    }

    private fun trackScreen(relativeUrl: String, title: String?) {
        trackScreen(relativeUrl, title, mutableListOf<String>())
    }

    private fun trackScreen(relativeUrl: String, title: String?, dimensions: AnalyticsDimensions?, isPartnerAdsCompliant: Boolean = true) {
        trackScreen(relativeUrl, title, getSections(dimensions, isPartnerAdsCompliant))
    }

    /**
     * Takes the title before the URL, the reverse of the private overloads. Compliance is not
     * passed, so the non-compliant marker is never added on this path.
     */
    fun trackScreen(title: String, url: String, pianoAnalyticProperties: PianoAnalyticProperties?) {
        trackScreen(url, title, getSections(pianoAnalyticProperties))
    }


    /**
     * Pauses the tracker but leaves lastScreen unchanged.
     */
    fun doNotTrackScreen() {
        if (hasConsent
            && wasInitialized) {
            Tracker.pauseTracker()
        }
    }

    /**
     * Revoking consent only clears hasConsent, and the tracker stays set up. Granting consent
     * again later does not reinitialize it.
     */
    fun setUserConsent(applicationContext: Context, isChartbeatAuthorized: Boolean) {
        hasConsent = isChartbeatAuthorized
        if (isChartbeatAuthorized
            && !wasInitialized) {
            initialize(applicationContext)
        }
    }

    fun tagUserInteraction() {
        if (hasConsent
            && wasInitialized) {
            Tracker.userInteracted()
        }
    }

    fun trackContentDetailScreen(content: ContentBase) {
        // The title dimension wins when it is non-empty; otherwise content.title is used, which
        // may be null.
        var title: String? = if (content.dimensions?.get(ANALYTICS_DIMENSION_TITLE_KEY)?.isNotEmpty() == true) {
            content.dimensions?.get(ANALYTICS_DIMENSION_TITLE_KEY)
        } else {
            content.title
        }
        // relativeUrl must be non-null, or the !! throws a NullPointerException before anything is
        // tracked.
        trackScreen(
            content.relativeUrl!!,
            title,
            content.dimensions,
            content.isPartnerAdsCompliant
        )
    }

    fun trackContentListScreen(relativeUrl: String, dimensions: AnalyticsDimensions?) {
        trackScreen(relativeUrl, getTitleFromDimensionsAndUrl(relativeUrl, dimensions), dimensions)
    }

    fun trackKioskScreen() {
        trackScreen(KIOSK_RELATIVE_URL, KIOSK_TITLE)
    }

    fun trackLastContentScreen(
        contentType: ContentTypeFilter,
        relativeUrl: String,
        dimensions: AnalyticsDimensions?
    ) {
        // The fixed titles replace the derived one only when the URL equals the configured format
        // URL for that content type. A GALLERY list on any other URL keeps the derived title.
        var title = getTitleFromDimensionsAndUrl(relativeUrl, dimensions)
        if (contentType == ContentTypeFilter.GALLERY
            && relativeUrl == ApplicationData.getFormatImageKeywordRelativeUrl() ) {
            title = DIAPORAMA_TITLE
        } else if (contentType == ContentTypeFilter.VIDEO
            && relativeUrl == ApplicationData.getFormatVideoKeywordRelativeUrl() ) {
            title = VIDEO_TITLE
        }
        trackScreen(relativeUrl, title, dimensions)
    }

    fun trackLibraryScreen() {
        trackScreen(LIBRARY_RELATIVE_URL, LIBRARY_TITLE)
    }

    fun trackMenuScreen() {
        trackScreen(MENU_RELATIVE_URL, MENU_TITLE)
    }

    /**
     * The placeholders fill in order, giving the title "label - dated day" and the URL
     * /liseuse/code/compactDate. No dimensions are passed, so the sections are empty.
     */
    fun trackEvdarixScreen(edition: DatedEdition) {
        val title = String.format(
            EVDARIX_TITLE,
            edition.edition.label,
            DateToStringUtils.getDateWithDayNameUtcFormat(edition.publicationDate)
        )
        val url = String.format(
            EVDARIX_RELATIVE_URL,
            edition.edition.code,
            DateToStringUtils.getCompactDateUtcFormat(edition.publicationDate)
        )
        trackScreen(url, title)
    }

    fun trackMyNewsScreen(dimensions: AnalyticsDimensions?) {
        trackScreen(MYNEWS_RELATIVE_URL, MYNEWS_TITLE, dimensions)
    }

    fun trackSearchListScreen(dimensions: AnalyticsDimensions?) {
        trackScreen(SEARCH_RELATIVE_URL, SEARCH_TITLE, dimensions)
    }

    /**
     * Always uses the fixed timeline title, whatever the URL.
     */
    fun trackTimelineScreen(relativeUrl: String, dimensions: AnalyticsDimensions?) {
        trackScreen(relativeUrl, TIMELINE_TITLE, dimensions)
    }

    /**
     * Like the other user-state calls, this does nothing without consent and setup, and it is not
     * replayed later.
     */
    fun trackUserConnected() {
        if (hasConsent
            && wasInitialized) {
            Tracker.setUserLoggedIn()
        }
    }

    fun trackUserDisconnected() {
        if (hasConsent
            && wasInitialized) {
            Tracker.setUserAnonymous()
        }
    }

    /**
     * Needs a view already sent in this process; otherwise nothing is reported.
     */
    fun trackUserLeftApp() {
        if (hasConsent
            && wasInitialized
            && !lastScreen.isNullOrEmpty()) {
            Tracker.userLeftView(lastScreen)
        }
    }

    fun trackUserSubscribed() {
        if (hasConsent
            && wasInitialized) {
            Tracker.setUserPaid()
        }
    }

}
