package com.e_i.presse.view.utils

import android.net.Uri

import com.e_i.presse.ApplicationData

object CustomerAreaUtils {

    private const val CUSTOMER_AREA_PATH = "/espace-client/"
    private const val NEWSLETTER_PATH = "newsletter-alerte"
    private const val CUSTOMER_AREA_PATH_APP = "/espace-client-app/"

    /**
     * Returns the URL of the customer area for an url whose path matches one of the following :
     * - starts with /espace-client/, which is replaced by /espace-client-app/
     * - contains newsletter-alerte, the path then becomes /espace-client-app/newsletter-alerte
     *
     * A relative url is first resolved against the website base url.
     *
     * @param url the original url to take into account for the reroute
     * @return the URL of the customer area, if the URL is built with EITHER /espace-client/ OR newsletter-alerte path, or default
     * original value; an empty string if the url is empty or cannot be handled
     */
    fun getUrlOfCustomerAreaForApp(url: String): String =
            if (url.isEmpty()) {
                ""
            } else {
                // A URI with no path, such as an opaque one, makes path!! throw; that and any
                // other failure return "".
                try {
                    var uri = when {
                        // A relative url is joined by plain string concatenation:
                        // "/espace-client/x" becomes websiteBaseUrl + "/espace-client/x".
                        Uri.parse(url).isRelative -> Uri.parse(ApplicationData.websiteBaseUrl + url)
                        else -> Uri.parse(url)
                    }

                    when {
                        // Only the first matching rule applies. replace rewrites every occurrence,
                        // and buildUpon keeps query and fragment: "/espace-client/compte?a=1"
                        // becomes "/espace-client-app/compte?a=1".
                        uri.path!!.startsWith(CUSTOMER_AREA_PATH) -> uri = uri.buildUpon().path(uri.path!!.replace(CUSTOMER_AREA_PATH, CUSTOMER_AREA_PATH_APP)).build()
                        // The whole path is replaced: "/x/newsletter-alerte/y" becomes
                        // "/espace-client-app/newsletter-alerte".
                        uri.path!!.contains(NEWSLETTER_PATH) -> uri = uri.buildUpon().path(CUSTOMER_AREA_PATH_APP + NEWSLETTER_PATH).build()
                    }

                    // Urls matching neither rule come back unchanged, but always in absolute form.
                    uri.toString()
                } catch (e: Exception) {
                    ""
                }
            }
}
