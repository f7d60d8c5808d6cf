package com.e_i.presse.view.contentlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J29: a content opened from the home is recorded in the navigation history, and the home's list then shows
 * its title in the "read" colour.
 */
@RunWith(RobolectricTestRunner::class)
class J29ReadStateTest {

    private fun View.titles(): List<TextView> = textViews(R.id.tv_title)

    @Test
    fun j29OpenedContentIsShownAsRead() {
        StandInBackend.start().reset()
        launchHome().use { controller ->
            val activity = controller.get()
            val pager = activity.findViewById<ViewPager>(R.id.view_pager)
            val list = { pager.getChildAt(0)?.findViewById<RecyclerView>(R.id.content_list_recyclerview) }
            fun layout() = pager.layOut(4000)
            fun rows() = list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.orEmpty()
            fun colorOf(title: String) = rows().flatMap { it.titles() }.firstOrNull { it.text.toString() == title }?.titleColor()
            assertTrue(waitFor { layout(); list()?.titles()?.isNotEmpty() == true })
            // A regular content cell: its title is in the text colour while the content is not read.
            val titleView = rows().filter { it.findViewById<View>(R.id.iv_read_later) != null }.flatMap { it.titles() }
                .first { it.titleColor() == activity.getColor(R.color.text) }
            val title = titleView.text.toString()

            rows().first { titleView in it.titles() }.performClick()
            // The detail shows the content, which goes into the navigation history.
            val history = BaseApplication.getApplication().navigationHistoryHelper
            assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("detail")?.childFragmentManager?.fragments
                ?.filterIsInstance<ContentDetailHolderFragment>()?.any { title.endsWith(it.content.title) && history.getContentHistoryState(it.content) == HistoryState.READ } == true })
            activity.userHasClickedOnBackButton()
            // Pulled to refresh (each visible tab, again each second until drawn), the list is drawn again with the history.
            fun refresh() = activity.supportFragmentManager.findFragmentByTag("home")!!.childFragmentManager.fragments
                .filter { it.isVisible }.filterIsInstance<SwipeRefreshLayout.OnRefreshListener>().forEach { it.onRefresh() }
            var tries = 0
            assertTrue(waitFor { if (tries++ % 100 == 0) refresh(); layout(); colorOf(title) == activity.getColor(R.color.text_read) })
        }
    }
}
