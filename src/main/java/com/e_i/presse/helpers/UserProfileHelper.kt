package com.e_i.presse.helpers

import com.e_i.presse.R
import com.ei.EIApplication

/**
 * Recognises the customer-area pages of the website by their path (regexes in the resources).
 */
object UserProfileHelper {

    fun isCustomerAreaUrl(url: String): Boolean = matches(R.string.customer_area_path, url)

    fun isCustomerAreaHomeUrl(url: String): Boolean = matches(R.string.customer_area_home_path, url)

    private fun matches(regexId: Int, url: String): Boolean {
        val path = if (url.startsWith("/")) url.substringBefore('?') else android.net.Uri.parse(url).path ?: url
        return Regex(EIApplication.getResourcesContext().getString(regexId)).containsMatchIn(path)
    }
}
