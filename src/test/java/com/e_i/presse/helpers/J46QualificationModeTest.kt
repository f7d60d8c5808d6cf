package com.e_i.presse.helpers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import androidx.core.graphics.ColorUtils
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.helpers.qualificationmode.QualificationModeHelper
import com.e_i.presse.view.common.MessageDialog
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class J46QualificationModeTest {

    @Test
    fun j46_secretSequenceOnTheTabBarThenDialogTogglesAndSavesTheMode() {
        val controller = launchHome()
        val activity = controller.get()
        val tabBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val dialog = { activity.supportFragmentManager.findFragmentByTag("qualification_sequence") as MessageDialog? }
        val tap = { id: Int -> tabBar.selectedItemId = id; waitFor { true } }

        // The last tab four times, then three, two, one: a wrong tap in between restarts the sequence.
        val sequence = { repeat(4) { tap(R.id.tab_bar_menu) }; repeat(3) { tap(R.id.tab_bar_kiosk) }; repeat(2) { tap(R.id.tab_bar_my_news) } }
        tap(R.id.tab_bar_my_news)
        sequence()
        assertNull(dialog())
        tap(R.id.tab_bar_headline)

        assertTrue(waitFor { dialog()?.dialog != null })
        // The button's label reads on the dialog (white where no view of the dialog has a colour of its own).
        val positive = dialog()!!.dialog!!.findViewById<Button>(R.id.b_positive)!!
        val behind = generateSequence(positive as View) { it.parent as? View }.firstNotNullOfOrNull { it.background as? ColorDrawable }
        assertTrue(ColorUtils.calculateContrast(positive.currentTextColor, behind?.color ?: Color.WHITE) >= 4.5)
        positive.performClick()
        assertEquals(true, QualificationModeHelper.getQualificationMode())
        val storage = BaseApplication.getApplication().qualificationModeStorage
        assertTrue(waitFor { storage.loadFromStorageSynchronized() == true })

        // A dialog open when its activity is recreated (a rotation) closes, its listener gone: no crash.
        sequence(); tap(R.id.tab_bar_headline)
        assertTrue(waitFor { dialog()?.dialog != null })
        controller.recreate()
        assertTrue(waitFor { controller.get().supportFragmentManager.findFragmentByTag("qualification_sequence") == null })
    }
}
