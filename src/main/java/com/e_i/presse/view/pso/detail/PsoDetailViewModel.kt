/*
 * Fetches one leisure event from PsoRepository by URL and exposes it as an ordered list of typed
 * rows for the detail screen. The init block watches the repository request until its final state.
 * It then keeps the event in leisureEvent, tags analytics and posts the rows that getItems builds.
 * A missing URL or a failed load posts an empty list instead. The sealed PsoDetailItem classes are
 * the row kinds the screen renders, and the Factory decides once, at creation, whether an ad row
 * is added.
 */
package com.e_i.presse.view.pso.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.businessmodel.pso.`object`.Image
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.dfpads.AdTargeting
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.ZoomRepository
import com.e_i.presse.repository.pso.PsoRepository
import com.ei.extensions.getAppString

/**
 * Loads one leisure event and turns it into the rows of the detail list. An event that cannot be
 * loaded gives an empty list, which closes the screen.
 */
class PsoDetailViewModel private constructor(
    psoRepository: PsoRepository,
    zoomRepository: ZoomRepository,
    private val url: String?,
    private val trackingProperties: Map<String, String>?,
    private val shouldAdsBeDisplayed: Boolean
) : ViewModel() {

    sealed class PsoDetailItem
    class HeaderItem(val image: Image?, val category: String, val title: String) : PsoDetailItem()
    object ActionItem : PsoDetailItem()
    class LocationAndDateItem(val date: String, val city: String, val location: String?, val poiUrl: String?, val address: String?) : PsoDetailItem()
    class DataItem(val title: String?, val data: List<String>) : PsoDetailItem()
    class ReservationItem(val deadLine: String, val phone: String?, val place: String?) : PsoDetailItem()
    class TicketingItem(val ticketingLink: String) : PsoDetailItem()
    class GroupItem(val label: String, val url: String) : PsoDetailItem()
    object LogoItem : PsoDetailItem()
    class FilterItem(val title: String, val filters: List<Filter>) : PsoDetailItem()
    class DfpAdItem(val targeting: AdTargeting?) : PsoDetailItem()

    /**
     * Holds no value until the request ends, then a list; an empty list stands for no event.
     */
    val detailItemLiveData = MediatorLiveData<List<PsoDetailItem>?>()
    val zoomLiveData: LiveData<Float> = zoomRepository.getZoom()

    /**
     * Set only on a successful load, before the rows are posted, so an observer of the rows can
     * read it.
     */
    var leisureEvent: LeisureEvent? = null
        private set

    init {
        if (url.isNullOrEmpty()) {
            detailItemLiveData.value = emptyList()
        } else {
            val detail = psoRepository.getDetail(url)
            detailItemLiveData.addSource(detail) { resource ->
                if (resource != null && resource.isFinal) {
                    detailItemLiveData.removeSource(detail)
                    val psoDetail = resource.data
                    if (resource.isSuccess && psoDetail != null) {
                        leisureEvent = psoDetail.event
                        AnalyticsHelper.External.tagPsoDetail(psoDetail.event.title, trackingProperties)
                        detailItemLiveData.value = getItems(psoDetail)
                    } else {
                        detailItemLiveData.value = emptyList()
                    }
                }
            }
        }
    }

    private fun getItems(psoDetail: PsoDetail): List<PsoDetailItem> {
        val event = psoDetail.event
        val items = mutableListOf<PsoDetailItem>()
        // An image with an empty URL is passed as null, so the header has no picture.
        items.add(HeaderItem(event.image?.takeIf { it.imageUrl.isNotEmpty() }, event.category, event.title))
        items.add(ActionItem)
        items.add(LocationAndDateItem(event.dates.label, event.city, event.location, event.poiUrl, event.address))
        // Optional sections are added only when present and not blank or empty, in this fixed
        // order, so an event with few fields gives a short list.
        event.description?.takeIf { it.isNotBlank() }?.let { items.add(DataItem(null, listOf(it))) }
        event.group?.let { items.add(GroupItem(it.label, it.url)) }
        event.prices?.takeIf { it.isNotEmpty() }?.let { items.add(DataItem(getAppString(R.string.pso_detail_prices), it)) }
        event.reservation?.let { items.add(ReservationItem(it.deadLine, it.phone, it.place)) }
        event.ticketingUrl?.takeIf { it.isNotEmpty() }?.let { items.add(TicketingItem(it)) }
        event.targetAudience?.takeIf { it.isNotEmpty() }?.let { items.add(DataItem(getAppString(R.string.pso_detail_target_audience), it)) }
        event.accessibility?.takeIf { it.isNotBlank() }?.let { items.add(DataItem(getAppString(R.string.pso_detail_accessibility), listOf(it))) }
        // Each contact becomes one line, with label and contact joined by " : ". Example: label
        // Mail and contact x give "Mail : x".
        event.contacts?.takeIf { it.isNotEmpty() }?.let { contacts ->
            items.add(DataItem(getAppString(R.string.pso_detail_contacts), contacts.map { "${it.label} : ${it.contact}" }))
        }
        if (psoDetail.categoryFilters.isNotEmpty()) {
            items.add(FilterItem(getAppString(R.string.pso_detail_categories), psoDetail.categoryFilters))
        }
        if (psoDetail.locationFilters.isNotEmpty()) {
            items.add(FilterItem(getAppString(R.string.pso_detail_locations), psoDetail.locationFilters))
        }
        if (shouldAdsBeDisplayed) {
            // The ad row sits after the filters and before the closing logo row; its targeting is
            // built from the detail's targeting and this URL.
            items.add(DfpAdItem(GamAdLoader.getAdTargetingForPortal(psoDetail.dfpTargeting, url)))
        }
        // The logo row always ends a loaded list.
        items.add(LogoItem)
        return items
    }

    class Factory(
        private val application: BaseApplication,
        private val url: String?,
        private val trackingProperties: Map<String, String>?
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ads need both the user's capabilities and the ads authorisation; a session with no
            // authorisation counts as refused.
            val shouldAdsBeDisplayed = application.userCapabilitiesHelper.shouldAdsBeDisplayed() &&
                    SessionData.userAuthorisation?.isGoogleAdsAuthorised ?: false
            @Suppress("UNCHECKED_CAST")
            return PsoDetailViewModel(application.psoRepository, application.zoomRepository, url,
                trackingProperties, shouldAdsBeDisplayed) as T
        }
    }
}
