/*
 * Classifies a link into a DeepLinkType with a payload and optional tracking properties, delivered
 * through a LiveData. analyzeLink turns the string into a Uri, handles Diverto hosts first,
 * prepares an external-link fallback result, reduces the Uri to a path, and then tests that path
 * against patterns read from string resources in a fixed order where the first match wins. Some
 * branches post at once, some wait for a final repository resource, and one follows HTTP redirects
 * on a background executor before analyzing the new link again on the main thread. The private
 * helpers normalise urls and compare hosts by their dot-separated labels.
 */
package com.e_i.presse.helpers

import android.content.Context
import android.net.Uri
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentEntityList
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.PianoAnalyticsHelper
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.portal.PortalRepository
import com.e_i.presse.utils.ElectionUtils
import com.ei.utils.Log
import java.util.Arrays
import java.util.Date
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The context is used only in init to read the link patterns; the executors and repositories serve
 * the asynchronous branches of analyzeLink.
 */
class NavigationHelper(val appExecutors: AppExecutors,
                       val contentRepository: ContentRepository,
                       val portalRepository: PortalRepository,
                       private val okHttpClient: OkHttpClient,
                       context: Context) {

    /*******************************/
    /* ATTRIBUTES                  */
    /*******************************/

    private val contentRegex: String

    /**
     * Path pattern whose links are resolved by following HTTP redirects, after which the resulting
     * link is analyzed again.
     */
    private val linksRegex: String

    private val inappPurchaseWebRegex: String

    private val entityLinksRegex: String

    private val kioskRegex: String

    /**
     * Compared case-sensitively with a Uri's scheme to recognise the app's own deep links.
     */
    private val deepLinkScheme: String

    private val psoRegex: String

    /**
     * Plain prefix rather than a pattern: inside the PSO branch it splits detail paths from search
     * paths with startsWith.
     */
    private val psoDetailPath: String

    private val videoRegex: String

    /**
     * Tested before every other pattern, so a playlist path is never classified as single video
     * content.
     */
    private val videoPlaylistRegex: String

    private val videoContentRegex: String

    /*******************************/
    /* CONSTRUCTOR                 */
    /*******************************/

    init {
        // Patterns are read once here but compiled with Regex on every analyzeLink call; changing
        // these resources changes how every link is classified.
        this.contentRegex = context.getString(R.string.universal_link_path)
        this.linksRegex = context.getString(R.string.universal_link_links_path)
        this.inappPurchaseWebRegex = context.getString(R.string.universal_inapp_purchase_path)
        this.entityLinksRegex = context.getString(R.string.entity_links_path)
        this.kioskRegex = context.getString(R.string.universal_link_kiosk_path)
        this.deepLinkScheme = context.getString(R.string.deeplink_scheme)
        this.psoRegex = context.getString(R.string.pso_links_path)
        this.psoDetailPath = context.getString(R.string.pso_detail_links_path)
        this.videoRegex = context.getString(R.string.universal_link_video_path)
        this.videoPlaylistRegex = context.getString(R.string.video_playlist_path)
        this.videoContentRegex = context.getString(R.string.video_content_path)
    }

    /*******************************/
    /* METHODS                     */
    /*******************************/

    /**
     * Analyze a link/url and returns the associate to it DeeplinkType and title
     * @param urlToAnalyze Url to analyze
     * @param titleToAnalyze Title associate to this url
     * @param pageNumber Target page
     * @param electionData Election configuration to check for an election url
     * @return Return a LiveData with the DeeplinkResult
     */
    fun analyzeLink(
        urlToAnalyze: String,
        titleToAnalyze: String,
        pageNumber: Int?,
        electionData: ElectionConfiguration?
    ): LiveData<DeepLinkResult<*>> {
        // Every value is set with postValue, so observers receive results asynchronously even from
        // the branches that decide at once.
        val deepLinkResult = MediatorLiveData<DeepLinkResult<*>>()

        // Create URI
        val uri = buildUriFromUrl(urlToAnalyze)

        // Get tracking properties
        val trackingProperties = if (uri != null && uri.isHierarchical) {
            // Only hierarchical uris can carry query parameters, so opaque or missing uris get no
            // tracking properties.
            getTrackingProperties(uri)
        } else null

        // Check Diverto link
        if (isDivertoLink(uri)) {
            // Diverto links skip all further analysis and carry the full uri string with no
            // tracking properties.
            deepLinkResult.postValue(DeepLinkResult(DeepLinkType.DIVERTO, uri.toString(), null))
            return deepLinkResult
        }

        // Transform external link to internal link
        val realUri = buildUriFromExternalLink(uri)

        // Check if it is an External Link. A link of the app's own scheme that leads nowhere opens nothing: handed
        // on, it would find the app again.
        val checkResult = if (isDeepLinkOfApp(uri)) DeepLinkResult(DeepLinkType.NONE, null, trackingProperties) else DeepLinkResult(
            DeepLinkType.EXTERNAL,
            if (realUri?.isRelative == true) Uri.parse(ApplicationData.getWebsiteBaseUrl() + realUri).toString() else realUri?.toString() ?: urlToAnalyze,
            trackingProperties
        )

        val url = when {
            uri == null -> null
            uri.isRelative -> uri.toString()
            isUrlOfWebsite(uri) -> uri.path
            isDeepLinkOfApp(uri) -> "/${uri.host}${uri.path}"
            else -> null
        }

        // Check the url to deduce the DeeplinkType
        if (url.isNullOrEmpty()) {
            // An app deep link that yields no path maps to NONE with no target (checkResult above). Any
            // other unusable url falls back to the external result.
            deepLinkResult.postValue(checkResult)
            return deepLinkResult
        }
        // containsMatchIn matches anywhere in the path unless a pattern is anchored, so the order
        // of these branches decides which type wins when several patterns match.
        if (Regex(videoPlaylistRegex).containsMatchIn(url)){
            // Video Playlist Type
            deepLinkResult.postValue(
                DeepLinkResult(
                    DeepLinkType.VIDEO_PLAYLIST,
                    url,
                    trackingProperties
                )
            )
        } else if (Regex(videoContentRegex).containsMatchIn(url)) {
            // Video Content Type
            var playlistKey = uri!!.getQueryParameter("playlist")
            // An empty playlist parameter is turned into null so the repository and the resulting
            // VideoContentLight see no playlist.
            playlistKey = if (playlistKey.isNullOrEmpty()) null else playlistKey
            // For an app deep link uri.path lacks the host segment, so the rebuilt url is used;
            // otherwise the plain path, without query, is passed.
            val relativeUrl = if (isDeepLinkOfApp(uri)) url else uri.path!!
            val content = contentRepository.getVideoContent(relativeUrl, playlistKey)
            deepLinkResult.addSource(
                content
            ) { videoResource: ResourceBase<VideoContent?>? ->
                if (videoResource == null || !videoResource.isFinal) {
                    // Loading or intermediate resources are ignored; the source stays attached
                    // until a final resource arrives.
                    return@addSource
                }
                // Detaching on the first final resource makes this branch post once and ignore
                // later emissions of the repository LiveData.
                deepLinkResult.removeSource(content)
                // Check if the content is successful and if it isn't null
                if (videoResource.isSuccess && videoResource.data != null) {
                    val video = videoResource.data
                    // The picture is left empty, and the authorized flag of the video is passed
                    // inverted.
                    deepLinkResult.postValue(
                        DeepLinkResult(
                            DeepLinkType.VIDEO_CONTENT,
                            VideoContentLight(
                                video!!.url,
                                playlistKey,
                                video.title,
                                VideoContentLight.Picture("", "", null),
                                video.publicationDate,
                                video.duration,
                                !video.authorized
                            ),
                            trackingProperties
                        )
                    )
                } else {
                    // A failed or empty video load falls back to the result prepared before the
                    // path was tested.
                    deepLinkResult.postValue(checkResult)
                }
            }
        } else if (Regex(videoRegex).containsMatchIn(url) && url == ApplicationData.getVideoPortalRelativeUrl()) {
            // Video Portal Type
            deepLinkResult.postValue(DeepLinkResult(DeepLinkType.VIDEO_PORTAL, url, trackingProperties))
        } else if (Regex(linksRegex).containsMatchIn(url)) {
            // Default Item type
            // Enqueue the nightmare
            appExecutors.pagingThread.execute {
                // Try to analyze again
                val newLink = getFinalRedirectUrl(uri.toString())
                // A null result (empty url or a failed call) or an unchanged url means there was
                // no redirect; analyzing it again would re-enter this branch, so the fallback is
                // posted.
                if (newLink.isNullOrEmpty() || newLink == uri.toString()) {
                    // It's not possible so return the default item
                    deepLinkResult.postValue(checkResult)
                } else {
                    // It's possible so now change thread to use the nightmare
                    appExecutors.mainThread.execute {
                        // Run on the main thread because MediatorLiveData.addSource must be called
                        // there; the nested analysis may itself go through any branch, including
                        // this one.
                        val redirectedDeeplinkResult = analyzeLink(newLink, titleToAnalyze, pageNumber, electionData)
                        // The first non-null nested result is forwarded and the source detached,
                        // so the outer LiveData mirrors a single answer.
                        deepLinkResult.addSource(redirectedDeeplinkResult) {result: DeepLinkResult<*>? ->
                            if (result != null) {
                                deepLinkResult.removeSource(redirectedDeeplinkResult)
                                deepLinkResult.postValue(result)
                            }
                        }
                    }
                }
            }
        } else if (url.startsWith(AMP_PATH)) {
            // AMP Content Type
            val ampReplacement = url.replace(AMP_PATH, "/")
            // The "/amp/" prefix is rewritten to "/" and made absolute, so "/amp/news/a.html"
            // becomes the website base url plus "/news/a.html"; replace also rewrites any later
            // "/amp/" in the path.
            val urlToAnalyze = ApplicationData.getWebsiteBaseUrl() + ampReplacement
            // The nested LiveData is returned directly and the local deepLinkResult is dropped.
            return analyzeLink(urlToAnalyze, titleToAnalyze, pageNumber, electionData)
        } else if (Regex(kioskRegex).containsMatchIn(url)) {
            // Kiosk Type
            deepLinkResult.postValue(DeepLinkResult(DeepLinkType.KIOSK, null, trackingProperties))
        } else if (electionData != null && electionData.regex.isNotEmpty() && Regex(electionData.regex).containsMatchIn(url)) {
            // Election Type
            val electionUrl = ElectionUtils.getElectionUrlForApp(urlToAnalyze)
            // The election url is built from the original string, not the reduced path, and
            // carries no tracking properties; an election pattern that is empty skips this branch.
            deepLinkResult.postValue(DeepLinkResult(DeepLinkType.ELECTION, electionUrl, null))
        } else if (Regex(psoRegex).containsMatchIn(url)) {
            // PSO Type
            if (url.startsWith(psoDetailPath)) {
                // Paths starting with the detail prefix give PSO_DETAIL; every other PSO path
                // gives PSO_SEARCH, both with the path as payload.
                deepLinkResult.postValue(DeepLinkResult(DeepLinkType.PSO_DETAIL, url, trackingProperties))
            } else {
                deepLinkResult.postValue(DeepLinkResult(DeepLinkType.PSO_SEARCH, url, trackingProperties))
            }
        } else if (Regex(contentRegex).containsMatchIn(url)) {
            // Default type or single content
            val content = contentRepository.getContent(url)
            // Same final-resource handling as the video branch: intermediate values are ignored
            // and the source is removed on the first final one.
            deepLinkResult.addSource(content) {contentResource: ResourceBase<ContentBase?>? ->
                if (contentResource == null || !contentResource.isFinal) {
                    return@addSource
                }
                deepLinkResult.removeSource(content)
                // Check if the content is successful and if it isn't null
                if (contentResource.isSuccess && contentResource.data != null) {
                    // The light content copies the loaded fields but uses the current date and
                    // ContentType.UNKNOWN, with the remaining fields left null or false.
                    val newContent = contentResource.data!!
                    deepLinkResult.postValue(
                        DeepLinkResult(
                            DeepLinkType.CONTENT,
                            ContentLight(
                                newContent.key,
                                newContent.relativeUrl,
                                newContent.title,
                                newContent.headline,
                                newContent.skinKey,
                                null,
                                null,
                                null,
                                Date(),
                                null,
                                newContent.numberOfViews,
                                false,
                                ContentType.UNKNOWN,
                                newContent.mainKeyword,
                                newContent.keywords,
                                null,
                                false
                            ),
                            trackingProperties
                        )
                    )
                } else {
                    deepLinkResult.postValue(checkResult)
                }
            }
        } else if (Regex(entityLinksRegex).containsMatchIn(url)) {
            // Entity Information
            val entityPathSegments = Uri.parse(url).pathSegments
            // The second path segment is taken as the entity id, so "/entity/ab12/..." gives
            // "ab12".
            if (entityPathSegments != null && entityPathSegments.size >= 2) {
                val uuid = entityPathSegments[1]
                // Loads only the first page, with the app's page size, to learn the entity's name
                // and header data.
                val entityContent = contentRepository.getPagedContentsByEntity(
                    uuid, false, 1,
                    ApplicationData.getNumberOfContentsPerPage()
                )
                deepLinkResult.addSource(entityContent) { pagedContentResource: ResourceBase<ContentEntityList?>? ->
                    if (pagedContentResource == null || !pagedContentResource.isFinal) {
                        return@addSource
                    }
                    deepLinkResult.removeSource(entityContent)
                    // A successful load without entity information is treated as a failure and
                    // falls back to the prepared result.
                    if (pagedContentResource.isSuccess && pagedContentResource.data != null && pagedContentResource.data!!.entityInformations != null) {
                        val entityName = pagedContentResource.data!!.entityInformations!!.name
                        val headerData = pagedContentResource.data!!.entityInformations!!.hasData()
                        deepLinkResult.postValue(
                            DeepLinkResult(
                                DeepLinkType.ENTITY,
                                Entity(url, uuid, entityName, headerData),
                                trackingProperties
                            )
                        )
                    } else {
                        deepLinkResult.postValue(checkResult)
                    }
                }
            }
        } else if (UserProfileHelper.isCustomerAreaUrl(url)) {
            // Customer Area Type
            val type = if (UserProfileHelper.isCustomerAreaHomeUrl(url)) DeepLinkType.CUSTOMER_AREA_HOME else DeepLinkType.CUSTOMER_AREA
            // The payload pairs the caller's title with the path, and the type depends on whether
            // the path is the customer area home.
            deepLinkResult.postValue(DeepLinkResult(type, Pair.create(titleToAnalyze, url), trackingProperties))
        } else if (Regex(inappPurchaseWebRegex).containsMatchIn(url)) {
            // INAPP Purchase WEB mobile Type
            deepLinkResult.postValue(DeepLinkResult(DeepLinkType.INAPP_PURCHASE_WEB_MOBILE, url, trackingProperties))
        } else {
            // Default List type
            val portal = portalRepository.getPortalByUrl(url, 1)
            // Any path that matched no earlier pattern is tried as a portal list; only a
            // successful final resource gives LIST, anything else the fallback.
            deepLinkResult.addSource(portal) {portalResource: ResourceBase<Portal>? ->
                if (portalResource != null && portalResource.isFinal) {
                    deepLinkResult.removeSource(portal)
                    if (portalResource.isSuccess) {
                        // The list uses the caller's title and the path; a target page is set only
                        // when the caller gave one.
                        val listContent = MenuListContent("", titleToAnalyze, null, null, url)
                        if (pageNumber != null) {
                            listContent.setTargetPage(pageNumber)
                        }
                        deepLinkResult.postValue(
                            DeepLinkResult(
                                DeepLinkType.LIST,
                                listContent,
                                trackingProperties
                            )
                        )
                    } else {
                        deepLinkResult.postValue(checkResult)
                    }
                }
            }
        }
        return deepLinkResult
    }

    /**
     * Check if tracking properties are available.
     *
     * @param uri URI.
     * @return Tracking properties.
     */
    fun getTrackingProperties(uri: Uri?): HashMap<String, String>? {
            // The helper names the tracking parameters present in the uri; each is mapped to its
            // query value, and a missing value is stored as the text "null" by the nullable
            // toString.
            val trackingProperties = PianoAnalyticsHelper.extractTrackingPropertiesInTheUri(uri)
            if (trackingProperties != null) {
                val trackingPropertiesHashMap = HashMap<String, String>()
                for (trackingProperty in trackingProperties) {
                    trackingPropertiesHashMap[trackingProperty] = uri?.getQueryParameter(trackingProperty).toString()
                }
                return trackingPropertiesHashMap
            }
            return null
    }

    /**
     * Transform an uri of an external content (like a link or a local content) to an internal content
     * @param externalLinkUri Uri to transform
     * @return Uri transformed
     */
    private fun buildUriFromExternalLink(externalLinkUri: Uri?): Uri? {
        externalLinkUri?.let {
            var newLinkUri = it
            // Clear all previous params
            if (it.isHierarchical) {
                // When the parameter is rewritten, every other parameter is re-appended with
                // getQueryParameter, which keeps only the first value of a repeated name.
                val params = it.queryParameterNames
                val newUri = it.buildUpon()
                if (params.contains(APP_PARAM_EXTERNAL_LINK)) {
                    newUri.clearQuery()
                    val iter = params.iterator()
                    while (iter.hasNext()) {
                        val param = iter.next()
                        if (param != APP_PARAM_EXTERNAL_LINK) {
                            newUri.appendQueryParameter(param, it.getQueryParameter(param))
                        }
                    }
                }

                // Without an earlier target parameter the query is left as is and target=app is
                // simply appended.
                newLinkUri = newUri.appendQueryParameter(APP_PARAM_EXTERNAL_LINK, APP_PARAM_EXTERNAL_LINK_VALUE).build()
            }
            return newLinkUri
        }
        return null
    }

    /**
     * Build an Uri Object from a given url (relative or not)
     * @param url Url String
     * @return Uri built
     */
    private fun buildUriFromUrl(url: String): Uri? {
        var uri: Uri? = null
        if (url.isNotEmpty()) {
            if (url.startsWith("//")) {
                uri = Uri.parse("https:$url")
            } else if (url.startsWith("/")) {
                uri = Uri.parse(url)
            } else {
                uri = Uri.parse(url)
                if (uri.isRelative) {
                    uri = Uri.parse("https://$url")
                }
            }
        }
        return uri
    }

    /**
     * Check the final redirect url after calling the url provided in parameter.
     *
     * @param url Url to call.
     * @return Redirect url if found, null otherwise.
     */
    private fun getFinalRedirectUrl(url: String): String? {
        // The call is blocking, so it must run off the main thread; analyzeLink calls it on the
        // paging executor.
        var finalLink: String? = null
        if (url.length > 0) {
            try {
                val request = Request.Builder().url(url).build()
                val response = okHttpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    // OkHttp follows redirects by default, so the url of the response's request is
                    // the last one reached after all redirects.
                    finalLink = response.request.url.toString()
                } else {
                    // A non-successful response returns the url unchanged, which the caller treats
                    // as no redirect; an exception leaves null.
                    finalLink = url
                }
                response.close()
            } catch (e: java.lang.Exception) {
                Log.e(e)
            }
        }
        return finalLink
    }

    /**
     * Check if an uri is a deeplink of the current app
     * @param uri Uri to check
     * @return True if is a deeplink of the app, false otherwise
     */
    private fun isDeepLinkOfApp(uri: Uri?): Boolean {
        // A relative uri has a null scheme and is never an app deep link.
        return uri != null && uri.scheme
            .equals(deepLinkScheme, ignoreCase = false)
    }

    /**
     * Check if is an url of Diverto
     * @param uri Uri to check
     * @return True if is an url of Diverto, false otherwise
     */
    private fun isDivertoLink(uri: Uri?): Boolean {
        var result = false
        if (uri != null && !uri.isRelative && uri.authority != null) {
            // The host is split into dot-separated labels; only the last two count, so
            // "player.diverto.tv" and "diverto.tv" both match.
            val uriAuthority = uri.authority!!.split(SPLIT_AUTHORITY_REGEX.toRegex()).toTypedArray()
            // Check if ends with diverto.tv
            result = uriAuthority.size >= 2 && uriAuthority[uriAuthority.size - 2] == DIVERTO_AUTHORITY_FIRST && uriAuthority[uriAuthority.size - 1] == DIVERTO_AUTHORITY_SECOND
        }
        return result
    }

    /**
     * Check if is an url of the website
     * @param uri Uri to check
     * @return True if is an url of the website, false otherwise
     */
    private fun isUrlOfWebsite(uri: Uri?): Boolean {
        var result = false
        if (uri != null && !uri.isRelative && uri.authority != null) {
            val uriAuthority = uri.authority!!.split(SPLIT_AUTHORITY_REGEX.toRegex()).toTypedArray()
            val websiteAuthority = Uri.parse(ApplicationData.getWebsiteBaseUrl())
                .authority!!.split(SPLIT_AUTHORITY_REGEX.toRegex()).toTypedArray()
            // Check if starts with environment prefix and ends with website authority
            result = Arrays.asList(COMMON_DOMAIN_PREFIX, CONNECTED_DOMAIN_PREFIX, TEST_DOMAIN_PREFIX, QUALIFICATION_DOMAIN_PREFIX)
                .contains(uriAuthority[0]) && uriAuthority.size >= 2 && websiteAuthority.size >= 2 &&
                uriAuthority[uriAuthority.size - 2] == websiteAuthority[websiteAuthority.size - 2] && uriAuthority[uriAuthority.size - 1] == websiteAuthority[websiteAuthority.size - 1]
        }
        return result
    }

    /*******************************/
    /* INNER CLASSES               */
    /*******************************/
    companion object {
        /*******************************/
        /* CONSTANTS                   */
        /*******************************/

        private const val AMP_PATH = "/amp/"

        /**
         * Query parameter added by buildUriFromExternalLink to mark links opened from the app.
         */
        private const val APP_PARAM_EXTERNAL_LINK = "target"

        private const val APP_PARAM_EXTERNAL_LINK_VALUE = "app"

        private const val COMMON_DOMAIN_PREFIX = "www"

        private const val CONNECTED_DOMAIN_PREFIX = "c"

        private const val TEST_DOMAIN_PREFIX = "sit-www"

        private const val QUALIFICATION_DOMAIN_PREFIX = "uat-www"

        private const val DIVERTO_AUTHORITY_FIRST = "diverto"

        private const val DIVERTO_AUTHORITY_SECOND = "tv"

        /**
         * Escaped dot, because split with toRegex treats the text as a pattern where a bare dot
         * matches any character.
         */
        private const val SPLIT_AUTHORITY_REGEX = "\\."
    }
}
