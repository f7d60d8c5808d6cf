/*
 * Opens the video format from the home and checks the multimedia list against the backend's
 * listbytype response. It then taps the second row and expects the video pager to show that video
 * on its resumed page. Titles are compared as a set, since their order is not asserted. titles[1]
 * records which title sat at position 1 before the tap.
 */
package com.e_i.presse.view.multimedia

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.detailcontent.nativeviews.multimedia.video.VideoContentDetailFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J17: the burger menu's video format lists the backend's videos (grdc/listbytype); the pager opens at the tapped one. */
@RunWith(RobolectricTestRunner::class)
class J17MultimediaListTest {

    @Test
    fun j17_videoFormatListOpensTheVideoPager() {
        val activity = launchHome().get()
        activity.userHasClickedOnHighlightedFormat(FormatType.VIDEO)
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is MultimediaFragment })
        val list = activity.findViewById<RecyclerView>(R.id.content_list_recyclerview_multimedia)
        // findViewHolderForAdapterPosition returns only bound rows, so row and title need a prior
        // layout and throw on a position that is not bound.
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun title(i: Int) = row(i).findViewById<TextView>(R.id.title_textview).text.toString().trim()
        assertTrue(waitFor {
            // The layout is repeated on every poll because the rows bind only after the data
            // arrives. Four rows are expected.
            list.layOut(4000)
            list.childCount == 4
        })
        val titles = (0..3).map { title(it) }
        assertEquals(setOf("Vidéo : les buts du match", "Vidéo : la crue vue du ciel", "Vidéo : le festival de jazz",
            "Vidéo : la fête du printemps"), titles.toSet())
        // The last listbytype request must ask for the type Video.
        assertEquals("Video", StandInBackend.start().requestsTo("grdc/listbytype").last().params["type"])

        // The pager shows the tapped video (its resumed page), not the first one of the list.
        row(1).performClick()
        // The pager also holds neighbouring pages as fragments, so only the resumed one is kept.
        // singleOrNull gives null while zero or several are resumed, which keeps the wait going.
        assertTrue(waitFor {
            activity.supportFragmentManager.findFragmentById(R.id.main_container)?.childFragmentManager?.fragments
                ?.filterIsInstance<VideoContentDetailFragment>()?.singleOrNull { it.isResumed }
                ?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == titles[1]
        })
    }
}
