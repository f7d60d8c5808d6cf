package com.e_i.presse.view.pso

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.AutoCompleteTextView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * J37: a leisure link opens the search, which lists the backend's events; a tapped result opens its detail, built
 * from gpso/detail; chosen dates can be cleared again.
 */
@RunWith(RobolectricTestRunner::class)
class J37PsoSearchAndDetailTest {

    /**
     * mapNotNull skips children without a tv_title, so an index in this list can differ from the
     * row's adapter position.
     */
    private fun RecyclerView.texts(): List<String> =
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView?>(R.id.tv_title)?.text?.toString() }

    @Test
    fun j37_searchThenOpenADetail() {
        val backend = StandInBackend.start()
        backend.reset()
        val activity = launchHome().get()
        activity.userHasClickedOnPsoSearchLink("/pour-sortir", null)
        // Each call reads the current fragment in main_container and lays out its view first, and
        // returns null until that fragment has a view. It serves both the search list and the
        // detail list.
        fun list(id: Int): RecyclerView? = activity.supportFragmentManager.findFragmentById(R.id.main_container)?.view?.run {
            layOut()
            findViewById(id)
        }
        assertTrue(waitFor { list(R.id.contents_recyclerview)?.texts()?.contains("Semi-marathon de Grenoble") == true })

        // The places come as they are typed; the dates chosen (in eight and twelve days) filter the events.
        val form = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
        val place = form.findViewById<AutoCompleteTextView>(R.id.actv_location)
        place.setText("Gr")
        // After typing "Gr", the place suggestions hold exactly one entry, Grenoble.
        assertTrue(waitFor { place.adapter.count == 1 && place.adapter.getItem(0).toString() == "Grenoble" })
        // Clearing the place keeps the coming search from being limited by it.
        place.setText("")
        // Opens the date dialog of the given field and sets the date the given number of days from
        // today. It confirms, then drains the main looper so the choice is applied before the next
        // step.
        fun pick(field: Int, days: Int) {
            form.findViewById<TextView>(field).performClick()
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                // Calendar.MONTH is zero-based, as is the month that updateDate expects.
                updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            ShadowLooper.idleMainLooper()
        }
        // The start date is set eight days from today and the end date twelve days from today.
        pick(R.id.tv_start_date, 8)
        pick(R.id.tv_end_date, 12)
        form.findViewById<TextView>(R.id.b_search).performClick()
        // After the filtered search, the jazz festival must be listed and the semi-marathon gone.
        assertTrue(waitFor { list(R.id.contents_recyclerview)?.texts()?.let { it.contains("Festival de jazz") && "Semi-marathon de Grenoble" !in it } == true })
        // Today plus eight days, formatted as yyyy-MM-dd; startsWith leaves room for any time part
        // after the date.
        val start = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 8) }.time)
        assertTrue(backend.requestsTo("gpso/search").last().params["start"]!!.startsWith(start))
        val results = list(R.id.contents_recyclerview)!!
        // The adapter position is one more than the index in texts(), which leaves out a leading
        // row that has no tv_title.
        results.findViewHolderForAdapterPosition(results.texts().indexOf("Festival de jazz") + 1)!!.itemView.performClick()

        // The detail screen lists its content in R.id.recyclerview, and the festival's title must
        // appear there.
        assertTrue(waitFor { list(R.id.recyclerview)?.texts()?.contains("Festival de jazz") == true })
        // Opening the detail sends exactly one gpso/detail request.
        assertEquals(1, backend.requestsTo("gpso/detail").size)

        // Back in the form, the picker's clear button removes each date: the next search is no longer limited by it.
        activity.userHasClickedOnBackButton()
        // The form view kept from before is reused after going back. For each field, the dialog's
        // neutral button clears the date.
        for (field in listOf(R.id.tv_start_date, R.id.tv_end_date)) {
            form.findViewById<TextView>(field).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            ShadowLooper.idleMainLooper()
        }
        form.findViewById<TextView>(R.id.b_search).performClick()
        assertTrue(waitFor { list(R.id.contents_recyclerview)?.texts()?.contains("Semi-marathon de Grenoble") == true })
        // The last search sends neither a start nor an end parameter.
        assertTrue(backend.requestsTo("gpso/search").last().params.let { "start" !in it && "end" !in it })
    }
}
