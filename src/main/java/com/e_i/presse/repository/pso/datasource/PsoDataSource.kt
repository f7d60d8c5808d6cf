/*
 * Turns paged PSO search results into list items for a page-keyed paging source, inserting ad
 * items between events. getPage chooses the request: structured search parameters first, then a
 * non-empty search url, and otherwise the default url. convertSpecificData adds a header on the
 * initial page and then the events. It keeps position counters across pages, so ad placement
 * continues where the previous page ended. Factory builds a new instance with the same arguments
 * on each createDataSource call, which restarts those counters.
 */
package com.e_i.presse.repository.pso.datasource

import androidx.lifecycle.LiveData

import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.pso.PsoRepository
import com.e_i.presse.repository.pso.items.LeisureEventItem
import com.e_i.presse.repository.pso.items.SearchResultItem

class PsoDataSource private constructor(
    private val searchUrl: String?,
    private val searchParameters: SearchParameters?,
    private val repository: PsoRepository,
    private val shouldDfpAdsBePlaced: Boolean,
    private val adSpacing: AdSpacing,
    isUserAuthenticated: Boolean,
    appExecutors: AppExecutors
) : PageKeyedDataSourceBase<ItemBase, PsoResults>(isUserAuthenticated, appExecutors) {
    // Pages come from searchParameters if set, else from searchUrl, else from the default search url
    private var dfpAdNumber = 0


    /**
     * Position of the next list slot, counted from 1. It advances for every event and every ad but
     * not for the header, and like dfpAdNumber it lives for the whole data source rather than per
     * page.
     */
    private var globalIndex = 1

    /**
     * Example: if mustInsertDfpAd returns true for 3, the first event raises globalIndex to 2 and
     * the second to 3. An ad with dfpAdNumber 0 then follows the second event, and globalIndex
     * becomes 4.
     */
    override fun convertSpecificData(psoResults: PsoResults, isInitial: Boolean): List<ItemBase> =
        mutableListOf<ItemBase>().apply {
            if (isInitial) {
                add(
                    SearchResultItem(
                        psoResults.searchParameters,
                        psoResults.totalSize
                    )
                )
            }
            psoResults.forEach {
                add(LeisureEventItem(it))
                globalIndex++
                // Insert an ad where the spacing asks for one
                if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
                    // Targeting uses searchUrl, or the default url, even when searchParameters
                    // drive the search. dfpAdNumber gives the ad's order among the ads in the
                    // list.
                    add(
                        DfpAdItem(
                            GamAdLoader.getAdTargetingForPositionInList(
                                searchUrl?.takeIf { it.isNotEmpty() } ?: DEFAULT_SEARCH_URL,
                                dfpAdNumber,
                                psoResults.dfpTargeting
                            )
                        )
                    )
                    dfpAdNumber++
                    globalIndex++
                }
            }
        }


    override fun getMaxPage(): Int = MAX_PAGE_NUMBER

    /**
     * searchParameters wins when both are set, and an empty searchUrl is treated like a missing
     * one.
     */
    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<PsoResults>> =
        when {
            searchParameters != null ->
                repository.searchBy(
                    searchParameters.extended,
                    searchParameters.categoryKey,
                    searchParameters.locationKey,
                    searchParameters.locationLabel,
                    searchParameters.startDate,
                    searchParameters.endDate,
                    searchParameters.text,
                    pageNumber,
                    pageSize
                )

            !searchUrl.isNullOrEmpty() ->
                repository.searchByUrl(searchUrl, pageNumber, pageSize)

            else ->
                repository.searchByUrl(DEFAULT_SEARCH_URL, pageNumber, pageSize)
        }


    class Factory(
        private val searchUrl: String?,
        private val searchParameters: SearchParameters?,
        private val psoRepository: PsoRepository,
        private val shouldDfpAdsBePlaced: Boolean,
        private val adSpacing: AdSpacing,
        isUserAuthenticated: Boolean,
        appExecutors: AppExecutors
    ) : PageKeyedDataSourceBase.Factory<ItemBase, PsoResults>(isUserAuthenticated, appExecutors) {

        /**
         * Passes the factory's stored arguments unchanged. The new instance starts with
         * globalIndex 1 and dfpAdNumber 0.
         */
        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, PsoResults> =
            PsoDataSource(
                searchUrl, searchParameters, psoRepository, shouldDfpAdsBePlaced, adSpacing,
                isUserAuthenticated, appExecutors
            )
    }

    companion object {
        private const val DEFAULT_SEARCH_URL = "/pour-sortir"
        private const val MAX_PAGE_NUMBER = 10
    }

}
