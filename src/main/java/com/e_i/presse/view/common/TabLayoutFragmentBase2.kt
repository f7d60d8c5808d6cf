/*
 * A base fragment that puts a subclass's adapter into a ViewPager2 and links it to a TabLayout
 * with TabLayoutMediator, taking each tab's title from the adapter. Subclasses supply
 * viewPagerAdapter and may override the layout, the view ids and handleViewPagerSetup. Reselecting
 * a tab asks that page's fragment to scroll to the top.
 */
package com.e_i.presse.view.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

abstract class TabLayoutFragmentBase2<T : FragmentBaseListener> : FragmentBase<T>(), TabLayout.OnTabSelectedListener {
    var viewPager: ViewPager2? = null
    var adapter: TabLayoutViewPagerAdapterBase? = null
    abstract val viewPagerAdapter: TabLayoutViewPagerAdapterBase

    open val viewPagerId: Int
        get() = R.id.view_pager

    open val tabLayoutId: Int
        get() = R.id.tab_layout

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_tablayout2_layout
    }

    open fun handleViewPagerSetup() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // The adapter is read once for each view creation.
        adapter = viewPagerAdapter

        viewPager = v.findViewById(viewPagerId)
        viewPager?.setAdapter(adapter)
        // This runs after the adapter is set and before the mediator attaches, so subclass changes
        // to viewPager are in place when the tabs are built.
        handleViewPagerSetup()

        val tabLayout: TabLayout = v.findViewById(tabLayoutId)
        tabLayout.addOnTabSelectedListener(this)

        // The first true refreshes the tabs when the adapter's data changes, and the second
        // smooth-scrolls on a tab click. The !! throws if the layout lacks viewPagerId.
        TabLayoutMediator(
            tabLayout,
            viewPager!!,
            true,
            true
        ) { tab: TabLayout.Tab, position: Int -> tab.text = adapter!!.getItemTitle(position) }
            .attach()

        return v
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Scroll to top if we have scrollable fragment
        tab?.let {
            // The lookup expects pages tagged "f" followed by the position. Without such a
            // fragment, or without ScrollToTopInterface, reselecting does nothing.
            val fragment: Fragment? = childFragmentManager.findFragmentByTag("f" + tab.position)
            if (fragment is ScrollToTopInterface) {
                (fragment as ScrollToTopInterface).scrollFragmentToTop()
            }
        }
    }
}
