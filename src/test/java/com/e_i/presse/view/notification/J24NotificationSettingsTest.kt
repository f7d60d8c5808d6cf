/*
 * Tests the notification settings screen opened from the burger menu's settings entry. First, with
 * the backend stopped, an attach listener records that the screen appeared, and the wait passes
 * only once it has left main_container again. Then, with the backend restarted, open() waits for
 * the loading view to hide, and the main switch and the Sport channel are turned on. The back
 * button registers the choice as Batch tags, and reopening the screen must show the same switches.
 */
package com.e_i.presse.view.notification

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.batch.android.Batch
import com.e_i.presse.R
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J24: the notification settings list the backend's notification models; switched on with one channel, the
 * choice is registered with Batch on leaving, and shown again when the screen is reopened; without network the
 * screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class J24NotificationSettingsTest {

    private fun open(activity: com.e_i.presse.view.home.MainActivity): View {
        // The burger menu's settings entry.
        activity.findViewById<View>(R.id.burger_menu_settings_textview).performClick()
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.main_container) as? NotificationSettingsFragment }
        // A GONE loading_view means the models have loaded. The root returned belongs to the
        // screen then in main_container, so each opening yields a new view.
        assertTrue(waitFor { screen()?.view?.findViewById<View>(R.id.loading_view)?.visibility == View.GONE })
        return screen()!!.requireView()
    }

    /**
     * Lays out the channel list and returns the first row whose tv_label matches; first throws if
     * no row matches.
     */
    private fun View.channel(label: String): View = findViewById<RecyclerView>(R.id.rv_custom_channels).let { list ->
        layOut(4000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_label).text == label }
    }

    @Test
    fun j24ChosenChannelsAreRegisteredAndKept() {
        StandInBackend.start().reset()
        launchHome().use { controller ->
            val activity = controller.get()
            DidomiHelper.authorizeAll()
            // Without network the settings close instead of loading for good.
            StandInBackend.stop()
            var opened = false
            // Only whether the screen was ever attached matters: once true, opened stays true
            // after the screen is removed.
            activity.supportFragmentManager.addFragmentOnAttachListener { _, fragment -> opened = opened || fragment is NotificationSettingsFragment }
            activity.findViewById<View>(R.id.burger_menu_settings_textview).performClick()
            // Both conditions must hold, so the wait only passes if the screen appeared and then
            // left main_container.
            assertTrue(waitFor { opened && activity.supportFragmentManager.findFragmentById(R.id.main_container) !is NotificationSettingsFragment })
            StandInBackend.start()
            var view = open(activity)
            // The main switch starts off on the first opening.
            assertFalse(view.findViewById<SwitchMaterial>(R.id.s_main).isChecked)
            view.findViewById<SwitchMaterial>(R.id.s_main).performClick()
            view.channel("Sport").findViewById<SwitchMaterial>(R.id.s_selection).performClick()
            // The assertions below run without a wait, so registration with Batch must be done by
            // the time the back click returns.
            view.findViewById<View>(R.id.v_back_button).performClick()

            // The tag set holds alerte as well as sport, although Sport was the only channel
            // picked.
            assertEquals(setOf("alerte", "sport"), Batch.User.getTags("redac"))
            assertFalse(Batch.Push.areNotificationsDisabled())
            assertTrue(StandInBackend.start().requestsTo("notificationmodels").isNotEmpty())

            // The screen is reopened through the same helper and must show the saved choice: main
            // switch on, Sport on, Grenoble off.
            view = open(activity)
            assertTrue(view.findViewById<SwitchMaterial>(R.id.s_main).isChecked)
            assertTrue(view.channel("Sport").findViewById<SwitchMaterial>(R.id.s_selection).isChecked)
            assertFalse(view.channel("Grenoble").findViewById<SwitchMaterial>(R.id.s_selection).isChecked)
        }
    }
}
