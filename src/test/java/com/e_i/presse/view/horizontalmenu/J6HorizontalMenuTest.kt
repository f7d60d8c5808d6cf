package com.e_i.presse.view.horizontalmenu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.FragmentTestHost
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.e_i.presse.view.ListByBlockFragmentBase
import com.e_i.presse.view.contentlist.portal.PortalFragmentBase
import com.e_i.presse.view.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import okhttp3.OkHttpClient

/**
 * J6: the home shows one tab per entry of the horizontal menu (gmob/menunew), and the selected tab shows its
 * portal's contents; a tapped content goes to the host with the list it belongs to.
 */
@RunWith(RobolectricTestRunner::class)
class J6HorizontalMenuTest {

    class Host : FragmentTestHost(), MenuContentFragment.Listener, PortalFragmentBase.Listener, ListByBlockFragmentBase.Listener {
        val opened = ArrayList<ContentLight>()
        override fun userHasClickedOnContent(contents: List<ContentLight>, position: Int, userPath: UserPath) { opened.add(contents[position]) }
        override fun userHasClickedOnSubscribeButton() {}
        override fun userHasClickedOnConnectionButton() {}
        override fun userHasClickedOnCustomerAreaButton() {}
        override fun userHasClickedOnReadLaterButton(contentLight: ContentLight) {}
        override fun userHasClickedOnVideoContent(videos: List<VideoContentLight>, position: Int) {}
        override fun userHasClickedOnLink(link: String, title: String) {}
        override fun userHasClickedOnLink(link: Link) {}
        override fun userHasClickedOnLink(url: String?) {}
        override fun userHasClickedOnGenericModule(url: String) {}
        override fun userHasClickedOnGoToKiosk() {}
        override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {}
        override fun userHasClickedOnConfidentialitySettings() {}
        override fun launchReader(edition: DownloadedPdfProduct) {}
        override fun userHasClickedOnKeywordBlock(menuListContent: MenuListContent?) {}
        override fun userHasClickedOnFolderReadMore(url: String?) {}
        override fun userHasClickedOnPortalListLink(key: String?) {}
        override fun userHasClickedOnReadLater() {}
    }

    private fun View.titles(): List<String> = if (this is TextView && id == R.id.tv_title) listOf(text.toString())
        else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).titles() } else emptyList()

    @Test
    fun j6TabsOfTheHorizontalMenuShowTheirPortal() {
        StandInBackend.start().reset()
        Robolectric.buildActivity(Host::class.java).setup().use { controller ->
            val host = controller.get()
            host.show(MenuContentFragment())
            val tabs = host.findViewById<TabLayout>(R.id.tab_layout)
            val pager = host.findViewById<ViewPager>(R.id.view_pager)
            fun layout() {
                pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                pager.layout(0, 0, 1080, 4000)
            }
            assertTrue(waitFor { tabs.tabCount == 5 })
            assertEquals(listOf("À la une", "Grenoble", "Sport", "Vidéos", "Élections"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

            // The first tab is the portal of the home: its contents are listed.
            val list = { pager.getChildAt(0).findViewById<RecyclerView>(R.id.content_list_recyclerview) }
            assertTrue(waitFor { layout(); list().titles().isNotEmpty() })
            // A content cell shows the headline, then the title; a tap hands that content to the host.
            val row = (0 until list().childCount).map { list().getChildAt(it) }
                .first { it.findViewById<View>(R.id.iv_read_later) != null && it.titles().isNotEmpty() }
            val text = row.titles().first()
            row.performClick()
            assertTrue(text.endsWith(host.opened.single().title))
        }
    }
}
