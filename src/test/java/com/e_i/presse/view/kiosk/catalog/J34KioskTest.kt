/*
 * Walks the kiosk catalog through four cases on one CatalogFragment and its adapter: a restricted
 * tap, a cancelled download, a download that fails with the backend stopped, and a complete
 * download. universes() and editionView() read the adapter's current list and the nested edition
 * rows afresh on each call, because the list changes as downloads complete. KioskDownloadHelper
 * state carries from one phase to the next, so each phase ends by checking that
 * isProductDownloading is false. The backend is restarted after the offline phase, which is why
 * its variable is reassigned.
 */
package com.e_i.presse.view.kiosk.catalog

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.e_i.presse.view.kiosk.viewobjects.EditionElement
import com.e_i.presse.view.kiosk.viewobjects.InAppPromotionElement
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The 3000dp-tall screen lets the catalog bind its universe rows, so
 * findViewHolderForAdapterPosition can return them without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class J34KioskTest {

    @Test
    fun j34_catalogByUniverse_downloadWithProgress_cancel_restricted() {
        var backend = StandInBackend.start()
        val app = BaseApplication.getApplication()
        // The favourite is saved before launch. That puts MAGW at the head of the list and marks
        // the magazines universe as favourite.
        app.favoriteEditionRepository.saveFavoriteEdition(Edition("MAGW", "Le magazine du week-end"))
        val activity = launchHome().get()
        activity.userHasClickedOnGoToKiosk()
        assertTrue(waitFor { (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? CatalogFragment)?.view != null })
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_container) as CatalogFragment
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.catalog_recyclerview)
        val adapter = recycler.adapter as CatalogRecyclerViewAdapter
        // This keeps universe rows only: index 0 is the favourite's universe and index 1 the daily
        // one, as asserted below.
        fun universes() = adapter.currentList.filterIsInstance<UniverseElement>()
        fun editionView(row: Int, position: Int): View {
            val nested = recycler.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.editions_recyclerview)
            return nested.findViewHolderForAdapterPosition(position)!!.itemView
        }

        // The favourite's edition is highlighted, then the promotion (unpaid user), then the universes, the favourite's first.
        assertTrue(waitFor { universes().size == 2 && adapter.currentList.any { it is InAppPromotionElement } })
        // Position 0 of the catalog holds the favourite's highlighted edition, ahead of the
        // promotion and the universes.
        assertEquals("MAGW", (adapter.currentList[0] as EditionElement).editionKey)
        assertEquals(listOf("Magazines", "Quotidien"), universes().map { it.title })
        assertEquals(listOf("ISE", "ISE", "ISE", "HSA", "HSA"), universes()[1].datedEditionList.map { it.editionKey })
        assertTrue(universes()[0].isFavorite)
        // These are the adapter positions of the two universe rows, which editionView uses to
        // reach their nested edition lists.
        val favoriteRow = adapter.currentList.indexOf(universes()[0])
        val dailyRow = adapter.currentList.indexOf(universes()[1])

        // A restricted edition is not downloaded for an unpaid user.
        assertTrue(universes()[1].datedEditionList[0].isRestricted)
        // This sums the requests to evdarix/ISE and /xml before the tap. An unchanged sum
        // afterwards shows that nothing was fetched.
        val requestsBefore = backend.requestsTo("evdarix/ISE").size + backend.requestsTo("/xml").size
        editionView(dailyRow, 0).performClick()
        // Draining the main looper runs whatever the click posted before the download state and
        // the dialog are checked.
        ShadowLooper.idleMainLooper()
        assertFalse(KioskDownloadHelper.isProductDownloading())
        assertTrue(fragment.childFragmentManager.findFragmentByTag("kiosk_restricted") != null)
        assertEquals(requestsBefore, backend.requestsTo("evdarix/ISE").size + backend.requestsTo("/xml").size)

        // A cancelled download leaves no file behind.
        val editionsDir = File(app.filesDir, "editions")
        // The first edition of the favourite universe. The same row view is kept so its cancel
        // button can be pressed during the download.
        var item = editionView(favoriteRow, 0)
        item.performClick()
        item.findViewById<View>(R.id.cancel_button).performClick()
        // A short real-time pause followed by a looper drain lets the cancelled download wind down
        // before the checks.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertFalse(KioskDownloadHelper.isProductDownloading())
        // walk also visits directories, but only files count, so empty folders left behind still
        // pass.
        assertTrue(editionsDir.walk().none { it.isFile })
        assertFalse(universes()[0].datedEditionList[0].isDownloaded)

        // With no network, the download fails with its message and leaves the next tap free.
        StandInBackend.stop()
        editionView(favoriteRow, 0).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.kiosk_message_download_error) })
        assertFalse(KioskDownloadHelper.isProductDownloading())
        // The returned backend replaces the stopped one, and the request checks at the end read
        // from it.
        backend = StandInBackend.start()

        // A download shows its progress, then the edition is listed as downloaded.
        val progress = mutableListOf<Float>()
        // A percentage is recorded only while the status is DOWNLOADING; nulls and other statuses
        // are skipped.
        val observer = Observer<DownloadProduct<*>?> { if (it?.status == DownloadProductStatus.DOWNLOADING) progress.add(it.downloadPercentage) }
        KioskDownloadHelper.productIsDownloadingLiveData.observeForever(observer)
        item = editionView(favoriteRow, 0)
        item.performClick()
        // A third universe, holding the downloaded edition, marks the end of the download.
        assertTrue(waitFor { universes().size == 3 })
        // observeForever is tied to no lifecycle, so the observer is removed by hand.
        KioskDownloadHelper.productIsDownloadingLiveData.removeObserver(observer)
        // At least one value strictly between 0 and 100 shows that intermediate progress was
        // published, not only the start and the end.
        assertTrue(progress.any { it > 0f && it < 100f })
        assertTrue(universes()[0].datedEditionList[0].isDownloaded)
        assertEquals(app.getString(R.string.kiosk_button_read), editionView(favoriteRow, 0).findViewById<TextView>(R.id.status_textview).text.toString())
        val downloaded = universes()[2].datedEditionList.single()
        assertEquals("MAGW", downloaded.editionKey)
        // single requires that exactly one product was stored, and its material.xml and thumbnail
        // must both be on disk.
        val stored = app.newsPaperRepository.downloadedProducts.value!!.single() as DownloadedEvdarixProduct
        assertTrue(File(stored.filePath, "material.xml").exists())
        assertTrue(File(stored.thumbnailPath!!).exists())
        // One /xml request carries start=1. Another, polled because it may come later, carries a
        // download parameter.
        assertTrue(backend.requestsTo("/xml").any { it.params["start"] == "1" })
        assertTrue(waitFor { backend.requestsTo("/xml").any { it.params.containsKey("download") } })
    }
}
