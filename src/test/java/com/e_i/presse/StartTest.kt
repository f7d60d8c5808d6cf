/*
 * Robolectric checks of the app start against StandInBackend: the first launch with onboarding,
 * the version screen, and the global configuration reaching the screens. Each test starts the
 * backend, launches activities, and polls with waitFor, asserting that the awaited condition came
 * true.
 */
package com.e_i.presse

import backend.StandInBackend
import android.util.Base64
import android.webkit.WebView
import com.e_i.presse.view.checkversion.CheckVersionActivity
import com.e_i.presse.view.home.MainActivity
import com.e_i.presse.view.horizontalmenu.MenuContentFragment
import com.e_i.presse.view.onboarding.OnBoardingActivity
import com.e_i.presse.view.election.ElectionResultFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.selectDefaultHome
import com.e_i.presse.view.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun j1_firstLaunchGoesToTheOnboardingThenTheLauncherShowsTheHomeTabs() {
        val backend = StandInBackend.start()
        // The first launch must finish MainActivity, start OnBoardingActivity and have called
        // gmob/checkversion.
        Robolectric.buildActivity(MainActivity::class.java).setup().use { first ->
            assertTrue(waitFor { first.get().isFinishing })
            assertEquals(OnBoardingActivity::class.java.name, shadowOf(first.get()).nextStartedActivity.component?.className)
        }
        assertTrue(backend.requestsTo("gmob/checkversion").isNotEmpty())
        selectDefaultHome()
        Robolectric.buildActivity(MainActivity::class.java).setup().use { next ->
            val activity = next.get()
            assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("home") is MenuContentFragment })
            // This is a lambda, so each poll looks the TabLayout up again, since it may not exist
            // yet.
            val tabs = { activity.findViewById<TabLayout>(R.id.tab_layout) }
            assertTrue(waitFor { tabs() != null && tabs().tabCount > 1 })
            assertTrue(!activity.isFinishing)
        }
    }

    @Test
    fun j2_anOutdatedVersionOpensTheVersionScreenWithTheBackendsMessage() {
        val backend = StandInBackend.start()
        // The backend reports 9.0.0 as the latest version before the launch; the finally block
        // resets it for the other tests.
        backend.setLatestVersion("9.0.0")
        try {
            // The version screen opens over the home, which goes on (the home then asks for the location).
            val launcher = shadowOf(launchHome().get())
            // Pulls started intents until it reaches CheckVersionActivity's. If the queue runs out
            // first, the sequence ends and first throws NoSuchElementException.
            val started = generateSequence { launcher.nextStartedActivity }.first { it.component?.className == CheckVersionActivity::class.java.name }
            Robolectric.buildActivity(CheckVersionActivity::class.java, started).setup().use {
                // The WebView's last loadData content is Base64, so it is decoded before it is
                // compared with the expected message.
                val page = shadowOf(it.get().findViewById<WebView>(R.id.message_webview)).lastLoadData
                assertEquals("Une nouvelle version est disponible.", String(Base64.decode(page.data, Base64.DEFAULT)))
            }
        } finally {
            backend.reset()
        }
    }

    @Test
    fun j3_theStartLoadsTheGlobalConfigurationOnceAndItsSwitchesReachTheScreens() {
        val backend = StandInBackend.start()
        backend.reset()
        val activity = launchHome().get()
        // The application's repository is polled until its value is loaded, then its flags are
        // checked.
        val configuration = BaseApplication.getApplication().globalConfigurationRepository
        assertTrue(waitFor { configuration.value != null })
        assertTrue(configuration.value!!.isNewCustomerAreaEnabled)
        assertEquals("/elections/resultats", configuration.value!!.electionConfiguration?.regex)
        // The cached configuration serves the next start.
        launchHome()
        assertEquals(1, backend.requestsTo("gmob/globalconfiguration").size)
        // An election link is one only with the configuration's pattern: it opens the results page.
        activity.userHasClickedOnLink("/elections/resultats/grenoble", "")
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is ElectionResultFragment })
    }
}
