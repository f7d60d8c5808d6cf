/*
 * Shows a list of detail URLs as swipeable pages in a ViewPager2 that hides the bottom navigation
 * bar. The caller sets the public fields before the view is created. onCreateView builds the
 * adapter and pager and records each selected page in the view model. onViewCreated then gets the
 * view model, hands its URL list to the adapter and restores the page. Keeping the list and last
 * page in the view model is what lets the pager return to the same page after the view is rebuilt.
 */
package com.e_i.presse.view.pso.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener

class PsoPaginatedDetailFragment : FragmentBase<FragmentBaseListener>() {

    /**
     * Start page and URL list given by the caller; they only seed the view model, which then owns
     * the list and current page.
     */
    var selectedIndex: Int = 0
    var detailUrlList: List<String> = emptyList()
    var wasOpenedFromSearchScreen = false
    var trackingProperties: Map<String, String>? = emptyMap()

    private lateinit var adapter: PsoPaginatedDetailAdapter
    private var pager: ViewPager2? = null
    private lateinit var viewModel: PsoPaginatedDetailViewModel

    override fun getFragmentLayout() = R.layout.fragment_detail_view_pager_layout

    override fun shouldHideBottomNavigationBar(): Boolean = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view: View = super.onCreateView(inflater, container, savedInstanceState)

        adapter = PsoPaginatedDetailAdapter(wasOpenedFromSearchScreen, this, trackingProperties)
        pager = view.findViewById(R.id.vp_details)
        pager?.adapter = adapter
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The view model is assigned later in onViewCreated, so page events that fire
                // before then are dropped rather than hitting an uninitialized lateinit.
                if (::viewModel.isInitialized) {
                    viewModel.lastIndex = position
                }
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory arguments are used only when no view model exists yet for this fragment; on
        // a rebuilt view the existing instance, with its saved lastIndex, is returned.
        viewModel = ViewModelProvider(this, PsoPaginatedDetailViewModel.Factory(selectedIndex, detailUrlList)).get(PsoPaginatedDetailViewModel::class.java)

        adapter.detailUrlList = viewModel.detailUrlList
        // False jumps straight to the page without a smooth scroll animation.
        pager?.setCurrentItem(viewModel.lastIndex, false)
    }
}
