package com.e_i.presse.view.contentlist.portal

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.repository.portal.items.PromotionItem

/**
 * The front page: the portal of the home the user selected, with its pinned content and its promotion. It
 * follows the selected home, and asks the host to let the user choose a home again when the selected one is no
 * longer offered.
 */
class HeadlinePortalFragment : PortalFragmentBase<HeadlinePortalFragmentViewModel, HeadlinePortalAdapter, HeadlinePortalFragment.Listener>(),
    HeadlinePortalAdapter.Listener {

    interface Listener : PortalFragmentBase.Listener {
        /**
         * key is the skin key of the event portal to open.
         */
        fun userHasClickedOnPortalListLink(key: String)

        fun shouldDisplayOnBoarding()
    }

    private var pinnedContentTagged: String? = null

    override fun createAdapter(gamLoaderHelper: GamAdLoader, provider: PortalAdapterBase.Provider): HeadlinePortalAdapter =
        HeadlinePortalAdapter(gamLoaderHelper, provider, this)

    override fun createViewModel(): HeadlinePortalFragmentViewModel {
        val factory = HeadlinePortalFragmentViewModel.Factory(BaseApplication.getApplication(), deviceIsTablet())
        return ViewModelProvider(this, factory).get(HeadlinePortalFragmentViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.let { fragmentViewModel ->
            fragmentViewModel.shouldDisplayOnBoarding.observe(viewLifecycleOwner, Observer { event ->
                if (event?.getContentIfNotHandled() == true) listener?.shouldDisplayOnBoarding()
            })
            fragmentViewModel.pagedList.observe(viewLifecycleOwner, Observer { pagedList ->
                // The pinned content is tagged once each time a new one is shown.
                val pinned = pagedList?.firstOrNull { it is ContentItem && it.itemType == ContentItem.ContentItemType.PINNED } as? ContentItem
                if (pinned != null && pinned.content.key != pinnedContentTagged) {
                    pinnedContentTagged = pinned.content.key
                    fragmentViewModel.tagDisplayOfPinnedContent(pinned.content.title, pinned.content.url)
                }
            })
            fragmentViewModel.refreshLayouts()
        }
    }

    override fun setPortalTitle(portalTitle: String) {
    }

    override fun onScrollChange() {
    }

    override fun contentHasBeenClicked(content: ContentLight?, contentList: List<ContentLight>?, item: PortalItemBase?, subItem: ContentItem?) {
        if (content != null && item is ContentItem && item.itemType == ContentItem.ContentItemType.PINNED) {
            viewModel?.tagPinnedContentOpening(content.title, content.url)
        }
    }

    override fun userHasClickedOnPromotion(position: Int) {
        val promotion = viewModel?.pagedList?.value?.getOrNull(position) as? PromotionItem
        promotion?.skinKey?.let { listener?.userHasClickedOnPortalListLink(it) }
    }
}
