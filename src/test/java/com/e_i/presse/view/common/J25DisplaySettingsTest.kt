package com.e_i.presse.view.common

import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import com.e_i.presse.R
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J25: the detail toolbar's display-settings button opens the dialog; the zoom validated there is saved and the
 * article's page is built again at that zoom (the templates' zoom class).
 */
@RunWith(RobolectricTestRunner::class)
class J25DisplaySettingsTest {

    @Test
    fun j25_zoomValidatedInTheDialogIsAppliedToTheArticlePage() {
        val activity = launchHome().get()
        activity.userHasClickedOnLink("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "")
        fun page() = (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? PaginatedContentDetailFragment)
            ?.view?.findViewById<CustomWebView?>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
        check(waitFor { page()?.contains("zoom1") == true })

        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as PaginatedContentDetailFragment).requireView()
            .findViewById<android.view.View>(R.id.display_settings_button).performClick()
        check(waitFor { (activity.supportFragmentManager.findFragmentByTag("display_settings") as? DialogFragment)?.dialog?.isShowing == true })
        val dialog = (activity.supportFragmentManager.findFragmentByTag("display_settings") as DialogFragment).dialog!!
        dialog.findViewById<SeekBar>(R.id.sb_zoom).progress = 4
        dialog.findViewById<android.view.View>(R.id.b_validate).performClick()

        assertTrue(waitFor { page()?.contains("zoom5") == true })
    }
}
