package com.e_i.presse.helpers.libramemoria

import android.net.Uri
import com.e_i.presse.R
import com.ei.EIApplication

/**
 * The Libra Memoria (obituaries) module goes in the lists of the editions that have one: a list
 * whose url starts with an edition's keyword gets the module, leading to that edition.
 */
object LibraMemoriaHelper {

    /**
     * Position of the module in a simple content list.
     */
    val MODULE_POSITION_ON_CONTENT_LIST = 5

    fun shouldLibraBePlaced(url: String?): Boolean = getEditionBaseUrl(url) != null

    /**
     * The edition's relative base url ("/isere" for "/isere/grenoble"), or null when the url
     * belongs to no edition with obituaries.
     */
    fun getEditionBaseUrl(url: String?): String? {
        val firstSegment = url?.let { Uri.parse(it).pathSegments.firstOrNull() } ?: return null
        val editions = EIApplication.getResourcesContext().resources.getStringArray(R.array.libra_memoria_editions)
        return if (editions.contains(firstSegment)) "/$firstSegment" else null
    }
}
