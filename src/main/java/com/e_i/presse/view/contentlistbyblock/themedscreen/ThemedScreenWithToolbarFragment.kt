/*
 * Extends the themed screen with a custom toolbar, using a layout that contains one. The toolbar's
 * listener is set when the view is created and cleared when the view is destroyed. A tap on the
 * toolbar scrolls the list to the top, the back button is forwarded to the host listener, and the
 * right button is hidden. This screen also shows a rectangle header, lets the fragment change the
 * status bar, and turns off content-opening tagging.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.view.ListByBlockFragmentBase
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.utils.MenuUtils

class ThemedScreenWithToolbarFragment(private val menu: MenuListByBlock) : ThemedScreenFragment(menu),
    CustomToolbar.Listener {

    // region attributes

    private var toolbar: CustomToolbar? = null

    // endregion

    // region LifeCycle

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (userVisibleHint) {
            refresh(sourceNetwork = false, forceRefresh = false)
        }

        // Set the toolbar label
        toolbar?.setLabelText(MenuUtils.getMenuTitle(menu))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The toolbar is looked up in the inflated view. The swipe indicator starts at the
        // toolbar's height at this moment and keeps its existing end offset.
        view?.let {
            // Retrieve the toolbar
            toolbar = it.findViewById(R.id.custom_toolbar)
            toolbar?.let { tb ->
                tb.setListener(this)
            }
            // INVISIBLE keeps the right button's space in the layout while hiding it;
            // userHasClickedOnRightButton does nothing.
            toolbar?.setToolbarRightButtonVisibility(View.INVISIBLE)

            // Fix the swipeRefresh progress circle position
            toolbar?.let { toolbarView ->
                swipeRefreshLayout.setProgressViewOffset(false, toolbarView.height, swipeRefreshLayout.progressViewEndOffset)
            }
        }

        return view
    }

    override fun onDestroyView() {
        // The listener is cleared before the reference is dropped, so the toolbar no longer points
        // back at this fragment.
        toolbar?.setListener(null)
        // Make sure to remove the listener
        toolbar = null
        super.onDestroyView()
    }

    // endregion

    override fun shouldSquareHeaderBeDisplayed(): Boolean {
        return false
    }

    override fun shouldFragmentChangeStatusBarState(): Boolean {
        return true
    }

    override fun userHasClickedOnRightButton() {
        // Nothing to do here
    }

    override fun userHasClickedOnToolbar() {
        // TODO check for strategy in case of nested recyclerviews
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun userHasClickedOnBackButton() {
        // The host listener must implement ListByBlockFragmentBase.Listener or the cast throws. A
        // null listener is ignored.
        listener?.let{
            (it as ListByBlockFragmentBase.Listener).userHasClickedOnBackButton()
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_content_list_with_toolbar
    }

    override fun tagContentOpening(content: ContentLight?) {
        // By default no analytics hit is tagged
    }
}
