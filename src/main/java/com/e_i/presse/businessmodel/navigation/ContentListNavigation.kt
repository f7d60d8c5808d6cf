package com.e_i.presse.businessmodel.navigation

import java.io.Serializable

/**
 * What a multimedia list shows: its title, the type filter of its contents (as sent to the content
 * list by type webservice) and the keyword (relative url) they come from.
 */
class ContentListNavigation(val title: String?, val typeFilter: String, val keyword: String?) : Serializable
