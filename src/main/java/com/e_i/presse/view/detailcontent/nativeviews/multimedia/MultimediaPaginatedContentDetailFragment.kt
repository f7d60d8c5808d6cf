/*
 * Shows a list of multimedia items as swipeable full pages and records analytics when the user
 * moves between them. onCreateView builds the pager, the adapter and the touch handling, and
 * onViewCreated then creates the view model and observes its list. A page change triggers the
 * swipe tag only when a drag or a mostly horizontal scroll came before it. The last selected
 * position is kept in the view model, so the pager is restored to that page when the view is
 * rebuilt.
 */
package com.e_i.presse.view.detailcontent.nativeviews.multimedia

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.multimedia.MultimediaContent
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import kotlin.math.abs

class MultimediaPaginatedContentDetailFragment : FragmentBase<FragmentBaseListener>(),
    MultimediaPaginatedContentDetailAdapter.PagerListener, GestureDetector.OnGestureListener {

    override fun getFragmentLayout() = R.layout.fragment_paginated_content_detail_layout_2

    private var adapter: MultimediaPaginatedContentDetailAdapter? = null
    private var viewModel: MultimediaPaginatedContentDetailFragmentViewModel? = null
    private var pager: ViewPager2? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Set by the drag state or by onScroll, and reset once a page change has been tagged.
     */
    private var userXSwiped = false

    /**
     * Both values are read only when the view model is first created in onViewCreated, so they
     * must be assigned before the fragment's view is built.
     */
    var multimediaContent: List<MultimediaContent>? = null
    var initialPosition: Int = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        gestureDetector = GestureDetector(context, this)
        adapter = MultimediaPaginatedContentDetailAdapter(this, this)
        pager = view.findViewById(R.id.paginated_detail_viewpager)

        pager?.adapter = adapter

        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    userXSwiped = true
                }
            }

            override fun onPageSelected(position: Int) {
                // Out-of-range positions are dropped by the view model's setter.
                viewModel?.lastPosition = position
                if (userXSwiped) {
                    viewModel?.tagSwipe(position)
                    userXSwiped = false
                }
            }
        })
        // Every gesture callback returns false, so the detector never consumes the event and the
        // pager still receives it for its own paging.
        pager?.setOnTouchListener { _, event ->
            gestureDetector?.onTouchEvent(event) ?: false
        }
        return view
    }

    override fun shouldHideBottomNavigationBar(): Boolean = true

    /**
     * Drops references tied to the view so that a later view is rebuilt from scratch.
     */
    override fun onDestroyView() {
        multimediaContent = null
        viewModel = null
        adapter = null
        pager = null
        gestureDetector = null
        super.onDestroyView()
    }

    override fun onDown(e: MotionEvent): Boolean = false

    override fun onShowPress(e: MotionEvent) = Unit

    override fun onSingleTapUp(e: MotionEvent): Boolean = false

    // A mostly horizontal scroll counts as a user swipe, tagged on the next page change
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        userXSwiped = abs(distanceX) >= abs(distanceY)
        return false
    }

    override fun onLongPress(e: MotionEvent) = Unit

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            MultimediaPaginatedContentDetailFragmentViewModel.Factory(
                multimediaContent,
                initialPosition
            )
        ).get(MultimediaPaginatedContentDetailFragmentViewModel::class.java)
        // Tied to the view lifecycle so the observer goes away with the view.
        viewModel?.multimediaContents?.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                // A null or empty list leaves nothing to show, so the host is asked to navigate
                // back.
                listener?.userHasClickedOnBackButton()
            } else {
                // Read before the pager is filled: its first onPageSelected(0) would overwrite it.
                val position = viewModel?.lastPosition ?: 0
                adapter?.contents = it
                // post runs the jump after the data-set change has been queued, and false jumps to
                // the page without animation.
                pager?.post {
                    pager?.setCurrentItem(position, false)
                }
            }
        }
    }

    /**
     * Called by the adapter to lock the pager, so a page can keep horizontal gestures for itself.
     */
    override fun setScrollable(canScroll: Boolean) {
        pager?.isUserInputEnabled = canScroll
    }
}
