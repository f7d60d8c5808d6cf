/*
 * Concrete portal screen that plugs a PortalAdapter and a PortalFragmentViewModel into the generic
 * PortalFragmentBase. The base calls the two factory methods, and this class also acts as the
 * adapter's listener. Its title, scroll and content-click callbacks are all empty here, so
 * subclasses supply that behaviour.
 */
package com.e_i.presse.view.contentlist.portal

import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.PortalItemBase

open class PortalFragment : PortalFragmentBase<PortalFragmentViewModel, PortalAdapter, PortalFragmentBase.Listener>(), PortalAdapter.Listener {

    override fun createAdapter(gamLoaderHelper: GamAdLoader, provider: PortalAdapterBase.Provider): PortalAdapter {
        return PortalAdapter(gamLoaderHelper, provider, this)
    }

    override fun createViewModel(): PortalFragmentViewModel {
        // The factory carries the fragment's menu and tablet flag into the ViewModel. Scoping the
        // provider to this fragment means a retained instance keeps whatever menu it was first
        // built with.
        val factory = PortalFragmentViewModel.Factory(menu, BaseApplication.getApplication(), deviceIsTablet())
        return ViewModelProvider(this, factory).get(PortalFragmentViewModel::class.java)
    }

    override fun setPortalTitle(portalTitle: String) {
    }

    override fun onScrollChange() {
    }

    override fun contentHasBeenClicked(content: ContentLight?, contentList: List<ContentLight>?, item: PortalItemBase?, subItem: ContentItem?) {
    }
}
