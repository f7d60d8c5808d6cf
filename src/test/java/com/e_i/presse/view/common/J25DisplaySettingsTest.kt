package com.e_i.presse.view.common

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.e_i.presse.R
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment
import com.e_i.presse.view.detailcontent.webviews.WebContentDetailFragment
import com.e_i.presse.view.detailcontent.webviews.WebContentDetailFragmentViewModel
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/**
 * J25: the detail toolbar's display-settings button opens the dialog; the zoom and the dark theme validated there
 * are saved, the activity comes back dark and its pager shows the same article again, built at that zoom. With "auto",
 * the page follows the system's dark theme.
 */
@RunWith(RobolectricTestRunner::class)
class J25DisplaySettingsTest {

    @Test
    fun j25_zoomAndThemeValidatedInTheDialogAreAppliedToTheArticlePage() {
        var controller = launchHome()
        val first = controller.get()
        first.userHasClickedOnLink("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "")
        fun detail() = controller.get().supportFragmentManager.findFragmentById(R.id.main_container) as? PaginatedContentDetailFragment
        // The page the pager shows (its primary item), as the user sees it.
        fun page() = detail()?.childFragmentManager?.fragments?.firstOrNull { it.isMenuVisible }
            ?.view?.findViewById<CustomWebView?>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
        check(waitFor { page()?.contains("zoom1") == true })

        detail()!!.requireView().findViewById<android.view.View>(R.id.display_settings_button).performClick()
        check(waitFor { (first.supportFragmentManager.findFragmentByTag("display_settings") as? DialogFragment)?.dialog?.isShowing == true })
        val dialog = (first.supportFragmentManager.findFragmentByTag("display_settings") as DialogFragment).dialog!!
        dialog.findViewById<SeekBar>(R.id.sb_zoom).progress = 4
        dialog.findViewById<android.view.View>(R.id.rb_theme_dark).performClick()
        // AppCompat recreates each activity it holds as active on a theme change: those that the earlier tests of this
        // JVM left behind (never destroyed) are dropped from its set, the user's one stays.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>)
            .retainAll { (it as WeakReference<*>).get() === first.delegate }
        dialog.findViewById<android.view.View>(R.id.b_validate).performClick()

        assertTrue(waitFor { controller.get() !== first && page()?.let { it.contains("zoom5") && it.contains("Le tramway E") } == true })
        // The screens' night colours, and the theme's own surfaces (dialogs, widgets) follow too.
        assertTrue(Color.luminance((detail()!!.requireView().background as ColorDrawable).color) < 0.1f)
        val surface = android.util.TypedValue().also { controller.get().theme.resolveAttribute(android.R.attr.colorBackground, it, true) }
        assertTrue(Color.luminance(surface.data) < 0.1f)
        // The tab bar stays hidden under the page, whose template has its dark style; text in the main colour reads
        // on the night background, as labels do on the main colour.
        assertFalse(controller.get().findViewById<android.view.View>(R.id.bottom_navigation).isVisible)
        assertTrue(page()!!.contains("@media (prefers-color-scheme:dark)"))
        val color = { id: Int -> controller.get().getColor(id) }
        assertTrue(ColorUtils.calculateContrast(color(R.color.main), color(R.color.background)) >= 4.5)
        assertTrue(ColorUtils.calculateContrast(color(R.color.text_on_main), color(R.color.main)) >= 4.5)
        controller.pause().stop().destroy() // leaves AppCompat's set: the next test's default theme recreates nothing

        // With "auto" and the system in dark, the page is told dark as well: it follows the theme shown.
        RuntimeEnvironment.setQualifiers("+night")
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        controller = launchHome()
        controller.get().userHasClickedOnLink("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "")
        check(waitFor { page() != null })
        val shown = detail()!!.childFragmentManager.fragments.first { it.isMenuVisible }.childFragmentManager.fragments.single()
        val viewModel = WebContentDetailFragment::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(shown)
        assertTrue(WebContentDetailFragmentViewModel::class.java.getDeclaredField("isInDarkMode").apply { isAccessible = true }.getBoolean(viewModel))
        controller.pause().stop().destroy()
    }
}
