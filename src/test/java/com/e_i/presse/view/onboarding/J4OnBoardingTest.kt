/*
 * Runs the first launch end to end. MainActivity, started against a reset backend, finishes, and
 * the intent it started is used to build OnBoardingActivity. The start button is enabled once
 * loading completes. The front page list must hold at least two entries so position 1 can be
 * tapped and validated, which stores haute-savoie as the selected home. Accepting the notification
 * choice then starts MainActivity.
 */
package com.e_i.presse.view.onboarding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.home.MainActivity
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J4: the first launch goes to the onboarding, which shows the homes of the backend, stores the one the user
 * picks, then the notification choice, then opens the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class J4OnBoardingTest {

    @Test
    fun j4FrontPageIsChosenThenNotificationsThenHome() {
        StandInBackend.start().reset()
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity finishes on this first launch. Its next started activity, read just below,
        // is the intent that builds the onboarding.
        assertTrue(waitFor { launcher.isFinishing })
        Robolectric.buildActivity(OnBoardingActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().use { controller ->
            val activity = controller.get()
            val start = activity.findViewById<View>(R.id.button_start)
            assertTrue(waitFor { start.isEnabled })
            start.performClick()

            assertTrue(waitFor { activity.supportFragmentManager.primaryNavigationFragment is FrontPageSelectionFragment })
            val list = activity.findViewById<RecyclerView>(R.id.front_page_recyclerview)
            // Position 1 must be bound, not just counted, before its item view can be clicked.
            assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 1 && list.findViewHolderForAdapterPosition(1) != null })
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            activity.findViewById<View>(R.id.validate_button).performClick()
            // The assertion runs without a wait, so the selected home is stored by the time the
            // validate click returns.
            assertEquals("haute-savoie", BaseApplication.getApplication().screenLayoutRepository.selectedHomeValue?.key)

            assertTrue(waitFor { activity.supportFragmentManager.primaryNavigationFragment is NotificationSelectionFragment })
            activity.findViewById<View>(R.id.accept_button).performClick()
            // Only the started intent is checked here; the home activity itself is not launched.
            assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }
}
