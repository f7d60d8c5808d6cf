/*
 * Combines four inputs into the catalog rows: the dated editions loaded by refresh, the downloaded
 * products, the current download and the promotion flag. Each input is stored in a field and
 * followed by a call to update. update does nothing until the first successful catalog load. After
 * that it rebuilds both the rows posted on elements and the entries that map each row back to its
 * listed edition and stored copy. loadState passes on every catalog result, loading and failures
 * included, and refresh swaps its source so only the latest request reaches it.
 */
package com.e_i.presse.view.kiosk.catalog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.businessmodel.newspaper.Universe
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.FavoriteEditionRepository
import com.e_i.presse.repository.NewspaperRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.view.kiosk.viewobjects.EditionElement
import com.e_i.presse.view.kiosk.viewobjects.ElementBase
import com.e_i.presse.view.kiosk.viewobjects.InAppPromotionElement
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement
import java.io.File
import java.util.Date

/**
 * The catalog's rows, rebuilt whenever the dated editions (gjnu/listproducts2 for the favourite
 * edition), the downloaded editions, the current download or the kiosk promotion flag change:
 * the highlighted edition, the in-app promotion, the universes (the favourite's first, its
 * editions first) and the downloaded editions.
 */
class CatalogFragmentViewModel(
    private val newspaperRepository: NewspaperRepository,
    private val favoriteEditionRepository: FavoriteEditionRepository,
    private val screenLayoutRepository: ScreenLayoutRepository,
    private val userCapabilitiesHelper: UserCapabilitiesHelper,
    private val downloadedEditionsTitle: String
) : ViewModel() {

    /**
     * An edition of the catalog: its row, the listed edition and its downloaded copy if any.
     */
    class Entry(val element: EditionElement, val edition: DatedEdition, val downloaded: DownloadedProductBase?)

    /**
     * elements has only the three non-catalog inputs as sources, and they stay active only while
     * elements is observed; the catalog reaches update through loadState.
     */
    val elements = MediatorLiveData<List<ElementBase>>()
    /**
     * The catalog request runs only while loadState is observed, because it is a source of this
     * mediator.
     */
    val loadState = MediatorLiveData<ResourceBase<KioskProducts>>()

    /**
     * The last successful catalog; a failed reload leaves it, and so the rows, unchanged.
     */
    private var kioskProducts: KioskProducts? = null
    private var downloadedProducts: List<DownloadedProductBase>? = null
    private var downloadingProduct: DownloadProduct<*>? = null
    private var shouldPromoteKiosk = false
    /**
     * Replaced together with the rows on each update; getEntry searches it.
     */
    private var entries: List<Entry> = emptyList()
    /**
     * The current catalog source, kept so the next refresh can detach it.
     */
    private var productsSource: LiveData<ResourceBase<KioskProducts>>? = null

    /** The failed download last reported to the user, so that it is reported once. */
    var reportedFailedDownload: DownloadProduct<*>? = null

    init {
        elements.addSource(newspaperRepository.downloadedProducts) { downloadedProducts = it; update() }
        elements.addSource(KioskDownloadHelper.productIsDownloadingLiveData) { downloadingProduct = it; update() }
        // A null flag counts as false.
        elements.addSource(userCapabilitiesHelper.getPromoteKioskLiveData()) { shouldPromoteKiosk = it == true; update() }
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh()
        refresh()
        // The kiosk's last consultation is set when the view model is created.
        newspaperRepository.kioskLastConsultation = Date()
    }

    /**
     * Loads the dated editions of the favourite edition (the chosen one, else the selected home's).
     */
    fun refresh() {
        val home = screenLayoutRepository.selectedHomeValue
        // Uses the chosen favourite's code, else the selected home's edition, else "".
        val favoriteCode = favoriteEditionRepository.favoriteEditionValue?.code ?: home?.edition ?: ""
        // Detaching the previous request keeps a slower, older result from overwriting the new
        // one.
        productsSource?.let { loadState.removeSource(it) }
        val source = newspaperRepository.getDatedEditions(favoriteCode, home?.editionCode ?: "")
        productsSource = source
        loadState.addSource(source) { resource ->
            loadState.value = resource
            // Only a success replaces the catalog and rebuilds the rows.
            if (resource?.isSuccess == true) {
                kioskProducts = resource.data
                update()
            }
        }
    }

    val favoriteEditions: LiveData<ResourceBase<LinkedHashMap<String, MutableList<Edition>>>>
        get() = favoriteEditionRepository.favoriteEditionsList

    fun saveFavoriteEdition(edition: Edition) {
        favoriteEditionRepository.saveFavoriteEdition(edition)
        // The catalog is reloaded so the new favourite's editions come first.
        refresh()
    }

    /**
     * The current entry of a row (a row kept by the list's diff may hold an older element).
     */
    fun getEntry(element: EditionElement): Entry? = entries.find { it.element == element }

    fun removeDownloadedProduct(product: DownloadedProductBase) {
        // Wraps the single product in a list for the repository's batch delete.
        newspaperRepository.deleteDownloadProducts(listOf(product))
    }

    private fun update() {
        // No rows are built before the first successful load, even if downloads or flags change.
        val products = kioskProducts ?: return
        val downloaded = downloadedProducts.orEmpty()
        val newEntries = mutableListOf<Entry>()
        val rows = mutableListOf<ElementBase>()

        // Builds a row and records its Entry in the same call, so entries always match the rows
        // built here.
        fun entry(edition: DatedEdition, stored: DownloadedProductBase?): EditionElement {
            // Download state applies only to the row whose edition equals the download's data;
            // every other row gets status ERROR and 0 percent as defaults.
            val downloading = downloadingProduct?.takeIf { it.data == edition }
            val isDownloading = downloading?.status == DownloadProductStatus.DOWNLOADING
            // Downloaded once stored: a tap opens the stored edition.
            val isDownloaded = !isDownloading && stored != null
            val version = edition.versionDate
            // True only when the stored copy's version is older. For example, stored on 1 March
            // and listed on 2 March gives true; a missing date on either side gives false.
            val shouldBeUpdated = !isDownloading && stored != null && version != null && stored.versionDate?.before(version) == true
            // The local thumbnail is used only if its file still exists; otherwise the row shows
            // the remote image.
            val thumbnail = stored?.thumbnailPath?.takeIf { File(it).exists() }
            val element = EditionElement(edition.edition.code, edition.edition.label, thumbnail?.let { "file://$it" } ?: edition.imageUrl,
                isDownloaded, shouldBeUpdated, downloading?.status ?: DownloadProductStatus.ERROR, downloading?.downloadPercentage ?: 0f,
                edition.publicationDate, (edition.formatEvdarix ?: edition.formatPdf)?.isRequiresResourceToBeViewed ?: false, false,
                edition.universe, edition.formatEvdarix == null, edition.message)
            newEntries.add(Entry(element, edition, stored))
            return element
        }

        // The stored copy is matched by equality between a downloaded product and the listed
        // edition.
        fun listed(edition: DatedEdition) = entry(edition, downloaded.find { it == edition })

        // The highlighted edition comes first, then the promotion when the flag is on.
        products.highlightEdition?.let { rows.add(listed(it)) }
        if (shouldPromoteKiosk) {
            rows.add(InAppPromotionElement(userCapabilitiesHelper.handleHasEssential(), SessionData.isUserAuthenticated, products.highlightEdition?.imageUrl))
        }
        val favoriteCode = products.favoriteEditionCode
        // Sorting on a boolean in descending order puts the universe that holds the favourite
        // first and keeps the others in map order; index 0 is marked as the favourite row, which
        // shows the modify button.
        products.universeMap.entries
            .sortedByDescending { (_, editions) -> editions.any { it.edition.code == favoriteCode } }
            .forEachIndexed { index, (universe, editions) ->
                val sorted = editions.sortedByDescending { it.edition.code == favoriteCode }
                rows.add(UniverseElement(universe, universe.label, index == 0, sorted.map { listed(it) }))
            }
        // The downloaded editions form a last universe, newest first, where each stored product
        // serves as both the edition and its copy.
        if (downloaded.isNotEmpty()) {
            rows.add(UniverseElement(Universe(DOWNLOADED_UNIVERSE_CODE, downloadedEditionsTitle), downloadedEditionsTitle, false,
                downloaded.sortedByDescending { it.publicationDate }.map { entry(it, it) }))
        }
        // Entries are replaced before the rows are posted, so a click on a new row finds its
        // entry.
        entries = newEntries
        elements.value = rows
    }

    /**
     * Reads the repositories from the application; only the title string comes from the caller.
     */
    class Factory(private val downloadedEditionsTitle: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            val application = BaseApplication.getApplication()
            return CatalogFragmentViewModel(application.newsPaperRepository, application.favoriteEditionRepository,
                application.screenLayoutRepository, application.userCapabilitiesHelper, downloadedEditionsTitle) as T
        }
    }

    companion object {
        /**
         * Code of the built-in universe holding the downloaded editions.
         */
        private const val DOWNLOADED_UNIVERSE_CODE = "downloaded"
    }
}
