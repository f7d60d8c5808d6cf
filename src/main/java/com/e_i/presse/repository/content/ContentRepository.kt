package com.e_i.presse.repository.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentEntityList
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.ElectionPortalLayout
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.core.extensions._addDays
import com.e_i.presse.core.extensions._addMinutes
import com.e_i.presse.core.repository.NetworkBoundResource2
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.repository.content.`object`.ContentListDto
import com.e_i.presse.storage.database.SurveyVoteDao
import com.e_i.presse.storage.database.entity.SurveyVoteEntity
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice
import com.e_i.presse.webservice.editorial.contentlist.ContentsByBlockWebservice
import com.e_i.presse.webservice.editorial.contentlist.ContentsByEntityDto
import com.e_i.presse.webservice.editorial.contentlist.ContentsByEntityWebservice
import com.e_i.presse.webservice.editorial.contentlist.ContentsByKeywordWebservice
import com.e_i.presse.webservice.editorial.contentlist.ContentsBySearchWebservice
import com.e_i.presse.webservice.editorial.contentlist.ContentsByTypeWebservice
import com.e_i.presse.webservice.editorial.contentlist.ContentsDto
import com.e_i.presse.webservice.editorial.contentlist.MostViewedWebservice
import com.e_i.presse.webservice.editorial.gsoc.IncrementViewCountWebservice
import com.e_i.presse.webservice.editorial.multimedia.video.VideoContentWebservice
import com.e_i.presse.webservice.editorial.vote.VoteResult
import com.e_i.presse.webservice.editorial.vote.VoteWebservice

import java.util.Date

class ContentRepository(appExecutors: AppExecutors, private val surveyVoteDao: SurveyVoteDao) :
    RepositoryBase(appExecutors) {
    companion object {
        private const val CACHE_IN_MINUTES = 60
    }

    /**
     * In-memory cache for the most viewed list. It lives as long as this repository instance and
     * is shared by every call, whatever arguments those calls pass.
     */
    private var mostViewedContentsLastUpdate: Date? = null
    private var mostViewedCurrentObject: List<ContentLight>? = null

    //region Construction
    init {
        // Runs once per repository instance, on the disk thread, so vote lookups made right after
        // construction may still see votes older than 30 days.
        appExecutors.diskIO.execute {
            //delete all votes older than 30 days
            surveyVoteDao.deleteAllSurveyVotesPriorToDate(Date()._addDays(-30))
        }
    }

    /**
     * Builds the block request parameter as "relativeUrl,numberOfItems,isRequested,flag" entries
     * joined by ";". Only keyword blocks of the page are sent, from the first block up to and
     * including the last requested one. Example: page blocks [A keyword, B other, C keyword, D
     * keyword] with requested [C] give "urlA,5,false,true;urlC,3,true,true", and D is left out.
     * Returns an empty string when the page is null, has no blocks, or nothing is requested.
     */
    private fun buildWebserviceString(blocksToBeRequested: List<KeywordBlockLayout>?, page: ScreenLayout?): String {
        val webserviceCall = StringBuilder()
        //Webservice parameter = relativeUrl,numberOfItems,isRequested,flag;relativeUrl,numberOfItems,isRequested,flag;...
        if(page!=null && !page.blocks.isNullOrEmpty() && !blocksToBeRequested.isNullOrEmpty()) {
            //every keyword block of the page up to the last requested one is sent, flagged whether it is requested
            val blocksToBeSent : List<BlockLayoutBase?> = page.blocks.subList(0, page.blocks.indexOf(blocksToBeRequested.last()) + 1)
            // If the last requested block is not in page.blocks, indexOf gives -1, the sub list is
            // empty and the result is an empty string.
            val keywordBlocks: MutableList<KeywordBlockLayout> = ArrayList()
            for (blocModel in blocksToBeSent) {
                if (blocModel is KeywordBlockLayout) keywordBlocks.add(blocModel)
            }
            // The fourth field is false for GALLERY and MAGAZINE blocks and for every block of an
            // ElectionPortalLayout page.
            for (keywordBlock in keywordBlocks) webserviceCall.append(
                String.format("%s,%s,%s,%s;",
                    keywordBlock.relativeUrl, keywordBlock.numberOfItems, blocksToBeRequested.contains(keywordBlock),
                    keywordBlock.blockModel != BlockModel.GALLERY && keywordBlock.blockModel != BlockModel.MAGAZINE && page !is ElectionPortalLayout
                )
            )
        }
        var result = webserviceCall.toString()
        // Every entry ends with ";", so the trailing one is removed to keep the separator only
        // between entries.
        if(result.endsWith(";")) result = result.substring(0, result.length-1)
        return result
    }

    //endregion
    fun getSurveyVoteForContent(surveyKey:String?) :  LiveData<SurveyVoteEntity> {
        return surveyVoteDao.getVoteForSurvey(surveyKey)
    }

    fun getAllVotes(): LiveData<List<String>> {
        return surveyVoteDao.getAllVoteKeys()
    }
    /**
     * This method will save the survey vote in DB.

     * @param vote SurveyVote (entity).
     */
    fun setSurveyVoteForContent(vote: SurveyVoteEntity?) {
        // Saving happens on the disk thread and returns at once, so a read made just after may not
        // see the new vote yet.
        appExecutors.diskIO.execute {
            surveyVoteDao.save(vote)
        }
    }

    /**
     * This method will send a remote vote for the option at the given position on the survey identified by id
     *
     * @param surveyId Survey id (key)
     * @param optionPosition position of the chosen option in survey
     * @return Communication LiveData (handle network outcome and data)
     */
    fun sendSurveyVoteForContent(surveyId: String, optionPosition: Int): LiveData<ResourceBase<VoteResult?>> {
        val result = MediatorLiveData<ResourceBase<VoteResult?>>()

        val networkLink = startWebService(VoteWebservice(surveyId, optionPosition))
        // A failed vote, network errors included, is reported as NoData and the error details are
        // dropped.
        result.addSource(networkLink) {
            if (it != null) {
                if (it.isFinal) {
                    // Remove old source from mediator.
                    result.removeSource(networkLink)
                    if (it.isSuccess) {
                        val voteRes = it.data
                        if (voteRes != null) {
                            result.postValue(ResourceSuccess(voteRes))
                        } else {
                            result.postValue(ResourceNoData())
                        }
                    } else {
                        result.postValue(ResourceNoData())
                    }
                } else {
                    // Send loading signal.
                    result.postValue(ResourceLoading())
                }
            }
        }
        return result
    }

    /**
     * This method will start the web service for contents paged by type
     *
     * @param typeFilter Type
     * @param keyword Keyword (key) by which the type could be found
     * @param withFolder Should page contain folder
     * @param pageNumber Page number
     * @param pageSize Size of Page
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getPagedContentsByType(typeFilter: String, keyword: String, withFolder: Boolean, pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentLightList?>> {
        val result = MediatorLiveData<ResourceBase<ContentLightList?>>()
        val networkLink = startWebService(ContentsByTypeWebservice(typeFilter, keyword, withFolder, pageNumber, pageSize))
        result.addSource(networkLink, getListObserver(result, networkLink))
        return result
    }

    /**
     * This method will start the web service for contents paged by search criterion
     *
     * @param searchCriterion Search criterion
     * @param pageNumber Page number
     * @param pageSize Size of Page
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getPagedContentsBySearch(searchCriterion:String, pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentLightList?>>{
        val result = MediatorLiveData<ResourceBase<ContentLightList?>>()
        val networkLink = startWebService(ContentsBySearchWebservice(searchCriterion, pageNumber, pageSize))
        result.addSource(networkLink, getListObserver(result, networkLink))
        return result
    }

    /**
     * This method will start the web service for contents paged by keyword
     *
     * @param keyword Keyword (key) by which the contents should be filtered
     * @param withEvent Should event be returned
     * @param withFolder Should page contain folder
     * @param pageNumber Page number
     * @param pageSize Size of Page
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getPagedContentsByKeyword(keyword: String, withEvent: Boolean, withFolder: Boolean, pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentLightList?>> {
        val result = MediatorLiveData<ResourceBase<ContentLightList?>>()
        val networkLink = startWebService(ContentsByKeywordWebservice(keyword, withEvent, withFolder, pageNumber, pageSize))
        result.addSource(networkLink, getListObserver(result, networkLink))
        return result
    }

    /**
     * This method will start the web service for some contents (by relative URL)
     *
     * @param relativeUrl Relative URL (key) by which the contents should be filtered
     * @param numberOfContents Number of items desired
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getContents(relativeUrl: String, numberOfContents: Int):LiveData<ResourceBase<ContentListDto?>>{
        val result = MediatorLiveData<ResourceBase<ContentListDto?>>()
        // Always asks for the first page, with numberOfContents used as the page size.
        val networkLink = startWebService(ContentsByKeywordWebservice(relativeUrl, false, false, 1, numberOfContents))
        result.addSource(networkLink) {
            if (it != null) {
                if (it.isFinal) {
                    // Remove old source from mediator.
                    result.removeSource(networkLink)
                    if (it.isSuccess) {
                        val linkContentList = it.data
                        // Contents must be non-empty and dimensions, analytics properties and dfp
                        // must all be present, or NoData is posted.
                        if (linkContentList != null && !linkContentList.contents.isNullOrEmpty()
                            && linkContentList.dimensions != null
                            && linkContentList.pianoAnalyticProperties != null
                            && linkContentList.dfp != null) {
                            result.postValue(ResourceSuccess(ContentListDto(
                                linkContentList.title, linkContentList.contents!!, linkContentList.dimensions!!,
                                linkContentList.pianoAnalyticProperties!!, linkContentList.numberOfItems,
                                linkContentList.event, linkContentList.dfp!!
                            )))
                        } else {
                            result.postValue(ResourceNoData())
                        }
                    } else if (it.isNoData) {
                        result.postValue(ResourceNoData())
                    } else if (it.isNetworkError) {
                        result.postValue(ResourceNetworkError())
                    } else {
                        // Any other final state is assumed to be a ResourceError. A different type
                        // throws ClassCastException.
                        val error = it as ResourceError<*>
                        result.postValue(ResourceError(error.message, error.returnCode))
                    }
                } else {
                    // Send loading signal.
                    result.postValue(ResourceLoading())
                }
            }
        }
        return result
    }

    /**
     * This method will start the web service for an entity content list (by entity label)
     *
     * @param entityLabel entity Label (key) by which the entity should be filtered
     * @param withEvent Should event be returned
     * @param pageNumber Page number
     * @param pageSize Items count
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getPagedContentsByEntity(entityLabel: String?, withEvent: Boolean, pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentEntityList?>> {
        val result = MediatorLiveData<ResourceBase<ContentEntityList?>>()
        // Loading is posted once up front, because intermediate non-final responses are not
        // forwarded by the observer below. postValue keeps only the latest pending value, so this
        // may be replaced before it is delivered.
        result.postValue(ResourceLoading())
        val networkLink = startWebService(ContentsByEntityWebservice(entityLabel, withEvent, pageNumber, pageSize))
        result.addSource(networkLink) { response: ResourceBase<ContentsByEntityDto?>? ->
            if (response != null && response.isFinal) {
                // Remove old source from mediator.
                result.removeSource(networkLink)
                if (response.isSuccess) {
                    val contentList = response.data
                    // Only items and entityInfos are required. Event, dimensions, analytics and
                    // dfp are passed on even when null.
                    if (contentList != null && contentList.items != null && contentList.entityInfos != null) {
                        result.postValue(ResourceSuccess(ContentEntityList(
                            contentList.items!!, contentList.nbItems, contentList.event, contentList.dimensions,
                            contentList.pianoAnalyticProperties, contentList.dfp,
                            contentList.blocsAutoRedac, contentList.entityInfos!!)
                        ))
                    } else {
                        result.postValue(ResourceNoData())
                    }
                } else if (response.isNoData) {
                    // Nothing to display on UI.
                    result.postValue(ResourceNoData())
                } else if (response.isNetworkError) {
                    // Network errors are not surfaced to the user here.
                    result.postValue(ResourceNoData())
                } else {
                    val error = response as ResourceError<*>
                    result.postValue(ResourceError(error.message, error.returnCode))
                }
            }
        }
        return result
    }

    /**
     * This method will start the web service for the most viewed contents
     * @param maximumResultsNumber Maximum of content
     * @param sinceHours Number of hours to search for
     * @param excludedTags Tags that should be ignored
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getMostViewedContents(maximumResultsNumber: Int, sinceHours: Int, excludedTags:String?): LiveData<ResourceBase<List<ContentLight>>> {
        return object : NetworkBoundResource2<List<ContentLight>>(appExecutors) {
            override fun saveCallResult(contents: NetworkResponse<List<ContentLight>>) {
                // Failed or empty results leave the previous list and timestamp in place, so after
                // expiry every call keeps fetching until a non-empty list arrives.
                if (contents.successful && !contents.result.isNullOrEmpty()) {
                    mostViewedCurrentObject = contents.result
                    mostViewedContentsLastUpdate = Date()
                }
            }

            override fun shouldFetch(contents: List<ContentLight>?) :Boolean {
                // Fetches when no list or timestamp is cached, or when more than CACHE_IN_MINUTES
                // have passed. Example: a list stored at minute 0 is reused for a call at minute
                // 59, and a call at minute 61 fetches again.
                return !(mostViewedCurrentObject != null && mostViewedContentsLastUpdate != null
                        && !Date().after(mostViewedContentsLastUpdate!!._addMinutes(CACHE_IN_MINUTES)))
            }

            override fun loadFromDb(): LiveData<List<ContentLight>> {
                return MediatorLiveData<List<ContentLight>>().apply {
                    // The value may be null when nothing has been cached yet.
                    value = mostViewedCurrentObject
                }
            }

            override fun createCall(): LiveData<NetworkResponse<List<ContentLight>>> {
                var result : MediatorLiveData<NetworkResponse<List<ContentLight>>> = MediatorLiveData<NetworkResponse<List<ContentLight>>>()
                // A null excludedTags is sent as an empty list of tags.
                val networkLink = startWebService(MostViewedWebservice(maximumResultsNumber, sinceHours, excludedTags ?: ""))
                result.addSource(networkLink) {
                    // Non-final states are ignored, so this call never emits a loading value of
                    // its own.
                    if (it.isFinal) {
                        // Remove old source from mediator.
                        result.removeSource(networkLink)
                        if (it.isSuccess
                            && it.data?.contents!=null) {
                            result.postValue(NetworkResponse<List<ContentLight>>(it.data!!.contents!!))
                        } else {
                            // Any failure, including a success without contents, becomes an error
                            // response carrying an empty Exception.
                            result.postValue(NetworkResponse(Exception()))
                        }
                    }
                }
                return result
            }
        }.asLiveData()
    }

    /**
     * This method will start the web service for a Video Content
     *
     * @param relativeUrl Relative URL (key) of the video content
     * @param parentPlaylistId Id of the playlist containing the video
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getVideoContent(relativeUrl: String, parentPlaylistId: String?): LiveData<ResourceBase<VideoContent?>> {
        // Returns the web service LiveData unchanged, without remapping its states.
        return startWebService(VideoContentWebservice(relativeUrl, parentPlaylistId))
    }

    /**
     * This method will start the web service for a content detail (by relativeUrl)
     *
     * @param relativeUrl Relative URL to the content (key)
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getContent(relativeUrl: String?): LiveData<ResourceBase<ContentBase?>> {
        return startWebService(ContentDetailWebservice(relativeUrl))
    }

    /**
     * This method will start the web service that increments the view count of a given content
     *
     * @param encodedData content identifier
     * @return Communication LiveData (handle network outcome and data)
     */
    fun incrementViewCountOfContent(encodedData: String?): LiveData<ResourceBase<String?>> {
        // A null encodedData throws before any call is made.
        return startWebService(IncrementViewCountWebservice(encodedData!!))
    }

    /**
     * This method will start the web service for various blocks that create the page by keyword and number of items
     *
     * @param shouldRequestEvent should request for bloc events
     * @param keywordBlockLayout List of blocks to being request
     * @param page screen layout
     * @param shouldGenericModuleBePlaced flag to force generic module
     * @return Communication LiveData (handle network outcome and data)
     */
    fun getContentsByBlock(shouldRequestEvent: Boolean, keywordBlockLayout: List<KeywordBlockLayout>?,
                           page: ScreenLayout?, shouldGenericModuleBePlaced: Boolean): LiveData<ResourceBase<KeywordBlockList?>> {
        val result = MediatorLiveData<ResourceBase<KeywordBlockList?>>()
        result.postValue(ResourceLoading())
        // The theme key stays empty for every layout other than FrontPageLayout and
        // ThemedScreenLayout.
        val themeKey: String = if (page is FrontPageLayout) {
            page.key
        } else if (page is ThemedScreenLayout) {
            page.key
        } else ""
        val listToBeRequested = buildWebserviceString(keywordBlockLayout, page)
        // An empty parameter means no keyword block to ask for, so NoData is posted without any
        // web service call.
        if (listToBeRequested.isNotEmpty()) {
            // The same shouldRequestEvent value is passed for both event arguments.
            val networkLink = startWebService(ContentsByBlockWebservice(listToBeRequested, shouldRequestEvent, shouldRequestEvent, themeKey, shouldGenericModuleBePlaced))
            result.addSource(networkLink) {
                if (it != null) {
                    if (it.isFinal) {
                        // Remove old source from mediator.
                        result.removeSource(networkLink)
                        if (it.isSuccess) {
                            val blockList = it.data
                            // A list made only of null blocks counts as no data.
                            if (blockList != null && blockList.blocks != null && blockList.blocks!!.filterNotNull().isNotEmpty()) {
                                result.postValue(ResourceSuccess(
                                    KeywordBlockList(
                                        extractRequestedBlocks(blockList.blocks!!.filterNotNull(), keywordBlockLayout),
                                        blockList.blocks!!.size, blockList.event, blockList.dimensions, blockList.pianoAnalyticProperties, blockList.dfp, blockList.blocsAutoRedac)
                                ))
                            } else {
                                result.postValue(ResourceNoData())
                            }
                        } else if (it.isNoData) {
                            result.postValue(ResourceNoData())
                        } else if (it.isNetworkError) {
                            result.postValue(ResourceNoData())
                        } else {
                            val error = it as ResourceError<*>
                            result.postValue(ResourceError(error.message, error.returnCode))
                        }
                    } else {
                        result.postValue(ResourceLoading())
                    }
                }
            }
        } else {
            result.postValue(ResourceNoData())
        }
        return result
    }

    /**
     * This method will extract the requested blocks (based on server response) to display.
     * It will also update the blocks of the server response with the client side bloc model, skin key and title
     *
     * @param response Server response
     * @param requestedBlocks Client issued request blocks
     * @return Extracted blocks
     */
    fun extractRequestedBlocks(response: List<KeywordBlock>, requestedBlocks: List<KeywordBlockLayout>?): List<KeywordBlock> {
        // Keeps the order of the server response and drops every block whose layout is not among
        // the requested ones (equality as defined by the layout class). The matched server blocks
        // are changed in place: block model and skin key always come from the requested layout,
        // and the title only when the requested one is non-empty. Returns an empty list when
        // either input is empty.
        val result: MutableList<KeywordBlock> = ArrayList()
        if(!requestedBlocks.isNullOrEmpty() && response.isNotEmpty()){
            for(chpaKeywordBloc in response){
                if(requestedBlocks.contains(chpaKeywordBloc.blockLayout)){
                    // indexOf returns the first equal requested layout, so with duplicate layouts
                    // the first one supplies the model, skin and title.
                    val requestedBlock = requestedBlocks[requestedBlocks.indexOf(chpaKeywordBloc.blockLayout)]
                    (chpaKeywordBloc.blockLayout as KeywordBlockLayout).blockModel = requestedBlock.blockModel
                    (chpaKeywordBloc.blockLayout as KeywordBlockLayout).skinKey = requestedBlock.skinKey
                    //In case bloc title has been overridden client-side
                    if(!requestedBlock.title.isNullOrEmpty()) (chpaKeywordBloc.blockLayout as KeywordBlockLayout).title = requestedBlock.title
                    result.add(chpaKeywordBloc)
                }
            }
        }
        return result
    }

    /**
     * Shared by the paged list calls. The source is removed on the first final value, so the
     * result receives at most one final value per request. Network errors are passed on as
     * ResourceNetworkError, unlike the entity and block calls, which turn them into NoData.
     */
    private fun getListObserver(
        result: MediatorLiveData<ResourceBase<ContentLightList?>>,
        networkLink: LiveData<ResourceBase<ContentsDto?>?>
    ): Observer<in ResourceBase<ContentsDto?>?> {
        return Observer {
            if (it != null) {
                if (it.isFinal) {
                    // Remove old source from mediator.
                    result.removeSource(networkLink)
                    if (it.isSuccess) {
                        val link = it.data
                        if (link != null
                            && !link.contents.isNullOrEmpty()) {
                            result.postValue(ResourceSuccess(
                                ContentLightList(link.title, link.contents!!.toMutableList(),
                                    link.skinKey, link.numberOfItems, link.event,
                                    link.dimensions, link.pianoAnalyticProperties,
                                    link.dfp, link.blocsAutoRedac.toMutableList(), link.listLinks?.toMutableList()
                                )
                            ))
                        } else {
                            result.postValue(ResourceNoData())
                        }
                    } else if (it.isNoData) {
                        result.postValue(ResourceNoData())
                    } else if (it.isNetworkError) {
                        result.postValue(ResourceNetworkError())
                    } else {
                        val error = it as ResourceError<*>
                        result.postValue(ResourceError(error.message, error.returnCode))
                    }
                } else {
                    // Send loading signal.
                    result.postValue(ResourceLoading())
                }
            }
        }
    }
}
