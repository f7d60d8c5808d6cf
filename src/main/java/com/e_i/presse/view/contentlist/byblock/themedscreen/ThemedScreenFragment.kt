/*
 * Shows the themed layout of a MenuListByBlock through ListByBlockFragmentBase, which this
 * fragment configures. It supplies the view model built from menu, a ThemedListAdapter created
 * with this fragment as its callbacks, the recycler view id, and the width used to lay out the
 * blocks. Content openings and scroll positions go to the view model, and Libra clicks go to the
 * host listener. menu has to be set before the view model is created, or createViewModel throws.
 */
package com.e_i.presse.view.contentlist.byblock.themedscreen

import android.content.res.Resources
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.ListByBlockFragmentBase

/**
 * A themed screen of the home's horizontal menu (or of the burger menu): the blocks of its layout, the first
 * content as a header.
 */
open class ThemedScreenFragment : ListByBlockFragmentBase<ThemedListAdapter, ThemedScreenFragmentViewModel>(), ThemedListAdapter.Listener {

    /**
     * Set by whoever creates the fragment, before it is shown.
     */
    var menu: MenuListByBlock? = null

    /**
     * Width in density-independent pixels. It uses the recycler view's measured width, or the
     * screen width while that is still 0 (not yet measured). For example, 1080 px at density 2.625
     * gives 411.
     */
    override fun getAvailableWidth(): Int {
        val density = resources.displayMetrics.density
        val widthInPixels = recyclerView?.measuredWidth?.takeIf { it != 0 } ?: Resources.getSystem().displayMetrics.widthPixels
        return (widthInPixels / density).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before super.onCreateView, so the path is already in place while the base builds the
        // view.
        userPath = UserPath.LIST
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads at once only when userVisibleHint is true.
        if (userVisibleHint) {
            refresh(false)
        }
    }

    override fun createViewModel() {
        // menu!! throws if menu was not set.
        val factory = ThemedScreenFragmentViewModel.Factory(menu!!, BaseApplication.getApplication())
        viewModel = ViewModelProvider(this, factory).get(ThemedScreenFragmentViewModel::class.java)
    }

    override fun getListByBlockAdapter(adLoader: GamAdLoader, listByBlockViewType: SparseIntArray): ThemedListAdapter =
        ThemedListAdapter(adLoader, this, this, listByBlockViewType, shouldSquareHeaderBeDisplayed())

    override fun getRecyclerViewId(): Int = R.id.content_list_recyclerview

    override fun shouldFragmentChangeStatusBarState(): Boolean = false

    /**
     * Open so a subclass can drop the square header. It is read once, when the adapter is created.
     */
    open fun shouldSquareHeaderBeDisplayed(): Boolean = true

    override fun tagContentOpening(contentLight: ContentLight) {
        viewModel?.tagContentOpening(contentLight)
    }

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {
        listener?.userHasClickedOnGoToLibra(editionRelativeBaseUrl)
    }

    override fun userHasScrolled(subPosition: Int, position: Int) {
        // Saves the scroll position in the view model, so the list can be restored to it.
        viewModel?.setPosition(subPosition, position)
    }
}
