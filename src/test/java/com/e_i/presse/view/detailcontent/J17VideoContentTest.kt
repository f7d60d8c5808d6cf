package com.e_i.presse.view.detailcontent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.graphics.ColorUtils
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.ViewModelProvider
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.view.detailcontent.nativeviews.multimedia.video.VideoContentDetailFragment
import com.e_i.presse.view.detailcontent.nativeviews.multimedia.video.VideoContentDetailFragmentViewModel
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * J17: a video opened from a playlist shows its title, author, description, related links and
 * suggestions (grdc/video), the links' labels readable; "load more" adds the next suggestions of the playlist; the pager swipes
 * to the next video.
 */
@RunWith(RobolectricTestRunner::class)
class J17VideoContentTest {

    private fun video(url: String) = VideoContentLight(url, "/videos", url, VideoContentLight.Picture("", "", null), Date(), "01:00", false)

    @Test
    fun j17_videoDetailSuggestionsAndPager() {
        val activity = launchHome().get()
        activity.userHasClickedOnVideoContent(listOf(video("/videos/2024/05/01/video-les-buts-du-match"),
            video("/videos/2024/04/30/video-la-crue-vue-du-ciel")), 0)
        activity.supportFragmentManager.executePendingTransactions()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!
        fun page(title: String): View? = pager.childFragmentManager.fragments.filterIsInstance<VideoContentDetailFragment>()
            .mapNotNull { it.view }.firstOrNull { it.findViewById<TextView>(R.id.tv_title).text.toString() == title }

        assertTrue(waitFor { page("Vidéo : les buts du match") != null })
        val first = page("Vidéo : les buts du match")!!
        assertEquals("Par Rédaction sport", first.findViewById<TextView>(R.id.tv_author).text.toString())
        assertEquals("Revivez les deux buts grenoblois.", first.findViewById<TextView>(R.id.tv_description).text.toString())
        assertEquals(2, first.findViewById<FlexboxLayout>(R.id.fbx_playlists).childCount)
        val suggestions = first.findViewById<RecyclerView>(R.id.rv_suggestions).adapter!!
        assertEquals(2, suggestions.itemCount)
        // The related links and "load more" are buttons whose labels read on their own colour.
        fun readable(b: MaterialButton) = ColorUtils.calculateContrast(b.currentTextColor, b.backgroundTintList!!.getColorForState(b.drawableState, 0)) >= 4.5
        assertTrue(readable(first.findViewById<FlexboxLayout>(R.id.fbx_playlists).getChildAt(0) as MaterialButton))
        assertTrue(readable(first.findViewById(R.id.lv_suggestion_see_more)))

        // The home's own list request may still come in, so the requests after the tap are read.
        val asked = StandInBackend.start().requestsTo("grdc/contentlist").size
        first.findViewById<View>(R.id.lv_suggestion_see_more).performClick()
        assertTrue(waitFor { suggestions.itemCount == 3 })
        assertTrue(StandInBackend.start().requestsTo("grdc/contentlist").drop(asked).any { it.params["keywords"] == "/videos" })

        pager.requireView().findViewById<ViewPager2>(R.id.paginated_detail_viewpager).currentItem = 1
        assertTrue(waitFor { page("Vidéo : la crue vue du ciel") != null })
    }

    @Test
    fun j17_suggestionsWithoutRelatedVideos() {
        StandInBackend.start().reset()
        val activity = launchHome().get()
        // A video that can't be loaded has no related videos: only it is left out of the suggestions.
        val model = ViewModelProvider(activity, VideoContentDetailFragmentViewModel.Factory(video("/videos/introuvable"),
            BaseApplication.getApplication()))[VideoContentDetailFragmentViewModel::class.java]
        model.videoContentDetailItemLiveData.observeForever { }
        val suggestions = model.suggestionLiveData.apply { observeForever { } }
        model.loadMoreSuggestions("/videos")
        assertTrue(waitFor { suggestions.value?.any { it.url == "/videos/2024/04/30/video-la-crue-vue-du-ciel" } == true })
    }
}
