/*
 * Callbacks that a content-list adapter raises to its host on taps, on top of the paged-loader
 * callbacks. Most identify the tapped item by adapter position, some by URL or module data.
 */
package com.e_i.presse.view.contentlist

import com.e_i.presse.view.PagedListWithLoaderAdapterBase

interface ContentListAdapterListenerBase : PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
    fun userHasClickedOnContent(position: Int)
    fun userHasClickedOnGenericModule(moduleTitle: String?, buttonLabel: String?, buttonUrl: String?, moduleIndex: Int)
    fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String)
    fun userHasClickedOnLink(url: String?)
    fun userHasClickedOnLink(position: Int, subPosition: Int?)
    fun userHasClickedOnListLink(subPosition: Int, position: Int)
    fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean)
}
