package com.e_i.presse.view.pso

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.view.FragmentTestHost
import com.e_i.presse.view.pso.detail.PsoDetailFragment
import com.e_i.presse.view.pso.search.PsoSearchFragment
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.e_i.presse.view.waitFor
import com.ei.webservice.WebService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J37: the leisure search lists the backend's events; a tapped result opens its detail, built from
 * gpso/detail.
 */
@RunWith(RobolectricTestRunner::class)
class J37PsoSearchAndDetailTest {

    class Host : FragmentTestHost(), PsoSearchFragment.Listener, PsoDetailFragment.Listener {
        var detailUrls: List<String> = emptyList()
        var selectedIndex = -1
        override fun userHasClickedOnPsoResult(selectedIndex: Int, detailUrlList: List<String>) {
            this.selectedIndex = selectedIndex
            detailUrls = detailUrlList
        }
        override fun userHasClickedOnLink(url: String) {}
        override fun userHasClickedOnPsoFilter(url: String) {}
        override fun userHasClickedOnPsoSearchLink(url: String, trackingProperties: Map<String, String>?) {}
        override fun userHasClickedOnDisplaySettingsButton() {}
        override fun userHasClickedOnGallery(content: ContentBase?, imageList: List<Image>?) {}
    }

    private fun RecyclerView.texts(): List<String> {
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView?>(R.id.tv_title)?.text?.toString() }
    }

    @Test
    fun j37_searchThenOpenADetail() {
        val backend = StandInBackend.start()
        backend.reset()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val search = PsoSearchFragment()
        host.show(search)
        val results = search.requireView().findViewById<RecyclerView>(R.id.contents_recyclerview)
        assertTrue(waitFor { results.texts().contains("Festival de jazz") })

        results.findViewHolderForAdapterPosition(results.texts().indexOf("Festival de jazz") + 1)!!.itemView.performClick()
        assertTrue(host.detailUrls[host.selectedIndex].endsWith("ev1"))

        val detail = PsoDetailFragment().apply { detailUrl = host.detailUrls[host.selectedIndex] }
        host.show(detail)
        val rows = detail.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(waitFor { rows.texts().contains("Festival de jazz") })
        assertEquals(1, backend.requestsTo("gpso/detail").size)
    }
}
