/*
 * Opens a gallery, an audio, a live and a video as one list, then moves the detail pager to each
 * in turn and waits until that page's native list shows an expected text. On the gallery page it
 * clicks the image and collects the image URI of each activity started, expecting three in order.
 * On the video page it clicks the watch label and expects the player's WebView to carry the
 * video's key. rows and shows are the polling helpers: each call finds the holder by key, lays out
 * its list and gathers the visible text views.
 */
package com.e_i.presse.view.detailcontent

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.common.CustomViewPager
import com.e_i.presse.view.contentviewer.video.VideoFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * J16: swiping through a gallery, an audio, a live and a video opened from a list shows each in its
 * native page; the gallery's image opens all its images; the video's link opens its player.
 */
@RunWith(RobolectricTestRunner::class)
class J16NativeChildrenTest {

    /**
     * The key also serves as the title; only the key, the URL and the type differ between the four
     * contents.
     */
    private fun light(key: String, url: String, type: ContentType) = ContentLight(key, url, key, null, null, null, null, null,
        Date(), null, 0, false, type, Keyword("Isère", "/isere", null), null, null, false)

    /**
     * Visibility is checked only on the text views themselves, so the texts of a hidden group's
     * visible children are still collected.
     */
    private fun View.texts(): List<TextView> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull(this as? TextView).filter { it.visibility == View.VISIBLE }

    @Test
    fun j16_galleryAudioLiveAndVideoPages() {
        val activity = launchHome().get()
        val list = listOf(light("g1", "/culture/2024/04/30/en-images-le-festival-de-jazz", ContentType.GALLERY),
            light("au1", "/culture/2024/04/29/podcast-les-musees-de-l-isere", ContentType.AUDIO),
            light("l1", "/isere/2024/05/01/direct-la-crue-de-l-isere", ContentType.LIVE),
            light("v1", "/videos/2024/05/01/video-les-buts-du-match", ContentType.VIDEO))
        activity.userHasClickedOnContent(list, 0, UserPath.LIST)
        activity.supportFragmentManager.executePendingTransactions()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!
        // Returns an empty list while the holder, its "content" child or its list is missing, so
        // shows keeps polling; the 6000 px height lets more rows be bound in one pass.
        fun rows(key: String): List<TextView> = pager.childFragmentManager.fragments
            .filterIsInstance<ContentDetailHolderFragment>().firstOrNull { it.content.key == key }
            ?.childFragmentManager?.findFragmentByTag("content")?.view?.findViewById<RecyclerView>(R.id.native_recyclerview)
            ?.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 6000) }
            ?.texts() ?: emptyList()
        fun shows(key: String, text: String) = waitFor { rows(key).any { it.text.toString().contains(text) } }

        val swipe = pager.requireView().findViewById<CustomViewPager>(R.id.paginated_detail_viewpager)
        assertTrue(shows("g1", "En images : le festival de jazz"))
        // A tap on the gallery's image opens a preview of each of its images, the first on top.
        pager.childFragmentManager.fragments.filterIsInstance<ContentDetailHolderFragment>().first { it.content.key == "g1" }.childFragmentManager
            .findFragmentByTag("content")!!.requireView().findViewById<RecyclerView>(R.id.native_recyclerview).findViewById<View>(R.id.imageview).performClick()
        // Newest first: the first image's preview, started last, is on top.
        val previews = mutableListOf<String>()
        assertTrue(waitFor {
            // The sequence ends at the first null, once no more started activities are queued;
            // each intent read is taken off the queue, so later polls only add new ones, and
            // intents without the image extra are skipped.
            generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.getParcelableExtra<Uri>("IMAGE_URI_EXTRA") }.forEach { previews += it.lastPathSegment!! }
            previews.size == 3
        })
        // The order reflects the order in which the started intents were read.
        assertEquals(listOf("g1-1.png", "g1-2.png", "g1-3.png"), previews)
        // Setting the current item moves the pager without a swipe; shows then waits for that
        // page's holder to load.
        swipe.currentItem = 1
        assertTrue(shows("au1", "Podcast : les musées de l'Isère"))
        swipe.currentItem = 2
        assertTrue(shows("l1", "La décrue s'amorce."))
        swipe.currentItem = 3
        assertTrue(shows("v1", "Vidéo : les buts du match"))

        // first throws if the label is not among the visible texts; the list was laid out by the
        // shows call just above.
        rows("v1").first { it.text.toString() == activity.getString(R.string.contentdetail_label_watch_video) }.performClick()
        assertTrue(waitFor {
            val player = activity.supportFragmentManager.findFragmentById(R.id.main_container) as? VideoFragment
            // Either a loaded URL or loaded data is accepted, as long as it contains the video's
            // key.
            player?.view?.findViewById<WebView>(R.id.webview_free_html)?.let { shadowOf(it).lastLoadedUrl ?: shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains("v=v1") == true
        })
    }
}
