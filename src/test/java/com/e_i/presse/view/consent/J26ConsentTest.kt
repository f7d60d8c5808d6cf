/*
 * Opens the privacy settings from the home under Robolectric, waits for the stored state to appear
 * on the switch, unchecks it and validates. It then checks that the opt-out is saved in the user
 * repository and reaches Piano Analytics' privacy mode.
 */
package com.e_i.presse.view.consent

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import io.piano.analytics.PianoAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J26: the privacy settings show the stored opt-out (not opted out at first); switching it off and validating
 * saves the opt-out, which analytics follow, and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class J26ConsentTest {

    @Test
    fun j26OptOutIsSavedAndApplied() {
        val activity = launchHome().get()
        activity.userHasClickedOnCmpButton()
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        assertTrue(waitFor { (screen() as? RGPDOptOutFragment)?.view != null })
        val switch = screen()!!.requireView().findViewById<SwitchCompat>(R.id.optout_switch)
        // A checked switch means not opted out, so unchecking it below asks for the opt-out.
        assertTrue(waitFor { switch.isChecked })

        switch.isChecked = false
        screen()!!.requireView().findViewById<View>(R.id.validate_button).performClick()
        assertTrue(waitFor { screen() !is RGPDOptOutFragment })
        // An empty observer keeps the LiveData active, since some LiveData only set their value
        // while observed.
        val optOut = BaseApplication.getApplication().userRepository.isUserOptOut().also { it.observeForever { } }
        assertTrue(waitFor { optOut.value == true })
        // Piano Analytics reports its mode as a string, compared with OPTOUT's string form.
        assertEquals(PianoAnalytics.PrivacyVisitorMode.OPTOUT.stringValue(), PianoAnalytics.getInstance(activity).privacyGetMode())
    }
}
