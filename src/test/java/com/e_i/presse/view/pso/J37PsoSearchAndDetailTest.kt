package com.e_i.presse.view.pso

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J37: a leisure link opens the search, which lists the backend's events; a tapped result opens its detail, built
 * from gpso/detail.
 */
@RunWith(RobolectricTestRunner::class)
class J37PsoSearchAndDetailTest {

    private fun RecyclerView.texts(): List<String> =
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView?>(R.id.tv_title)?.text?.toString() }

    @Test
    fun j37_searchThenOpenADetail() {
        val backend = StandInBackend.start()
        backend.reset()
        val activity = launchHome().get()
        activity.userHasClickedOnPsoSearchLink("/pour-sortir", null)
        fun list(id: Int): RecyclerView? = activity.supportFragmentManager.findFragmentById(R.id.main_container)?.view?.run {
            layOut()
            findViewById(id)
        }
        assertTrue(waitFor { list(R.id.contents_recyclerview)?.texts()?.contains("Festival de jazz") == true })
        val results = list(R.id.contents_recyclerview)!!
        results.findViewHolderForAdapterPosition(results.texts().indexOf("Festival de jazz") + 1)!!.itemView.performClick()

        assertTrue(waitFor { list(R.id.recyclerview)?.texts()?.contains("Festival de jazz") == true })
        assertEquals(1, backend.requestsTo("gpso/detail").size)
    }
}
