/*
 * Fills the headline portal list by overriding the hooks of PortalDataSourceBase, which loads
 * pages through PortalRepository and calls these hooks while building each page. It adds GAM ad
 * items targeted by their position and partner ad items, and it pins the promoted skin's banner
 * while leaving blocks otherwise unchanged. Its Factory keeps the constructor arguments, so every
 * data source it creates gets the same settings.
 */
package com.e_i.presse.repository.portal.datasource

import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.portal.PortalRepository
import com.e_i.presse.repository.portal.items.AdPartnerAdItem
import com.e_i.presse.repository.portal.items.GamAdItem
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.repository.portal.items.PromotionItem

/**
 * The home's headline portal: the promoted skin's banner on top, ads numbered by their position in
 * the list.
 */
class HeadlinePortalDataSource(
    portalRepository: PortalRepository,
    skinRepository: SkinRepository,
    shouldGamAdsBeDisplayed: Boolean,
    shouldPartnerAdsBeDisplayed: Boolean,
    isUserAuthenticated: Boolean,
    isUserSubscribed: Boolean,
    menu: MenuBase?,
    isTablet: Boolean,
    appExecutors: AppExecutors
) : PortalDataSourceBase(portalRepository, skinRepository, shouldGamAdsBeDisplayed, shouldPartnerAdsBeDisplayed,
    isUserAuthenticated, isUserSubscribed, menu, isTablet, appExecutors) {

    /**
     * Targeting is built from the portal URL, the ad's index in the list and the portal's own
     * targeting, so each slot of one portal is told apart by gamAdIndex.
     */
    override fun addGamAdItem(items: MutableList<PortalItemBase>, gamAdIndex: Int, portal: Portal) {
        items.add(GamAdItem(GamAdLoader.getAdTargetingForPositionInList(portal.url, gamAdIndex, portal.targeting)))
    }

    /**
     * A partner ad item keeps only its index.
     */
    override fun addPartnerAdItem(items: MutableList<PortalItemBase>, index: Int) {
        items.add(AdPartnerAdItem(index))
    }

    /**
     * The banner of the skin promoted now, if any.
     */
    override fun injectPinnedItems(items: MutableList<PortalItemBase>, portal: Portal, skin: Skin?) {
        // Reads promotedSkin from the repository and ignores the portal and skin parameters, so
        // the banner shows the promoted skin whatever skin the portal has. When nothing is
        // promoted, no item is added.
        skinRepository.promotedSkin?.let {
            items.add(PromotionItem(it.key, it.title, it.promotion.countDownEndDate))
        }
    }

    /**
     * This list adds nothing per block.
     */
    override fun injectSpecificItems(items: MutableList<PortalItemBase>, blockIndex: Int, portal: Portal) {
    }

    /**
     * Picto links are allowed at every block index.
     */
    override fun canAddPictoLinks(globalBlockIndex: Int): Boolean = true

    class Factory(
        private val portalRepository: PortalRepository,
        private val skinRepository: SkinRepository,
        private val shouldGamAdsBeDisplayed: Boolean,
        private val shouldPartnerAdsBeDisplayed: Boolean,
        isUserAuthenticated: Boolean,
        private val isUserSubscribed: Boolean,
        private val menu: MenuBase?,
        private val isTablet: Boolean,
        appExecutors: AppExecutors
    ) : ItemKeyedDataSourceBase.Factory<PageData, PortalItemBase, Portal>(isUserAuthenticated, appExecutors) {

        /**
         * isUserAuthenticated and appExecutors are read back from the base Factory, which received
         * them; the other arguments come from this Factory's own fields.
         */
        override fun createDataSource(): ItemKeyedDataSourceBase<PageData, PortalItemBase, Portal> =
            HeadlinePortalDataSource(portalRepository, skinRepository, shouldGamAdsBeDisplayed, shouldPartnerAdsBeDisplayed,
                isUserAuthenticated, isUserSubscribed, menu, isTablet, appExecutors)
    }
}
