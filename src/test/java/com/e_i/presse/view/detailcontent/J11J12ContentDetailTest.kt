package com.e_i.presse.view.detailcontent

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.e_i.presse.R
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.contentlist.textViews
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * J11/J12: a link to an article opens the pager's holder, which loads the content (grdc/detail), picks the article
 * page, and the page is built from the backend's templates (grdc/layouts) into the WebView, without the home's tab
 * bar; from a list, a swipe shows the list's next content.
 */
@RunWith(RobolectricTestRunner::class)
class J11J12ContentDetailTest {

    @Test
    fun j11_j12_linkedArticleIsLoadedIntoItsPage() {
        val activity = launchHome().get()
        activity.userHasClickedOnLink("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "")
        assertTrue(waitFor {
            val shown = activity.supportFragmentManager.findFragmentById(R.id.main_container) as? PaginatedContentDetailFragment
            val page = shown?.view?.findViewById<CustomWebView?>(R.id.webview)
            page != null && shadowOf(page).lastLoadDataWithBaseURL?.data?.contains("Le tramway E prolongé") == true
        })
        // The detail page hides the home's tab bar, which comes back when it closes.
        val tabBar = activity.findViewById<View>(R.id.bottom_navigation)
        assertFalse(tabBar.isShown)

        // A tap on a content of the home's list opens the pager there, and a swipe shows the list's next content.
        activity.userHasClickedOnBackButton()
        assertTrue(tabBar.isShown)
        val list = activity.findViewById<ViewPager>(R.id.view_pager).getChildAt(0).findViewById<RecyclerView>(R.id.content_list_recyclerview)
        assertTrue(waitFor { list.layOut(4000); list.textViews(R.id.tv_title).isNotEmpty() })
        (0 until list.childCount).map(list::getChildAt).first { it.findViewById<View>(R.id.iv_read_later) != null }.performClick()
        val detail = { activity.supportFragmentManager.findFragmentById(R.id.main_container) as? PaginatedContentDetailFragment }
        assertTrue(waitFor { detail()?.view != null })
        val next = detail()!!.contentList[detail()!!.initialPosition + 1]
        val pager = detail()!!.requireView().findViewById<ViewPager>(R.id.paginated_detail_viewpager)
        pager.layOut(); pager.beginFakeDrag(); pager.fakeDragBy(-800f); pager.endFakeDrag()
        // The frames of the pager's settling scroll.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(waitFor {
            pager.computeScroll()
            val holder = detail()!!.childFragmentManager.fragments.firstOrNull { it is ContentDetailHolderFragment && it.content == next && it.userVisibleHint }
            val page = holder?.view?.findViewById<CustomWebView?>(R.id.webview)
            page != null && shadowOf(page).lastLoadDataWithBaseURL != null
        })
    }
}
