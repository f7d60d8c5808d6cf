/*
 * A concrete portal adapter that passes its loader, provider and listener straight to
 * PortalAdapterBase. Its Listener adds nothing to PortalAdapterListenerBase.
 */
package com.e_i.presse.view.contentlist.portal

import com.e_i.presse.helpers.nativeads.gam.GamAdLoader

class PortalAdapter(gamLoaderHelper: GamAdLoader, provider: PortalAdapterBase.Provider, listener: Listener) : PortalAdapterBase<PortalAdapter.Listener>(gamLoaderHelper, provider, listener) {

    interface Listener : PortalAdapterListenerBase

}
