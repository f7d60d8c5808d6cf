package com.evdarix.lib.pdfreader

import android.app.Activity
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class J36PdfReaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun j36_readerOpensThenClosesWhenTheLicenceIsRefused() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reader = PdfReader(host, tmp.newFolder("release").path)
        reader.startReaderActivity(host)
        val intent = shadowOf(host).nextStartedActivityForResult
        assertEquals(PdfReaderActivity::class.java.name, intent.intent.component?.className)
        assertEquals(4242, intent.requestCode)

        val activity = Robolectric.buildActivity(PdfReaderActivity::class.java, intent.intent).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(activity.isFinishing)

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertTrue(reader.isClosed)
        assertTrue(activity.isFinishing)
    }
}
