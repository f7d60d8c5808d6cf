/*
 * ViewPager2 adapter that builds a detail fragment for each URL in detailUrlList. It passes along
 * the search-screen flag and the tracking properties given at construction.
 */
package com.e_i.presse.view.pso.detail

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * One PsoDetailFragment a page, one page a detail URL.
 */
class PsoPaginatedDetailAdapter(
    private val wasOpenedFromSearchScreen: Boolean,
    fragment: Fragment,
    private val trackingProperties: Map<String, String>?
) : FragmentStateAdapter(fragment) {

    var detailUrlList: List<String> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Any new list redraws every page, because no diff is made between the old and new
            // URLs.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = detailUrlList.size

    override fun createFragment(position: Int): Fragment = PsoDetailFragment().apply {
        detailUrl = detailUrlList[position]
        wasOpenedFromSearchScreen = this@PsoPaginatedDetailAdapter.wasOpenedFromSearchScreen
        trackingProperties = this@PsoPaginatedDetailAdapter.trackingProperties
    }
}
