package com.e_i.presse.helpers

import android.widget.Button
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.R
import com.e_i.presse.helpers.qualificationmode.QualificationModeHelper
import com.e_i.presse.storage.preferences.QualificationModeStorage
import com.e_i.presse.view.common.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class J46QualificationModeTest {

    @Test
    fun j46_secretSequenceThenDialogTogglesAndSavesTheMode() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val storage = QualificationModeStorage(Preferences(activity.getSharedPreferences("test", 0)), AppExecutors())
        QualificationModeHelper.initialize(storage)
        val menu = PopupMenu(activity, android.view.View(activity)).menu.apply { add(0, 1, 0, "A"); add(0, 2, 1, "B"); add(0, 3, 2, "C") }
        QualificationModeHelper.setMenus(menu)

        // The last item three times, the middle one twice, the first once; a wrong tap restarts.
        assertFalse(QualificationModeHelper.handleQualificationSequence(1))
        val taps = listOf(3, 3, 3, 2, 2, 1).map { QualificationModeHelper.handleQualificationSequence(it) }
        assertEquals(listOf(false, false, false, false, false, true), taps)

        QualificationModeHelper.showQualificationModeDialog(activity.supportFragmentManager, activity, R.string.common_action_ok, "?")
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("qualification_sequence") as MessageDialog
        dialog.dialog!!.findViewById<Button>(R.id.b_positive)!!.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(true, QualificationModeHelper.getQualificationMode())
        repeat(50) { if (storage.loadFromStorageSynchronized() == true) return@repeat; Thread.sleep(10) }
        assertTrue(storage.loadFromStorageSynchronized() == true)
    }
}
