/*
 * Shows a themed menu's block list as a fragment. createViewModel builds a
 * ThemedScreenFragmentViewModel for the menu, and getListByBlockAdapter builds a ThemedListAdapter
 * with this fragment as both listener and provider. The user path is set to LIST before the view
 * is built. Once the activity exists, a cached refresh runs if the fragment is marked visible.
 * Subclasses can override shouldSquareHeaderBeDisplayed to switch the style of the first item's
 * header.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import android.content.res.Resources
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper
import com.e_i.presse.view.ListByBlockFragmentBase

open class ThemedScreenFragment(private val menu: MenuListByBlock) : ListByBlockFragmentBase<ThemedListAdapter, ThemedScreenFragmentViewModel>() {

    /**
     * Returns the width in dp. It uses the list's measured width, or the screen width when there
     * is no list or the list is not measured yet. For example, 1080 px at density 2.625 gives 411
     * dp after truncation.
     */
    override fun getAvailableWidth(): Int {
        val dpiFactor: Float = resources.displayMetrics.density
        val widthInPixels: Int = recyclerView?.let { contentRecyclerView ->
            if (contentRecyclerView.measuredWidth != 0)
                contentRecyclerView.measuredWidth
            else
                Resources.getSystem().displayMetrics.widthPixels
        } ?: Resources.getSystem().displayMetrics.widthPixels

        return (widthInPixels / dpiFactor).toInt()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Loads only from the local source, without forcing, and only when the fragment is marked
        // visible to the user.
        if (userVisibleHint) {
            refresh(sourceNetwork = false, forceRefresh = false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        userPath = UserPath.LIST
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // region Callbacks ContentViewHolderBase.Listener

    override fun tagContentOpening(content: ContentLight?) {
        viewModel.tagContentOpening(content)
    }

    // endregion

    // region ListByBlockFragmentBase methods

    override fun createViewModel() {
        // The view model is scoped to this fragment and built through the factory, which supplies
        // the menu.
        viewModel = ViewModelProviders.of(this, ThemedScreenFragmentViewModel.Factory(menu, BaseApplication.getApplication())).get(
            ThemedScreenFragmentViewModel::class.java)
    }

    override fun getListByBlockAdapter(
        adLoaderHelper: DfpAdLoaderHelper?,
        taboolaLoaderHelper: TaboolaLoaderHelper,
        positionMap: SparseIntArray?
    ): ThemedListAdapter {
        return ThemedListAdapter(adLoaderHelper, taboolaLoaderHelper, this, this, positionMap, shouldSquareHeaderBeDisplayed())
    }

    override fun getRecyclerViewId(): Int {
        return R.id.content_list_recyclerview
    }

    override fun shouldFragmentChangeStatusBarState(): Boolean {
        return false
    }

    // endregion

    open fun shouldSquareHeaderBeDisplayed(): Boolean {
        return true
    }
}
