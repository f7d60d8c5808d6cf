/*
 * Drives the home activity to an article's detail and marks it read-later with the toolbar button.
 * It then opens the read-later screen and checks that the list shows that article and that the
 * backend was asked for it by key. Each wait polls the UI until the fragment or row appears.
 */
package com.e_i.presse.view.readlater

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J19: a content kept to read later from the detail toolbar is listed by the read-later screen, whose contents come from grdc/listbykeys. */
@RunWith(RobolectricTestRunner::class)
class J19ReadLaterListTest {

    @Test
    fun j19_contentKeptToReadLaterIsListed() {
        val activity = launchHome().get()
        val backend = StandInBackend.start()
        activity.userHasClickedOnLink("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "")
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is PaginatedContentDetailFragment })
        val detail = activity.supportFragmentManager.findFragmentById(R.id.main_container) as PaginatedContentDetailFragment
        // The click waits until the read-later count has loaded; check makes a timeout fail with
        // IllegalStateException instead of an assertion error.
        check(waitFor { BaseApplication.getApplication().readLaterHelper.numberOfReadLater.value != null })
        val readLater = detail.requireView().findViewById<View>(R.id.read_later_button)
        readLater.performClick()
        assertTrue(readLater.isSelected)

        activity.userHasClickedOnReadLater()
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is ReadLaterFragment })
        val list = activity.findViewById<RecyclerView>(R.id.read_later_recyclerview)
        assertTrue(waitFor {
            // Laying the list out inside the poll lets rows bound after each data update become
            // children.
            list.layOut(2000)
            list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.contains("Le tramway E prolongé")
        })
        // The key of the detail's first content must appear in the keys of the latest list
        // request.
        assertTrue(backend.requestsTo("grdc/listbykeys").last().params["keys"]!!.contains(detail.contentList[0].key))
    }
}
