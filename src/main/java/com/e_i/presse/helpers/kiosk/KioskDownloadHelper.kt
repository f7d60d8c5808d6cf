package com.e_i.presse.helpers.kiosk

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.repository.NewspaperRepository
import com.e_i.presse.webservice.newspaper.DownloadEvdarixFormatWebservice
import com.e_i.presse.webservice.newspaper.DownloadPdfPageWebservice
import com.ei.utils.Log
import com.ei.webservice.WebService
import com.ei.webservice.exceptions.WebServiceException
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream

/**
 * Downloads one kiosk edition at a time, in the evdarix format (an archive unpacked into the
 * release folder the reader opens) or as PDF pages, reports its progress and keeps the downloaded
 * edition in NewspaperRepository.
 */
object KioskDownloadHelper {

    interface Listener {
        fun productDownloadCancelled()
        fun productIsDownloading(product: DownloadProduct<*>)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var currentDownload: DownloadProduct<DatedEdition>? = null
    private var currentWebService: WebService? = null
    private var newspaperRepository: NewspaperRepository? = null
    private var downloadDirectory: File? = null

    /**
     * The edition being downloaded, with its progress (null when none is).
     */
    val productIsDownloadingLiveData = MutableLiveData<DownloadProduct<*>?>()

    fun initialize(context: Context, newspaperRepository: NewspaperRepository) {
        this.newspaperRepository = newspaperRepository
        downloadDirectory = File(context.filesDir, DOWNLOAD_FOLDER)
    }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun setProductDownloading(product: DownloadProduct<*>) {
        listeners.forEach { it.productIsDownloading(product) }
    }

    fun isProductDownloading(): Boolean = currentDownload?.status == DownloadProductStatus.DOWNLOADING

    fun cancelDownload(product: DatedEdition) {
        val download = currentDownload ?: return
        if (download.data != product) return
        currentWebService?.interrupt()
        download.status = DownloadProductStatus.CANCELLED
        finish()
        editionFolder(product)?.deleteRecursively()
        productIsDownloadingLiveData.postValue(null)
        listeners.forEach { it.productDownloadCancelled() }
    }

    fun downloadProductInEvdarixFormat(product: DatedEdition, isUserAuthenticated: Boolean) {
        val folder = startDownload(product) ?: return
        val archive = File(folder, ARCHIVE_NAME)
        val webService = DownloadEvdarixFormatWebservice(archive.path, product, object : DownloadEvdarixFormatWebservice.Listener,
            ErrorListener() {
            override fun downloadStarted(edition: DatedEdition, fileSize: Long) {}

            override fun downloadUpdated(edition: DatedEdition, currentPercentage: Float, totalFileSize: Long) {
                progress(product, currentPercentage)
            }

            override fun downloadEnded(edition: DatedEdition) {
                try {
                    val release = File(folder, RELEASE_FOLDER)
                    unzip(archive, release)
                    archive.delete()
                    succeed(product, DownloadedEvdarixProduct(product, null, release.path, release.walk().sumOf { it.length() }))
                } catch (e: Exception) {
                    Log.e(e)
                    fail(product)
                }
            }
        })
        run(webService)
    }

    /**
     * The pages are downloaded one after the other into the edition's folder.
     */
    fun downloadProductInPdfFormat(product: DatedEdition) {
        val format = product.formatPdf ?: return
        val folder = startDownload(product) ?: return
        val pageCount = format.numberOfAvailablePages
        fun downloadPage(page: Int) {
            val webService = DownloadPdfPageWebservice(File(folder, "$page.pdf").path, format.key, page,
                object : DownloadPdfPageWebservice.Listener, ErrorListener() {
                    override fun downloadStarted(datedEditionKey: String, pageNumber: Int, fileSize: Long) {}

                    override fun downloadUpdated(datedEditionKey: String, pageNumber: Int, currentFileSize: Long, totalFileSize: Long) {}

                    override fun downloadEnded(datedEditionKey: String, pageNumber: Int) {
                        if (currentDownload?.data != product) return
                        progress(product, pageNumber * 100f / pageCount)
                        if (pageNumber < pageCount) downloadPage(pageNumber + 1)
                        else succeed(product, DownloadedPdfProduct(product, null, folder.path, folder.walk().sumOf { it.length() }))
                    }
                })
            run(webService)
        }
        if (pageCount > 0) downloadPage(1) else fail(product)
    }

    private fun startDownload(product: DatedEdition): File? {
        if (isProductDownloading()) return null
        val folder = editionFolder(product) ?: return null
        folder.deleteRecursively()
        folder.mkdirs()
        val download = DownloadProduct(product, DownloadProductStatus.DOWNLOADING, 0f)
        currentDownload = download
        productIsDownloadingLiveData.postValue(download)
        return folder
    }

    private fun run(webService: WebService) {
        currentWebService = webService
        webService.start()
    }

    private fun progress(product: DatedEdition, percentage: Float) {
        val download = currentDownload?.takeIf { it.data == product } ?: return
        download.downloadPercentage = percentage
        productIsDownloadingLiveData.postValue(download)
    }

    private fun succeed(product: DatedEdition, downloaded: DatedEdition) {
        val download = currentDownload?.takeIf { it.data == product } ?: return
        (downloaded as? com.e_i.presse.businessmodel.newspaper.DownloadedProductBase)?.let {
            it.shouldBeUpdated = false
            newspaperRepository?.addDownloadedProduct(it)
        }
        finish()
        productIsDownloadingLiveData.postValue(DownloadProduct(downloaded, DownloadProductStatus.SUCCESS, 100f))
        download.status = DownloadProductStatus.SUCCESS
    }

    private fun fail(product: DatedEdition) {
        val download = currentDownload?.takeIf { it.data == product } ?: return
        download.status = DownloadProductStatus.ERROR
        finish()
        productIsDownloadingLiveData.postValue(download)
    }

    private fun finish() {
        currentDownload = null
        currentWebService = null
    }

    private fun editionFolder(product: DatedEdition): File? =
        downloadDirectory?.let { File(it, "${product.edition.code}_${product.publicationDate.time}") }

    private fun unzip(archive: File, destination: File) {
        destination.mkdirs()
        ZipInputStream(archive.inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(destination, entry.name)
                if (entry.isDirectory) target.mkdirs() else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    /**
     * A failed call ends the download in error.
     */
    private abstract class ErrorListener : com.ei.webservice.WebServiceListener {
        override fun onServiceStarted(webService: WebService) {}

        override fun onError(e: WebServiceException, webService: WebService) {
            Log.e(e)
            currentDownload?.let { fail(it.data) }
        }

        override fun onServiceFinished(webService: WebService) {}
    }

    private const val DOWNLOAD_FOLDER = "editions"
    private const val ARCHIVE_NAME = "release.zip"
    private const val RELEASE_FOLDER = "release"
}
