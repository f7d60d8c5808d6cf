package com.e_i.presse.view.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.net.toUri
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.ei.utils.Log

/**
 * Utils methods for url and navigation.
 */
object NavigationUtils {

    //. Public methods

    /**
     * Indicates whether a url refers to the website.
     *
     * @param url url to check
     * @return `true` if the url refers to the website, `false` otherwise
     */
    fun isUrlOfWebsite(url: String?): Boolean = url?.toUri()?.let { isUrlOfWebsite(it) } ?: false

    /**
     * Returns null when the context is null.
     */
    fun openApplicationPlayStorePage(context: Context?): Unit? =
        context?.let {
            val packageName = context.packageName
            openApplicationPlayStorePage(context, packageName)
        }

    /**
     * Indicates whether an url refers to the website.
     *
     * @param url url to check
     * @return `true` if the url refers to the website, `false` otherwise
     */
    private fun isUrlOfWebsite(url: Uri?) =
        when {
            // Relative URIs and URIs without an authority never match.
            url == null || url.isRelative || url.authority == null -> false
            else -> {
                val givenLinkUrlDomainAndSLD = url.authority!!.split(SPLIT_AUTHORITY_REGEX.toRegex()).dropLastWhile { it.isEmpty() }
                // Throws if the website base URL is null or has no authority.
                val baseDomainAndSLD = ApplicationData.getWebsiteBaseUrl()!!.toUri().authority!!.split(SPLIT_AUTHORITY_REGEX.toRegex()).dropLastWhile {
                    it.isEmpty()
                }
                ((givenLinkUrlDomainAndSLD[0] == COMMON_DOMAIN_PREFIX
                        || givenLinkUrlDomainAndSLD[0] == TEST_DOMAIN_PREFIX
                        || givenLinkUrlDomainAndSLD[0] == RECETTE_DOMAIN_PREFIX
                        || givenLinkUrlDomainAndSLD[0] == CONNECTED_DOMAIN_PREFIX
                        || givenLinkUrlDomainAndSLD[0] == TEST_CONNECTED_DOMAIN_PREFIX
                        || givenLinkUrlDomainAndSLD[0] == RECETTE_CONNECTED_DOMAIN_PREFIX)
                        && (givenLinkUrlDomainAndSLD.size >= 2
                        && baseDomainAndSLD.size >= 2)
                        && givenLinkUrlDomainAndSLD[givenLinkUrlDomainAndSLD.size - 2] == baseDomainAndSLD[baseDomainAndSLD.size - 2]
                        && givenLinkUrlDomainAndSLD[givenLinkUrlDomainAndSLD.size - 1] == baseDomainAndSLD[baseDomainAndSLD.size - 1])
            }
        }

    fun openApplicationPlayStorePage(context: Context?, packageName: String) {
        //. No attempt to open application play store page if not application context or no application package name.
        if (context != null && packageName.isNotEmpty()) {
            //. Attempt 1: open application play store page in play store application.
            val playStoreInAppUri = (PLAY_STORE_LINK + packageName).toUri()
            // The market URI is tried first. When no app handles it, the web page is opened
            // instead.
            val opened = openUri(context, playStoreInAppUri)
            if (!opened) {
                //. Attempt 2: open application play store page in browser.
                val playStoreUri = (PLAY_STORE_PAGE + packageName).toUri()
                openUri(context, playStoreUri)
            }
        }
    }

    /**
     * Open a URI.
     *
     * @param context `Context` to use to open the URI, or `null`
     * @param uri     URI to open, or `null`
     * @return `true` if an activity has been started with the URI, `false` otherwise
     */
    private fun openUri(context: Context?, uri: Uri?) =
        if (context != null && uri != null && !uri.isRelative) {
            try {
                // Only ActivityNotFoundException is turned into false. Other exceptions propagate.
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                true
            } catch (e: ActivityNotFoundException) {
                Log.w(e)
                false
            }
        } else {
            false
        }

    fun getDomainOfWebsite(): String {
        val websiteDomainAndSLD = ApplicationData.getWebsiteBaseUrl()!!.toUri().authority!!.split(SPLIT_AUTHORITY_REGEX.toRegex()).dropLastWhile {
            it.isEmpty()
        }
        return if (websiteDomainAndSLD.size >= 2) {
            String.format(
                "%s.%s", websiteDomainAndSLD[websiteDomainAndSLD.size - 2],
                websiteDomainAndSLD[websiteDomainAndSLD.size - 1]
            )
        } else ApplicationData.getWebsiteBaseUrl()!!
    }

    fun getRelativeUrl(url: String?): String {
        var relativeUrl = ""
        if (url != null && url.isNotEmpty()) {
            val uri = url.toUri()
            if (uri != null) {
                relativeUrl =
                    if (uri.isRelative) {
                        uri.toString()
                    } else if (uri.path != null && uri.path!!.isNotEmpty()) {
                        uri.path!!
                    } else {
                        ""
                    }
            }
        }
        return relativeUrl
    }

    /**
     * Indicates if the deep link is designed for the application.
     *
     * @param uri application deep link to check
     * @return `true` if the URI is a deep link of the application, `false` otherwise
     */
    fun isDeepLinkOfApp(uri: Uri?) =
        uri?.scheme?.let {
            // The scheme is compared case-sensitively with the string resource.
            it == BaseApplication.getApplication().resources.getString(R.string.deeplink_scheme)
        } ?: false

    fun openSystemNotificationSettings(context: Context?) {
        context?.let {
            val intent = Intent()
            val packageName = context.packageName

            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(
                Settings.EXTRA_APP_PACKAGE,
                packageName
            )
            // If no settings screen handles the intent, nothing happens.
            try {
                it.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    /**
     * A null or empty URL returns false without starting anything.
     */
    fun openUrl(context: Context?, url: String?) =
        url?.takeIf { it.isNotEmpty() }?.let { url.toUri()?.let { openUri(context, it) } } ?: false

    //. Constants
    private const val SPLIT_AUTHORITY_REGEX = "\\."
    private const val COMMON_DOMAIN_PREFIX = "www"
    private const val TEST_DOMAIN_PREFIX = "sit-www"
    private const val RECETTE_DOMAIN_PREFIX = "uat-www"
    private const val CONNECTED_DOMAIN_PREFIX = "c"
    private const val TEST_CONNECTED_DOMAIN_PREFIX = "sit-c"
    private const val RECETTE_CONNECTED_DOMAIN_PREFIX = "uat-c"
    private const val PLAY_STORE_PAGE = "https://play.google.com/store/apps/details?id="
    private const val PLAY_STORE_LINK = "market://details?id="
}
