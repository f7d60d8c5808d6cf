/*
 * Loads an article through the app's content repository and waits for a successful result, then
 * opens its comments, lays the comment list out and polls until both expected authors appear. The
 * first row must show its connection group, asking a signed-out user to connect.
 */
package com.e_i.presse.view.detailcontent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.view.comment.CommentFragment
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J18: the comments of a content (listcomment), opened from its page, are listed under the header row, which asks
 * a signed-out user to connect.
 */
@RunWith(RobolectricTestRunner::class)
class J18CommentListTest {

    @Test
    fun j18_commentsOfTheContentAreListed() {
        StandInBackend.start().reset()
        val activity = launchHome().get()
        var article: ContentBase? = null
        // observeForever keeps receiving values with no lifecycle owner; only a non-null,
        // successful result sets the article, so loading or failed values are ignored.
        BaseApplication.getApplication().contentRepository.getContent("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre")
            .observeForever { if (it != null && it.isSuccess) article = it.data }
        assertTrue(waitFor { article != null })

        activity.userHasClickedOnComments(article!!)
        assertTrue(waitFor { (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? CommentFragment)?.view != null })
        val list = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView().findViewById<RecyclerView>(R.id.comment_recyclerview)
        // Each call lays the list out again, so rows bound after the comments arrive are counted;
        // rows without an author view, such as the header, are dropped by mapNotNull.
        fun authors(): List<String> {
            list.layOut(4000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.author_textview)?.text?.toString() }
        }
        assertTrue(waitFor { authors().containsAll(listOf("Lucie", "Marc")) })
        // Child 0 is the header row, laid out by the last authors() call.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.connection_group).visibility)
    }
}
