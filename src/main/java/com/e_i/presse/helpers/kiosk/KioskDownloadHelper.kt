/*
 * Downloads one kiosk edition at a time and stores it for offline reading, either as an evdarix
 * archive that is unpacked into a release folder or as PDF pages, each into a folder of its own.
 * Each format's entry point claims the single download slot through startDownload and then chains
 * web services through run, which hands the current service to the canceller. The callbacks move
 * progress through progress and end the download through complete and then succeed, or through
 * fail. Every step first checks that currentDownload still holds its edition, so callbacks from a
 * cancelled or finished download change nothing. The state is reset by finish.
 */
package com.e_i.presse.helpers.kiosk

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.repository.NewspaperRepository
import com.e_i.presse.webservice.DownloadCanceller
import com.e_i.presse.webservice.newspaper.DownloadEvdarixFormatWebservice
import com.e_i.presse.webservice.newspaper.DownloadImageThumbnailWebservice
import com.e_i.presse.webservice.newspaper.DownloadPdfPageWebservice
import com.e_i.presse.webservice.newspaper.EditionPdfDetailWebservice
import com.e_i.presse.webservice.newspaper.EndDownloadTraceWebservice
import com.e_i.presse.webservice.newspaper.EvdarixDownloadCanceller
import com.e_i.presse.webservice.newspaper.StartDownloadTraceWebservice
import com.ei.utils.Log
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.WebServiceException
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream

/**
 * Downloads one kiosk edition at a time, in the evdarix format (an archive unpacked into the
 * release folder the reader opens) or as PDF pages (the pages its detail lists), with its cover,
 * reports its progress and keeps the downloaded edition in NewspaperRepository. The start and the
 * end of each download are traced to the e-paper service.
 */
object KioskDownloadHelper {

    /**
     * Told when a download is cancelled, and of a product passed to setProductDownloading.
     */
    interface Listener {
        fun productDownloadCancelled()
        fun productIsDownloading(product: DownloadProduct<*>)
    }

    /**
     * A copy-on-write list, so listeners may add or remove themselves while they are being
     * notified.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    /**
     * The single download in progress, or null between downloads. Callbacks compare it with their
     * edition to ignore answers that arrive after a cancel or a failure.
     */
    private var currentDownload: DownloadProduct<DatedEdition>? = null
    /**
     * Holds the web service last started by run, so a cancel can stop it and ErrorListener can
     * tell whether a finished service was the last one started.
     */
    private var canceller: DownloadCanceller? = null
    /**
     * The key returned by the start trace, which the end trace needs; it stays null until that
     * answer arrives for the same download.
     */
    private var trackingKey: String? = null
    private var newspaperRepository: NewspaperRepository? = null
    private var downloadDirectory: File? = null

    /**
     * The edition being downloaded, with its progress (null when none is).
     */
    val productIsDownloadingLiveData = MutableLiveData<DownloadProduct<*>?>()

    /**
     * Must be called before any download: until then editionFolder returns null and both download
     * entry points return without doing anything.
     */
    fun initialize(context: Context, newspaperRepository: NewspaperRepository) {
        this.newspaperRepository = newspaperRepository
        downloadDirectory = File(context.filesDir, DOWNLOAD_FOLDER)
    }

    fun addListener(listener: Listener) {
        // Adding the same listener twice has no effect, so it is notified only once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Only notifies the listeners; it does not touch currentDownload or the LiveData.
     */
    fun setProductDownloading(product: DownloadProduct<*>) {
        listeners.forEach { it.productIsDownloading(product) }
    }

    fun isProductDownloading(): Boolean = currentDownload?.status == DownloadProductStatus.DOWNLOADING

    /**
     * Does nothing unless the given edition is the one being downloaded. The state is cleared
     * before the folder is deleted, so any later callback of the stopped services is ignored.
     */
    fun cancelDownload(product: DatedEdition) {
        val download = currentDownload ?: return
        if (download.data != product) return
        canceller?.cancelDownload()
        download.status = DownloadProductStatus.CANCELLED
        finish()
        editionFolder(product)?.deleteRecursively()
        productIsDownloadingLiveData.postValue(null)
        listeners.forEach { it.productDownloadCancelled() }
    }

    fun downloadProductInEvdarixFormat(product: DatedEdition, isUserAuthenticated: Boolean) {
        // The same folder that startDownload then empties and creates again, so the archive and
        // release paths stay valid.
        val folder = editionFolder(product) ?: return
        val archive = File(folder, ARCHIVE_NAME)
        val release = File(folder, RELEASE_FOLDER)
        // Returns when another download is running or no folder can be had.
        if (startDownload(product, EvdarixDownloadCanceller(archive.path, release.path)) == null) return
        val webService = DownloadEvdarixFormatWebservice(archive.path, product, object : DownloadEvdarixFormatWebservice.Listener,
            ErrorListener() {
            override fun downloadStarted(edition: DatedEdition, fileSize: Long) {}

            override fun downloadUpdated(edition: DatedEdition, currentPercentage: Float, totalFileSize: Long) {
                progress(product, currentPercentage)
            }

            override fun downloadEnded(edition: DatedEdition) {
                try {
                    // A corrupt archive, or an entry that resolves outside the release folder,
                    // throws here and ends the download in error.
                    unzip(archive, release)
                    archive.delete()
                    // The stored size is the sum of the lengths of all files under the release
                    // folder once the archive has been deleted.
                    complete(product, folder) { DownloadedEvdarixProduct(product, it, release.path, release.walk().sumOf { file -> file.length() }) }
                } catch (e: Exception) {
                    Log.e(e)
                    fail(product)
                }
            }
        })
        run(webService)
    }

    /**
     * The edition's detail (its books and pages) is read first, then the pages that have a file are
     * downloaded one after the other into the edition's folder.
     */
    fun downloadProductInPdfFormat(product: DatedEdition) {
        // An edition without a PDF key is not downloaded, and the download slot is not claimed.
        val key = product.formatPdf?.key ?: return
        val folder = startDownload(product, DownloadCanceller()) ?: return
        run(EditionPdfDetailWebservice(key, object : EditionPdfDetailWebservice.Listener, ErrorListener() {
            override fun editionDetailParsed(datedEdition: DatedEdition) {
                // An answer for a download that has since been cancelled or replaced is ignored.
                if (currentDownload?.data != product) return
                val format = datedEdition.formatPdf ?: return fail(product)
                // A copy of the requested edition that keeps all of its fields except the PDF
                // format, which is taken from the detail and carries the books and pages.
                val edition = DatedEdition(product.publicationDate, datedEdition.endOfAvailabilityDate, product.versionDate, product.imageUrl,
                    product.universe, product.edition, format, product.formatEvdarix, product.message)
                // For example, books holding the file pages 1 and 3 give [1, 3]. If no page is
                // marked as a file, every page from 1 to numberOfAvailablePages is taken, and 0
                // available pages give an empty list.
                val pages = format.books.orEmpty().flatMap { it.pages }.filter { it.isFile }.map { it.position }
                    .ifEmpty { (1..format.numberOfAvailablePages).toList() }
                downloadPages(product, edition, folder, pages, 0)
            }
        }))
    }

    private fun downloadPages(product: DatedEdition, edition: DatedEdition, folder: File, pages: List<Int>, index: Int) {
        // Reached after the last page, or at once for an empty page list, which ends in error.
        if (index >= pages.size) {
            if (pages.isEmpty()) fail(product)
            else complete(product, folder) { DownloadedPdfProduct(edition, it, folder.path, folder.walk().sumOf { file -> file.length() }) }
            return
        }
        val page = pages[index]
        // Each page is saved as "<position>.pdf" in the edition's folder.
        run(DownloadPdfPageWebservice(File(folder, "$page.pdf").path, edition.formatPdf!!.key, page,
            object : DownloadPdfPageWebservice.Listener, ErrorListener() {
                override fun downloadStarted(datedEditionKey: String, pageNumber: Int, fileSize: Long) {}

                override fun downloadUpdated(datedEditionKey: String, pageNumber: Int, currentFileSize: Long, totalFileSize: Long) {}

                override fun downloadEnded(datedEditionKey: String, pageNumber: Int) {
                    if (currentDownload?.data != product) return
                    // The progress counts finished pages: with 3 pages it reads 33.3, 66.7 and
                    // then 100. The next page is started from inside this callback, so run
                    // replaces the canceller's service before this service reports that it has
                    // finished.
                    progress(product, (index + 1) * 100f / pages.size)
                    downloadPages(product, edition, folder, pages, index + 1)
                }
            }))
    }

    /**
     * Keeps the edition's cover beside its files, then ends the download (without a cover if it
     * could not be had).
     */
    private fun complete(product: DatedEdition, folder: File, downloaded: (String?) -> DownloadedProductBase) {
        // Without a cover URL the download succeeds at once, with a null thumbnail path.
        val imageUrl = product.imageUrl
        if (imageUrl.isNullOrEmpty()) return succeed(product, downloaded(null))
        val thumbnail = File(folder, THUMBNAIL_NAME)
        run(DownloadImageThumbnailWebservice(thumbnail.path, imageUrl, object : DownloadImageThumbnailWebservice.Listener, TraceListener() {
            override fun downloadEnded() {}

            override fun onServiceFinished(webService: WebService) {
                // Reached whether the cover download worked or failed. The path is passed on only
                // if the file exists, and nothing happens if the download was cancelled in the
                // meantime.
                if (currentDownload?.data == product) succeed(product, downloaded(thumbnail.path.takeIf { thumbnail.exists() }))
            }
        }))
    }

    /**
     * Returns null, without touching any state, when a download is running or initialize has not
     * been called. Otherwise it empties the edition's folder, makes the edition the current
     * download at 0% and returns the folder.
     */
    private fun startDownload(product: DatedEdition, downloadCanceller: DownloadCanceller): File? {
        if (isProductDownloading()) return null
        val folder = editionFolder(product) ?: return null
        folder.deleteRecursively()
        folder.mkdirs()
        val download = DownloadProduct(product, DownloadProductStatus.DOWNLOADING, 0f)
        currentDownload = download
        canceller = downloadCanceller
        trackingKey = null
        productIsDownloadingLiveData.postValue(download)
        // The start trace is sent only for editions that have a PDF key, and this applies to
        // evdarix downloads too. Its key is kept only if the same download object (compared by
        // identity) is still running.
        product.formatPdf?.key?.let { key ->
            StartDownloadTraceWebservice(key, object : StartDownloadTraceWebservice.Listener, TraceListener() {
                override fun downloadTraceParsed(trackingKey: String) {
                    if (currentDownload === download) this@KioskDownloadHelper.trackingKey = trackingKey
                }
            }).start()
        }
        return folder
    }

    private fun run(webService: WebService) {
        // The canceller is pointed at the service before it starts, which
        // ErrorListener.onServiceFinished relies on.
        canceller?.webService = webService
        webService.start()
    }

    private fun progress(product: DatedEdition, percentage: Float) {
        // Progress for an edition that is no longer current is dropped.
        val download = currentDownload?.takeIf { it.data == product } ?: return
        download.downloadPercentage = percentage
        productIsDownloadingLiveData.postValue(download)
    }

    private fun succeed(product: DatedEdition, downloaded: DatedEdition) {
        val download = currentDownload?.takeIf { it.data == product } ?: return
        (downloaded as? DownloadedProductBase)?.let {
            it.shouldBeUpdated = false
            newspaperRepository?.addDownloadedProduct(it)
        }
        // The end trace is sent only if the start trace answered in time.
        trackingKey?.let { EndDownloadTraceWebservice(it, TraceListener()).start() }
        finish()
        // The LiveData is given a new DownloadProduct that wraps the stored edition, rather than
        // the one that was downloading.
        productIsDownloadingLiveData.postValue(DownloadProduct(downloaded, DownloadProductStatus.SUCCESS, 100f))
        download.status = DownloadProductStatus.SUCCESS
    }

    private fun fail(product: DatedEdition) {
        // The folder is left as it is, and startDownload empties it on the next attempt.
        val download = currentDownload?.takeIf { it.data == product } ?: return
        download.status = DownloadProductStatus.ERROR
        finish()
        productIsDownloadingLiveData.postValue(download)
    }

    /**
     * Frees the download slot. Callbacks that arrive after this find no matching current download
     * and stop.
     */
    private fun finish() {
        currentDownload = null
        canceller = null
        trackingKey = null
    }

    /**
     * The folder name is the edition's code and publication time in milliseconds: code "X" and
     * time 42 give "editions/X_42".
     */
    private fun editionFolder(product: DatedEdition): File? =
        downloadDirectory?.let { File(it, "${product.edition.code}_${product.publicationDate.time}") }

    /**
     * Entries are streamed straight to files, and the parent folders of each file are created
     * first.
     */
    private fun unzip(archive: File, destination: File) {
        destination.mkdirs()
        val root = destination.canonicalPath
        ZipInputStream(archive.inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(destination, entry.name)
                val targetPath = target.canonicalPath
                // The canonical path resolves ".." segments, so an entry such as "../a" fails this
                // check and throws.
                check(targetPath == root || targetPath.startsWith(root + File.separator)) { "Entry outside of the release folder: ${entry.name}" }
                if (entry.isDirectory) target.mkdirs() else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    /**
     * A failed call ends the download in error, and so does a call that ends without handing on to the
     * next one (the downloads report no connection error).
     */
    private abstract class ErrorListener : WebServiceListener {
        override fun onServiceStarted(webService: WebService) {}

        override fun onError(e: WebServiceException, webService: WebService) {
            Log.e(e)
            // The download in progress ends in error, whichever edition the failing call belonged
            // to.
            currentDownload?.let { fail(it.data) }
        }

        override fun onServiceFinished(webService: WebService) {
            // A service that finishes while it is still the canceller's service started no next
            // service and did not end the download, so the download fails. When the download has
            // ended, canceller is null and nothing happens.
            if (canceller?.webService === webService) currentDownload?.let { fail(it.data) }
        }
    }

    /**
     * The traces and the cover do not decide the download's outcome.
     */
    private open class TraceListener : WebServiceListener {
        override fun onServiceStarted(webService: WebService) {}

        /**
         * The error is only logged and the download carries on.
         */
        override fun onError(e: WebServiceException, webService: WebService) {
            Log.e(e)
        }

        override fun onServiceFinished(webService: WebService) {}
    }

    /**
     * Kept under the app's internal files folder.
     */
    private const val DOWNLOAD_FOLDER = "editions"
    private const val ARCHIVE_NAME = "release.zip"
    private const val RELEASE_FOLDER = "release"
    private const val THUMBNAIL_NAME = "thumbnail"
}
