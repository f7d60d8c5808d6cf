/*
 * Supplies the fragments for a horizontal pager of multimedia items, building one page per entry
 * in the content list. Video items get a detail fragment wired back to this adapter. When that
 * fragment asks to lock or unlock swiping, the request is passed on to the hosting listener.
 */
package com.e_i.presse.view.detailcontent.nativeviews.multimedia

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.e_i.presse.businessmodel.editorial.multimedia.MultimediaContent
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.view.detailcontent.nativeviews.multimedia.video.VideoContentDetailFragment

internal class MultimediaPaginatedContentDetailAdapter(
    fragment: Fragment,
    private val pagerListener: PagerListener
) : FragmentStateAdapter(fragment), VideoContentDetailFragment.PagerListener {

    interface PagerListener {
        fun setScrollable(canScroll: Boolean)
    }

    /**
     * Only a non-null list triggers a full refresh, so assigning null changes nothing on screen
     * until the next non-null list is set.
     */
    @SuppressLint("NotifyDataSetChanged")
    var contents: List<MultimediaContent>? = null
        set(value) {
            field = value
            if (value != null) notifyDataSetChanged()
        }

    override fun createFragment(position: Int): Fragment {
        // getOrNull keeps a position past the end of the list, or a null list, from throwing; such
        // positions fall through to the bare fragment below.
        val videoContent: MultimediaContent? = contents?.getOrNull(position)

        if (videoContent is VideoContentLight) {
            val fragment = VideoContentDetailFragment()
            fragment.videoContentLight = videoContent
            fragment.pagerListener = this
            return fragment
        }
        // Non-video entries and missing positions get an empty detail fragment with no content and
        // no pager listener.
        return VideoContentDetailFragment()
    }

    override fun getItemCount(): Int = contents?.size ?: 0

    /**
     * Relays the video page's request straight to the host, which toggles pager input.
     */
    override fun setScrollable(canScroll: Boolean) {
        pagerListener.setScrollable(canScroll)
    }
}
