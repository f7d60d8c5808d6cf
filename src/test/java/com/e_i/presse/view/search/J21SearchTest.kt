/*
 * Opens the search dialog from the menu fragment, survives a recreation and checks the empty-text
 * error, then searches a word and reads the result list's titles and the request sent. Every
 * lookup goes through a lambda, so it finds the fragments and dialog as they are after recreate,
 * not the instances from before it.
 */
package com.e_i.presse.view.search

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.contentlist.textViews
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J21: the burger menu's search asks for a text and lists the contents that match it (grdc/search).
 */
@RunWith(RobolectricTestRunner::class)
class J21SearchTest {

    @Test
    fun j21ASearchedTextListsTheMatchingContents() {
        StandInBackend.start().reset()
        // use closes the activity controller when the block ends, including when an assertion
        // throws.
        launchHome().use { controller ->
            val menu = controller.get().supportFragmentManager.findFragmentByTag("menu")!!.requireView()
            assertTrue(waitFor { menu.layOut(); menu.findViewById<android.view.View>(R.id.search_zone) != null })
            menu.findViewById<android.view.View>(R.id.search_zone).performClick()
            // firstOrNull gives null until the dialog fragment is added, so the polls below wait
            // instead of failing.
            val dialog = { controller.get().supportFragmentManager.fragments.filterIsInstance<SearchDialog>().firstOrNull()?.dialog as? AlertDialog }
            assertTrue(waitFor { dialog()?.isShowing == true })
            // The dialog, rebuilt by a rotation, keeps its buttons and its listener.
            controller.recreate()
            // Taken after recreate, since the activity held before it is no longer the shown one.
            val activity = controller.get()
            assertTrue(waitFor { dialog()?.isShowing == true })
            // An empty text keeps the dialog open with an error.
            dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertEquals(activity.getString(R.string.search_error_empty), dialog()!!.findViewById<TextInputLayout>(R.id.search_inputlayout)!!.error.toString())
            assertTrue(dialog()!!.isShowing)
            dialog()!!.findViewById<EditText>(R.id.search_edittext)!!.setText("grenoble")
            dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

            // Yields an empty list while the search screen or its list is missing, so the size can
            // be polled before the screen appears.
            val titles = { (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? SearchFragment)?.view
                ?.findViewById<RecyclerView>(R.id.contents_recyclerview)?.also { it.layOut(4000) }?.textViews(R.id.tv_title).orEmpty() }
            assertTrue(waitFor { titles().size == 4 })
            assertTrue(titles().any { it.text.endsWith("Une start-up grenobloise lève dix millions") })
            // The latest grdc/search request carries the typed word as its text parameter.
            assertEquals("grenoble", StandInBackend.start().requestsTo("grdc/search").last().params["text"])
        }
    }
}
