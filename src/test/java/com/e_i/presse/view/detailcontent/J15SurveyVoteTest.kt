package com.e_i.presse.view.detailcontent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.view.detailcontent.nativeviews.editorial.survey.SurveyDetailFragment
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.e_i.presse.view.waitFor
import com.ei.webservice.WebService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * J15: the survey page lists the options; picking one and voting (grdc/vote) turns the options into
 * result bars with their percentages.
 */
@RunWith(RobolectricTestRunner::class)
class J15SurveyVoteTest {

    class Host : J11J12ContentDetailTest.Host(), SurveyDetailFragment.Listener

    private fun RecyclerView.layoutAll(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return this
    }

    private fun Host.options(): RecyclerView? = findViewById<RecyclerView?>(R.id.native_recyclerview)?.layoutAll()?.findViewById(R.id.options_recyclerview)

    @Test
    fun j15_votingShowsTheResults() {
        StandInBackend.start().reset()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val survey = ContentLight("p1", "/isere/grenoble/2024/05/01/sondage-faut-il-pietonniser-le-centre", "Sondage",
            null, null, null, null, null, Date(), null, 0, false, ContentType.UNKNOWN, Keyword("Grenoble", "/isere/grenoble", null),
            null, null, false)
        host.show(PaginatedContentDetailFragment().apply { contentList = listOf(survey) })

        var yes: TextView? = null
        assertTrue(waitFor {
            yes = host.options()?.let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.option_textview) } }
                ?.firstOrNull { it?.text?.toString() == "Oui" }
            yes != null
        })
        yes!!.performClick()
        host.findViewById<View>(R.id.vote_button).performClick()

        assertTrue(waitFor {
            host.options()?.let { list -> (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView?>(R.id.option_percentage_textview) != null } } == true
        })
    }
}
