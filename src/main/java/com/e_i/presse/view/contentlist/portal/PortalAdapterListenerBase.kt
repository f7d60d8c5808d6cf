/*
 * Callbacks that a portal adapter sends to its host for user actions on items, extending the
 * paged-list listener. Item callbacks pass the adapter position and, for nested items, an optional
 * sub-position that defaults to null. Other callbacks pass a URL, a title or consent ids instead.
 */
package com.e_i.presse.view.contentlist.portal

import com.e_i.presse.view.PagedListWithLoaderAdapterBase

interface PortalAdapterListenerBase : PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {

    fun userHasClickedOnContent(position: Int, subPosition: Int? = null)

    fun userHasClickedOnVideoContent(position: Int, subPosition: Int? = null)

    fun userHasClickedOnLink(position: Int, subPosition: Int? = null)

    /**
     * An overload for a link known only by its URL, with no position.
     */
    fun userHasClickedOnLink(url: String)

    /**
     * isSelected comes after the defaulted subPosition, so Kotlin callers that skip subPosition
     * must name isSelected.
     */
    fun userHasClickedOnReadLaterButton(position: Int, subPosition: Int? = null, isSelected: Boolean)

    /**
     * Unlike the clicks above, subPosition is required here and in the vote callback.
     */
    fun userHasClickedOnEntity(position: Int, subPosition: Int)

    fun userHasClickOnVoteOption(position: Int, subPosition: Int)

    fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String)

    fun userHasClickedOnKioskPromoGoToKiosk(buttonText: String?)

    fun userHasClickedOnKioskPromoProduct(position: Int)

    fun userHasScrolledKioskPromo()

    fun userHasClickedOnKioskPromoItemCancelButton(position: Int)

    fun userHasClickedOnAlternateContentSeeAll(position: Int, title: String)

    /**
     * buttonUrl is non-null, while the module title and the button label may be null.
     */
    fun userHasClickedOnGenericModule(moduleTitle: String?, buttonLabel: String?, buttonUrl: String, moduleIndex: Int)

    fun userHasClickedOnCmpShowNotice()

    fun userHasClickedOnCmpAuthorizeAll()

    /**
     * Purpose and vendor ids travel as two separate lists.
     */
    fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>)

    fun userHasNestedScrolled(position: Int, scrollPosition: Int)

    fun lastContentOfPageHasBeenBound(position: Int)

    fun disableListScroll(value: Boolean)
}
