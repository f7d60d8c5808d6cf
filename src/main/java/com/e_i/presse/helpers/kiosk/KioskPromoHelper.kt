/*
 * Builds the kiosk promo strip: one highlighted edition followed by the first editions of each
 * configured universe, then publishes it through kioskPromoLiveData. Assigning kioskProducts,
 * kioskPromoConfiguration or downloadedProducts reruns updateData, which returns early until both
 * products and configuration are set and does nothing if there is no highlighted edition.
 * KioskPromoData computes everything once, at construction. Each edition that matches a downloaded
 * product is swapped for a downloaded copy, and each item gets an EditionElement carrying download
 * state. getProduct reads the last built data by list position.
 */
package com.e_i.presse.helpers.kiosk

import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.businessmodel.newspaper.FormatBase
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.extensions._getFirstXElements
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.view.kiosk.viewobjects.EditionElement

class KioskPromoHelper {
    var kioskProducts: KioskProducts? = null
        set(value) {
            field = value
            // Each assignment rebuilds at once, so setting the three inputs in a row can rebuild
            // up to three times.
            updateData()
        }

    var kioskPromoConfiguration: Map<String, Int>? = null
        set(value) {
            field = value
            updateData()
        }

    var downloadedProducts: List<DownloadedProductBase>? = null
        set(value) {
            field = value
            updateData()
        }

    var data: KioskPromoData? = null
        private set

    val kioskPromoLiveData = MediatorLiveData<KioskPromoData>()

    var digitalEditionCode: String? = null

    var favoriteEditionCode: String? = null

    @JvmOverloads
    fun updateData(downloadingProduct: DownloadProduct<*>? = null) {
        // downloadedProducts may stay null; only these two inputs are required.
        val kioskPromoConfiguration = kioskPromoConfiguration ?: return
        val kioskProducts = kioskProducts ?: return
        val highlightedEditions = kioskProducts.highlightEdition

        highlightedEditions?.let {
            val additionalProducts: MutableList<DatedEdition> = mutableListOf()
            // Additional editions are appended in the map's iteration order, for example {"a" to
            // 2, "b" to 1} gives the editions of "a" first, then the one of "b".
            kioskPromoConfiguration.forEach { (key, count) ->
                val editionsOfUniverse = kioskProducts.universeMap
                    .filter { it.key.code == key }
                    .values.firstOrNull()

                if (editionsOfUniverse != null) {
                    val editions = editionsOfUniverse._getFirstXElements(count)
                    additionalProducts.addAll(editions)
                }
            }

            // data is assigned synchronously, so getProduct sees the new values before observers
            // receive the posted copy.
            data = KioskPromoData(
                highlighted = it,
                additional = additionalProducts,
                downloadingProduct = downloadingProduct,
                downloadedProducts = downloadedProducts
            )

            // postValue hands the value to the main thread later, so this can be called from any
            // thread.
            kioskPromoLiveData.postValue(data)
        }
    }

    /**
     * Position 0 is the highlighted edition and position n maps to additionalProducts[n - 1], so 3
     * returns index 2. Positions out of range, or no data yet, give null.
     */
    fun getProduct(position: Int): DatedEdition? {
        return when (position) {
            0 -> data?.highlightedProduct
            else -> data?.additionalProducts?.getOrNull(position - 1)
        }
    }

    class KioskPromoData(
        highlighted: DatedEdition,
        additional: List<DatedEdition>,
        downloadingProduct: DownloadProduct<*>?,
        private val downloadedProducts: List<DownloadedProductBase>?,
    ) {
        /**
         * Property initializers run in declaration order, so the two product fields must stay
         * above the item fields that read them.
         */
        val highlightedProduct: DatedEdition =
            getDownloadedEditionIfExist(highlighted)

        val additionalProducts: List<DatedEdition> = additional.map {
            getDownloadedEditionIfExist(it)
        }

        val highlightedProductItem: EditionElement =
            getEditionElement(highlightedProduct, downloadingProduct)

        val additionalProductItems: List<EditionElement> = additionalProducts.map {
            getEditionElement(it, downloadingProduct)
        }

        /**
         * indexOf relies on equality between a listed edition and a downloaded product. On a
         * match, a new Evdarix or PDF download object wraps the listed edition with the stored
         * thumbnail, file path and size, and shouldBeUpdated set to false. Any other downloaded
         * type keeps the listed edition.
         */
        private fun getDownloadedEditionIfExist(edition: DatedEdition) : DatedEdition {
            var result: DatedEdition = edition
            if (!downloadedProducts.isNullOrEmpty()) {
                val indexOfEdition = downloadedProducts.indexOf(edition)
                if (indexOfEdition != -1) {
                    val downloadedProduct = downloadedProducts[indexOfEdition]
                    if (downloadedProduct is DownloadedEvdarixProduct)
                        result = DownloadedEvdarixProduct(edition, downloadedProduct.thumbnailPath, downloadedProduct.filePath, downloadedProduct.fileSize).apply { shouldBeUpdated = false }
                    else if (downloadedProduct is DownloadedPdfProduct)
                        result = DownloadedPdfProduct(edition, downloadedProduct.thumbnailPath, downloadedProduct.filePath, downloadedProduct.fileSize).apply { shouldBeUpdated = false }
                }
            }
            return result
        }

        private fun getEditionElement(
            edition: DatedEdition,
            downloadingProduct: DownloadProduct<*>?
        ): EditionElement {
            var downloaded: DatedEdition = getDownloadedEditionIfExist(edition)
            // ERROR and 0% are the defaults reported for items that are not the active download.
            var downloadingStatus = DownloadProductStatus.ERROR
            val isDownloaded: Boolean
            val downloadInPercentage: Float

            val downloadingData = downloadingProduct?.data
            // An active download of this same edition takes precedence over stored downloads. Its
            // status and percentage are copied, and it counts as downloaded only once its status
            // is SUCCESS.
            if (downloadingProduct != null && downloadingData != null && downloadingData == edition) {
                downloaded = downloadingData
                isDownloaded = downloadingProduct.status == DownloadProductStatus.SUCCESS
                downloadingStatus = downloadingProduct.status
                downloadInPercentage = downloadingProduct.downloadPercentage
            } else {
                // True only when getDownloadedEditionIfExist swapped in a downloaded copy.
                isDownloaded = downloaded is DownloadedProductBase
                downloadInPercentage = 0f
            }

            val isEvdarix = downloaded.formatEvdarix != null

            val editionCode = downloaded.edition.code
            val editionLabel = downloaded.edition.label

            // the Evdarix format wins over the PDF one when both exist
            val format: FormatBase? = if (isEvdarix) downloaded.formatEvdarix else downloaded.formatPdf

            // Precondition: the edition carries a Evdarix or PDF format, otherwise the !! throws.
            // The image URL comes from the listed edition, not the downloaded copy.
            return EditionElement(
                editionCode,
                editionLabel,
                edition.imageUrl,
                isDownloaded,
                false,
                downloadingStatus,
                downloadInPercentage,
                downloaded.publicationDate,
                format!!.isRequiresResourceToBeViewed,
                false,
                downloaded.universe,
                !isEvdarix
            )
        }
    }

    enum class Mode {
        USER,
        CONTEXT
    }

    companion object {
        const val POSITION = 11
    }
}
