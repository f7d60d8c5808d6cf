package com.evdarix.lib.pdfreader

import com.evdarix.lib.pdfreader.ui.PdfReaderActivity
import com.evdarix.openEditionFromKiosk
import com.evdarix.startedReader
import com.e_i.presse.view.waitFor
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class J36PdfReaderTest {

    @Test
    fun j36_pdfEditionFromTheKioskOpensThenClosesWhenTheLicenceIsRefused() {
        val home = openEditionFromKiosk("GUIDE")
        val intent = startedReader(home, PdfReaderActivity::class.java)
        val reader = PdfReader.getCurrentReader()!!

        val activity = Robolectric.buildActivity(PdfReaderActivity::class.java, intent).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(activity.isFinishing)
        // Behind the refusal, until it closes the reader, the next and previous pages are turned.
        check(waitFor { reader.isReady })
        activity.goToNextPage()
        assertEquals(1, activity.currentPage!!.index)
        activity.goToPreviousPage()
        assertEquals(0, activity.currentPage!!.index)
        assertTrue(activity.isPageOpen)

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertTrue(reader.isClosed)
        assertTrue(activity.isFinishing)
    }
}
