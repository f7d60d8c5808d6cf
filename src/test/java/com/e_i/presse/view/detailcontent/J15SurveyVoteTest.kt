/*
 * Opens a survey by its link, finds the "Oui" option among the option rows, clicks it and then the
 * vote button, and waits until the rows show percentage views and the vote count is visible. It
 * then opens the same link again and expects a new page view whose count reads the same text. The
 * local helpers re-query the current fragment's view on each call, so every poll sees the page as
 * it is now.
 */
package com.e_i.presse.view.detailcontent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J15: a link to a survey opens its page with the options; picking one and voting (grdc/vote) turns the options
 * into result bars with their percentages; the survey opened again counts the same votes.
 */
@RunWith(RobolectricTestRunner::class)
class J15SurveyVoteTest {

    @Test
    fun j15_votingShowsTheResults() {
        val activity = launchHome().get()
        val url = "/isere/grenoble/2024/05/01/sondage-faut-il-pietonniser-le-centre"
        activity.userHasClickedOnLink(url, "")
        val page = { activity.supportFragmentManager.findFragmentById(R.id.main_container)?.view }
        // The list is measured and laid out at 1080 by 4000 px on every call, because its rows are
        // only created by a layout pass; rows() and votes() both go through here.
        fun list(): RecyclerView? = page()?.findViewById<RecyclerView?>(R.id.native_recyclerview)?.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        fun rows(): List<View> {
            // Gives an empty list until the options list exists, so waitFor keeps polling instead
            // of throwing.
            val options = list()?.findViewById<RecyclerView?>(R.id.options_recyclerview) ?: return emptyList()
            return (0 until options.childCount).map { options.getChildAt(it) }
        }
        // Null while the count is hidden, so a non-null value means the results are showing.
        fun votes() = list()?.findViewById<TextView?>(R.id.votes_textview)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

        var yes: TextView? = null
        assertTrue(waitFor { yes = rows().map { it.findViewById<TextView?>(R.id.option_textview) }.firstOrNull { it?.text?.toString() == "Oui" }; yes != null })
        yes!!.performClick()
        page()!!.findViewById<View>(R.id.vote_button).performClick()
        assertTrue(waitFor { rows().any { it.findViewById<TextView?>(R.id.option_percentage_textview) != null } && votes() != null })

        val counted = votes()!!
        val voted = page()
        activity.userHasClickedOnLink(url, "")
        // The identity check makes sure the count is read from the reopened page and not from the
        // old view.
        assertTrue(waitFor { page() !== voted && votes() == counted })
    }
}
