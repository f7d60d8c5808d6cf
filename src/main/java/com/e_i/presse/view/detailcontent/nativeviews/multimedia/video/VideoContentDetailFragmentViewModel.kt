/*
 * Loads one video's detail and hands out paged suggestions for a video detail screen. On creation,
 * the view model asks the content repository for the video by the light item's url and playlist
 * id. The first final result becomes an item holding the video and whether native ads may show, or
 * null on failure. Suggestions come from a playlist portal fetched page by page into a pool,
 * posted six at a time, skipping the current video and its related videos. The tag methods send
 * analytics using the loaded video, and the Factory builds the view model from the application's
 * repositories.
 */
package com.e_i.presse.view.detailcontent.nativeviews.multimedia.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.portal.block.VideoPlaylistBlock
import com.e_i.presse.extensions._getFirstXElements
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.portal.PortalRepository

class VideoContentDetailFragmentViewModel(
    private val videoContentLight: VideoContentLight?,
    private val contentRepository: ContentRepository,
    private val portalRepository: PortalRepository,
    private val globalConfigurationRepository: GlobalConfigurationRepository,
    private val userCapabilitiesHelper: UserCapabilitiesHelper
) : ViewModel() {

    /**
     * The ad decision is computed once, when the video arrives, and is not recomputed if the
     * user's capabilities or the configuration change later.
     */
    data class VideoContentDetailItem(val videoContent: VideoContent, val shouldDisplayGamAds: Boolean)

    /**
     * Has no value until the first final resource arrives; after that, null means the load failed.
     */
    val videoContentDetailItemLiveData = MediatorLiveData<VideoContentDetailItem?>()

    /**
     * Null both before loading ends and after a failure, so the tag methods and the suggestion
     * filter then have no current video.
     */
    val videoContentDetailItem: VideoContentDetailItem? get() = videoContentDetailItemLiveData.value

    /**
     * Each posted value is only the newest batch of up to six, not every suggestion shown so far.
     */
    val suggestionLiveData = MediatorLiveData<List<VideoContentLight>>()

    val shouldDisplaySubscribeButton: LiveData<Boolean?> = userCapabilitiesHelper.getPromoteInAppButtonLiveData()

    /**
     * Suggestions already fetched but not yet posted; posted items are removed from it.
     */
    private val suggestionPool = mutableListOf<VideoContentLight>()

    /**
     * Next portal page to request. It starts at 1 and is shared by every call, whatever playlist
     * url is passed.
     */
    private var suggestionPageNumber = 1

    init {
        // Loading starts at construction, so observers of the item need no extra call.
        loadContent()
    }

    /**
     * A null light item requests an empty url. Each call adds a new source, and each source posts
     * at most once.
     */
    fun loadContent() {
        val videoContentLiveData =
            contentRepository.getVideoContent(videoContentLight?.url ?: "", this.videoContentLight?.parentPlaylistId)
        videoContentDetailItemLiveData.addSource(videoContentLiveData) { resource ->
            if (resource?.isFinal == true) {
                // Removing the source first means later emissions from the same repository data
                // cannot post again.
                videoContentDetailItemLiveData.removeSource(videoContentLiveData)
                val videoContent = resource.data
                if (resource.isSuccess && videoContent != null) {
                    // Computing shouldDisplayGamAds; a missing global configuration does not block the ads
                    val shouldDisplayNativeGamAds = videoContent.displayAds
                            && userCapabilitiesHelper.shouldAdsBeDisplayed()
                            && (globalConfigurationRepository.value == null
                                || globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true)
                            && SessionData.userAuthorisation?.isGoogleAdsAuthorised ?: false

                    videoContentDetailItemLiveData.postValue(
                        VideoContentDetailItem(
                            videoContent,
                            shouldDisplayNativeGamAds
                        )
                    )
                } else {
                    videoContentDetailItemLiveData.postValue(null)
                }
            }
        }
    }

    fun loadMoreSuggestions(playlistUrl: String) {
        // More than five pooled items make a full batch without a network call. For example, 8
        // pooled posts 6 and keeps 2, and the next call fetches a page.
        if (suggestionPool.size > 5) {
            val suggestions = suggestionPool._getFirstXElements(6).toList()
            suggestionLiveData.postValue(suggestions)
            suggestionPool.removeAll(suggestions)
        } else {
            val portalLiveData = portalRepository.getPortalByUrl(playlistUrl, suggestionPageNumber)
            suggestionLiveData.addSource(portalLiveData) { portalResource ->
                if (portalResource?.isFinal == true) {
                    suggestionLiveData.removeSource(portalLiveData)
                    // Only VideoPlaylistBlock blocks contribute, and their items are joined in
                    // page order. A null page gives null, which posts nothing.
                    val allSuggestions: List<VideoContentLight>? =
                        portalResource.data?.filterIsInstance(VideoPlaylistBlock::class.java)?.map { videoPlaylistBlock ->
                            videoPlaylistBlock.items
                        }?.flatten()
                    // Drops the current video and its related videos. Without a related-videos
                    // list (or before the video is loaded) only the current video is dropped.
                    val additionalSuggestions = allSuggestions?.filter {
                        it.url != videoContentDetailItem?.videoContent?.url
                                && videoContentDetailItem?.videoContent?.relatedVideos?.items?.contains(it) != true
                    }

                    // An empty or failed page leaves the page number unchanged, so the next call
                    // requests the same page again. A page whose items are all dropped posts
                    // nothing, and the next call requests the next page.
                    if (!allSuggestions.isNullOrEmpty()) suggestionPageNumber += 1
                    if (!additionalSuggestions.isNullOrEmpty()) {
                        // Items already in the pool are not added twice. A short pool posts what
                        // it has: 3 pooled items post 3 and empty the pool.
                        suggestionPool.addAll(additionalSuggestions.filterNot { suggestionPool.contains(it) })
                        val suggestions = suggestionPool._getFirstXElements(6).toList()
                        suggestionLiveData.postValue(suggestions)
                        suggestionPool.removeAll(suggestions)
                    }
                }
            }
        }
    }

    fun tagClickOnLoadMoreSuggestedVideoContents(label: String, url: String) {
        AnalyticsHelper.Content.tagClickOnLoadMoreSuggestedVideoContents(label, url)
    }

    fun tagClickOnSuggestedVideoContent(videoTitle: String, url: String) {
        AnalyticsHelper.Content.tagClickOnSuggestedVideoContent(videoTitle, url)
    }

    fun tagClickOnRelatedLink(label: String, url: String) {
        AnalyticsHelper.Content.tagClickOnRelatedKeyword(label, url)
    }

    fun tagClickOnShareBottom() {
        // Sends nothing before the video has loaded or after a failed load.
        videoContentDetailItem?.let {
            AnalyticsHelper.tagClickOnShareButtonInContentDetail(
                it.videoContent.url,
                it.videoContent.pianoAnalyticProperties
            )
        }
    }

    /**
     * Returns whether the screen was tagged. It is false while no video is loaded, so the caller
     * can try again later.
     */
    fun tagScreen(trackingProperties: Map<String, Any>?): Boolean {
        videoContentDetailItem?.videoContent?.let { videoContent ->
            AnalyticsHelper.Content.tagVideoContentDetailScreen(
                videoContent.title,
                videoContent.url,
                videoContent.pianoAnalyticProperties,
                videoContent.dimensions,
                trackingProperties
            )
            return true
        }
        return false
    }

    /**
     * The repositories are read from the application once, when the factory is built.
     */
    class Factory(private val videoContentLight: VideoContentLight?, baseApplication: BaseApplication) :
        ViewModelProvider.NewInstanceFactory() {

        private val contentRepository = baseApplication.contentRepository

        private val portalRepository = baseApplication.portalRepository

        private val globalConfigurationRepository = baseApplication.globalConfigurationRepository

        private val userCapabilitiesHelper = baseApplication.userCapabilitiesHelper

        /**
         * modelClass is ignored. Every request gets this view model, cast without a check.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoContentDetailFragmentViewModel(
            videoContentLight,
            contentRepository,
            portalRepository,
            globalConfigurationRepository,
            userCapabilitiesHelper
        ) as T

    }
}
