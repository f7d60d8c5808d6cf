/*
 * Keeps the state behind a portal screen on top of the paged-list base class. refresh() installs a
 * new data source factory, and portalSpecificationLiveData follows the newest data source to its
 * portal specification. Most tags and the CONTEXT kiosk mode read that specification, so until it
 * has loaded they send nothing or pass a null screen URL. The kiosk promotion and poll votes feed
 * MediatorLiveData sources that remove themselves once their resource is final. The set of tagged
 * last-content positions is cleared on each reload, so each page can be tagged again.
 */
package com.e_i.presse.view.contentlist.portal

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.PortalSpecification
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.core.view.ItemKeyedPagedListViewModelBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.helpers.kiosk.KioskPromoHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.FavoriteEditionRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.NewspaperRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.portal.datasource.PortalDataSourceBase
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.webservice.editorial.vote.VoteResult
import java.util.Date

/**
 * View model base of a portal screen: the paged portal items, the portal's specification, the consent script
 * of the HTML blocks, poll votes, the kiosk promotion, and the tags of the screen and of every click.
 */
abstract class PortalFragmentViewModelBase(
    private val globalConfigurationRepository: GlobalConfigurationRepository,
    private val contentRepository: ContentRepository,
    private val newspaperRepository: NewspaperRepository,
    protected val screenLayoutRepository: ScreenLayoutRepository,
    private val favoriteEditionRepository: FavoriteEditionRepository,
    private val userCapabilitiesHelper: UserCapabilitiesHelper,
    private val initialDataSourceBuilder: Function<Void, ItemKeyedDataSourceBase.Factory<PortalDataSourceBase.PageData, PortalItemBase, Portal>>,
    appExecutors: AppExecutors
) : ItemKeyedPagedListViewModelBase<PortalDataSourceBase.PageData, PortalItemBase, Portal>(initialDataSourceBuilder, appExecutors) {

    /**
     * Builds the factory of each refresh.
     */
    open val dataSourceBuilder: Function<Void, ItemKeyedDataSourceBase.Factory<PortalDataSourceBase.PageData, PortalItemBase, Portal>>
        get() = initialDataSourceBuilder

    /**
     * Which edition the kiosk promotion shows: the user's (selected home) or the portal's.
     */
    abstract val kioskPromoMode: KioskPromoHelper.Mode

    /**
     * Chains two switchMaps: each new factory leads to its dataSource LiveData, and each new data
     * source leads to its own specification LiveData, so only the newest load is followed. Every
     * data source must be a PortalDataSourceBase, or the cast throws. A null factory maps to an
     * empty MediatorLiveData that never emits.
     */
    val portalSpecificationLiveData: LiveData<PortalSpecification> =
        Transformations.switchMap(dataSourceFactoryLiveData) { factory ->
            factory?.let { Transformations.switchMap(it.dataSource) { dataSource -> (dataSource as PortalDataSourceBase).portalSpecificationLiveData } }
                ?: MediatorLiveData()
        }

    /**
     * Stays null unless portalSpecificationLiveData has an active observer, because switchMap only
     * listens to its sources while it is observed.
     */
    val portalSpecification: PortalSpecification?
        get() = portalSpecificationLiveData.value

    val consentJavaScriptLiveData: LiveData<String> = DidomiHelper.getConsentJavaScriptLiveData()

    /**
     * Receives one value per finished vote: ResourceSuccess holding the poll key and its result,
     * or ResourceError with the resource's message.
     */
    val voteHasBeenHandled = MediatorLiveData<ResourceBase<Pair<String, VoteResult>>>()

    /**
     * Null when the kiosk feature is off; every kiosk member returns early or reads through it
     * with ?. in that case.
     */
    val kioskPromoHelper: KioskPromoHelper? = if (ApplicationData.isKioskFeatureActivated()) KioskPromoHelper() else null

    /**
     * Scroll positions of the nested lists, by adapter position, kept across view rebuilds.
     */
    val scrollPositions: HashMap<Int, Int>? = HashMap()

    /**
     * Adapter positions whose last-content-of-page tag has already been sent during the current
     * load.
     */
    private val taggedLastContentOfPagePositions = mutableSetOf<Int>()
    /**
     * The kiosk products source being listened to, kept so that a new edition can detach it first.
     */
    private var kioskProductsSource: LiveData<ResourceBase<com.e_i.presse.businessmodel.newspaper.KioskProducts>>? = null
    /**
     * The edition the kiosk products were last requested for. refreshKioskPromo compares against
     * it to skip repeated loads.
     */
    private var kioskEditionCode: String? = null

    /**
     * The portal URL sent with most tags. It is null until the specification has been received.
     */
    private val screenUrl: String?
        get() = portalSpecification?.url

    init {
        // Feeds the downloaded products to the helper for as long as this view model lives, so the
        // promotion can show their download state.
        kioskPromoHelper?.let { helper ->
            helper.kioskPromoLiveData.addSource(newspaperRepository.downloadedProducts) { helper.downloadedProducts = it }
        }
    }

    /**
     * Reloads the portal when forced, never loaded, or older than its cache duration; true when it did.
     */
    fun refresh(force: Boolean): Boolean {
        // lastRefresh comes from the base class and is null before the first load.
        val last = lastRefresh
        // CACHE_DURATION_IN_MS is 300 000 ms. Example: after a load at 10:00:00, a non-forced call
        // reloads only once the clock is strictly after 10:05:00.
        if (force || dataSourceFactory == null || last == null || Date().after(Date(last.time + CACHE_DURATION_IN_MS))) {
            setDataSourceFactory(dataSourceBuilder)
            // A reload starts a fresh set of pages, so positions tagged in the previous load must
            // be tagged again.
            taggedLastContentOfPagePositions.clear()
            return true
        }
        return false
    }

    /**
     * Loads the kiosk products of the promotion's edition, again only when the edition changed or when forced.
     */
    fun refreshKioskPromo(force: Boolean = false) {
        val helper = kioskPromoHelper ?: return
        val home = screenLayoutRepository.selectedHomeValue
        // Example: in CONTEXT mode on a portal whose specification has no edition code, or has not
        // loaded yet, the selected home's edition is used. With no edition at all, nothing is
        // loaded.
        val editionCode = when (kioskPromoMode) {
            KioskPromoHelper.Mode.USER -> home?.edition
            KioskPromoHelper.Mode.CONTEXT -> portalSpecification?.editionCode ?: home?.edition
        } ?: return
        // Skips the request when it is not forced, the edition has not changed and products are
        // already held.
        if (!force && editionCode == kioskEditionCode && helper.kioskProducts != null) return
        kioskEditionCode = editionCode
        helper.favoriteEditionCode = editionCode
        helper.digitalEditionCode = home?.editionCode
        helper.kioskPromoConfiguration = globalConfigurationRepository.value?.kioskPromoConfiguration

        // Detaches the previous edition's source so that its late results cannot overwrite the new
        // edition's products.
        kioskProductsSource?.let { helper.kioskPromoLiveData.removeSource(it) }
        // An empty string is passed when the selected home has no digital edition code.
        val source = newspaperRepository.getDatedEditions(editionCode, home?.editionCode ?: "")
        kioskProductsSource = source
        // Removes itself on the first final resource. Only a success replaces kioskProducts; a
        // failure keeps whatever products the helper already held.
        helper.kioskPromoLiveData.addSource(source) { resource ->
            if (resource != null && resource.isFinal) {
                helper.kioskPromoLiveData.removeSource(source)
                if (resource.isSuccess) helper.kioskProducts = resource.data
            }
        }
    }

    /**
     * Paired with registerLastContentOfPagePositionBeenTagged, so that a position is tagged at
     * most once per load.
     */
    fun hasLastContentOfPagePositionBeenTagged(position: Int) = taggedLastContentOfPagePositions.contains(position)

    fun registerLastContentOfPagePositionBeenTagged(position: Int) {
        taggedLastContentOfPagePositions.add(position)
    }

    fun removeProductFromStorage(product: DownloadedProductBase) {
        newspaperRepository.deleteDownloadProducts(listOf(product))
    }

    fun userHasVotedForVote(key: String, option: PollBlock.PollOption) {
        // option.position, not the option itself, identifies the choice sent for the poll key.
        val source = contentRepository.sendSurveyVoteForContent(key, option.position)
        // Each vote adds its own source, so votes on several polls can be pending at once. Each
        // source is removed after its final resource.
        voteHasBeenHandled.addSource(source) { resource ->
            if (resource != null && resource.isFinal) {
                voteHasBeenHandled.removeSource(source)
                val result = resource.data
                // A success without data is reported as an error too.
                voteHasBeenHandled.value = if (resource.isSuccess && result != null) ResourceSuccess(Pair(key, result)) else ResourceError(resource.message)
            }
        }
    }

    fun giveConsentToAll() {
        // Both consent calls only forward to DidomiHelper. Any change to the consent script
        // reaches the screen through consentJavaScriptLiveData.
        DidomiHelper.authorizeAll()
    }

    fun giveConsentTo(purposeIds: List<String>, vendorIds: List<String>) {
        DidomiHelper.authorize(purposeIds, vendorIds)
    }

    //region Tags

    open fun tagScreen() {
        // Does nothing until the portal specification has been received.
        portalSpecification?.let { AnalyticsHelper.ContentList.tagPortalScreen(it.title, it.url, it.pianoAnalyticProperties) }
    }

    fun tagPaginatedPortalScreen(page: Int) {
        // page is passed through unchanged to the paginated screen tag.
        portalSpecification?.let { AnalyticsHelper.ContentList.tagPaginatedPortalScreen(it.url, it.pianoAnalyticProperties, page) }
    }

    // The header and folder tags take the content's url before its title; the portal's opening
    // tag takes the title first.
    fun tagHeaderContentOpening(title: String, url: String) {
        AnalyticsHelper.ContentList.tagHeaderContentOpening(url, title, screenUrl)
    }

    fun tagFolderHeaderContentOpening(title: String, url: String) {
        AnalyticsHelper.ContentList.tagFolderHeaderContentOpening(url, title, screenUrl)
    }

    fun tagFolderContentOpening(title: String, url: String, index: Int) {
        // index is the content's position inside the folder.
        AnalyticsHelper.ContentList.tagFolderContentOpening(index, url, title, screenUrl)
    }

    fun tagContentOpening(title: String, url: String, indexInBlock: Int, trackingDetails: String?) {
        // trackingDetails may be null and is passed as it is.
        AnalyticsHelper.ContentList.tagContentOpeningInPortal(title, url, screenUrl, indexInBlock, trackingDetails)
    }

    fun tagAlternateContentClick(title: String) {
        AnalyticsHelper.ContentList.tagAlternateContentClick(title)
    }

    fun tagAlternateContentViewAll(title: String) {
        AnalyticsHelper.ContentList.tagAlternateContentViewAll(title)
    }

    fun tagClickGenericModule(moduleTitle: String?, buttonLabel: String?, buttonUrl: String?, moduleIndex: Int) {
        AnalyticsHelper.tagClickGenericModule(moduleTitle, buttonLabel, buttonUrl, moduleIndex)
    }

    fun tagClickOnReadLaterButton(title: String, url: String, isSelected: Boolean) {
        // Both read-later tags send the button's new state (isSelected) together with the portal's
        // analytics properties.
        AnalyticsHelper.tagClickOnReadLaterInContentList(title, url, isSelected, screenUrl, portalSpecification?.pianoAnalyticProperties)
    }

    fun tagClickOnFolderReadLaterButton(title: String, url: String, isSelected: Boolean) {
        AnalyticsHelper.tagClickOnReadLaterInFolder(title, url, isSelected, screenUrl, portalSpecification?.pianoAnalyticProperties)
    }

    fun tagFolderReadMore(target: String?) {
        AnalyticsHelper.ContentList.tagFolderReadMore(target, screenUrl)
    }

    fun tagClickOnLinkInMenu(label: String?, target: String?) {
        AnalyticsHelper.ContentList.tagClickOnLinkInMenu(label, target, screenUrl)
    }

    fun tagClickOnLinkInLinkList(label: String?, target: String?, trackingDetail: String?) {
        AnalyticsHelper.ContentList.tagListLinkClick(label, target, screenUrl, trackingDetail)
    }

    fun tagMoreLink(label: String?, target: String?, trackingDetails: String?) {
        AnalyticsHelper.ContentList.tagMoreLink(label, target, screenUrl, trackingDetails)
    }

    /**
     * The label of the highlighted product's edition. It is null without a helper or promotion
     * data, and the product-click tag sends an empty string instead.
     */
    private val kioskAlbumTitle: String?
        get() = kioskPromoHelper?.data?.highlightedProduct?.edition?.label

    fun tagKioskPromoDisplay() {
        AnalyticsHelper.Kiosk.tagKioskPromoDisplay(kioskAlbumTitle, false, portalSpecification?.pianoAnalyticProperties)
    }

    fun tagKioskPromoMoreClick(buttonText: String?) {
        AnalyticsHelper.Kiosk.tagKioskPromoMoreClick(buttonText, kioskAlbumTitle, false, portalSpecification?.pianoAnalyticProperties)
    }

    fun tagKioskPromoProductClick(product: DatedEdition, position: Int) {
        AnalyticsHelper.Kiosk.tagKioskPromoProductClick(product, kioskAlbumTitle ?: "", position, false, portalSpecification?.pianoAnalyticProperties)
    }

    fun tagKioskPromoScroll() {
        AnalyticsHelper.Kiosk.tagKioskPromoScroll(kioskAlbumTitle, portalSpecification?.pianoAnalyticProperties)
    }

    //endregion

    companion object {
        /**
         * 5 minutes, as 5 × 60 × 1000 = 300 000 ms.
         */
        private const val CACHE_DURATION_IN_MS = 5 * 60 * 1000L
    }
}
