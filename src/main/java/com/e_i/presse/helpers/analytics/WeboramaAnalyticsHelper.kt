/*
 * Sends screen-view hits to a Weborama webservice, but only after consent is given. tagScreenView
 * builds an absolute URL and a hand-built JSON object. The JSON holds fixed fields, the edition,
 * the previous screen as the traffic origin, and the mapped dimensions. It then starts a
 * WeboramaWebservice with the id, ad id, consent string, JSON and a timestamp. The setters change
 * singleton state that only later hits read, so they must be called before tagScreenView to take
 * effect.
 */
package com.e_i.presse.helpers.analytics

import android.os.SystemClock
import android.text.TextUtils
import com.e_i.presse.ApplicationData
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.webservice.weborama.WeboramaWebservice

object WeboramaAnalyticsHelper {
    private const val defaultUserAdId = "00000000-0000-0000-0000-000000000000"

    /**
     * False by default, so nothing is sent until setUserConsent(true).
     */
    private var isAuthorized: Boolean = false
    private var editionName: String? = null
    /**
     * Full URL of the previously sent screen, or null before the first hit; when blank, the
     * OrigineTrafic field is left out.
     */
    private var sourceUrl: String? = null
    private var userAdId = defaultUserAdId

    /**
     * Dimensions with an unmapped key or a null value are dropped. For example,
     * {"15":"Sport","17":"a;b","99":"x"} adds "ThematiquePrincipale":"Sport" and
     * "MotsCles1":["a","b"], and drops 99.
     */
    private fun formatJsonData(url: String, dimensions: AnalyticsDimensions?): String {
        val parameters = arrayListOf<String>()

        // Fixed parameters
        parameters.add("\"d\":\"app\"")
        parameters.add("\"User-Agent\":\"Android app\"")
        parameters.add("\"environnement\":\"" + ApplicationData.getWeboramaAppName() + "\"")

        parameters.add("\"Url\":\"${escapeJson(url)}\"")

        parameters.add("\"EditionProfil\":\"${escapeJson("$editionName")}\"")

        if (!sourceUrl.isNullOrBlank()) {
            parameters.add("\"OrigineTrafic\":\"${escapeJson("$sourceUrl")}\"")
        }

        dimensions?.forEach {
            val key = formatKeyForWeborama(it.key)
            val value = formatValueForWeborama(it.key, it.value)
            if (key != null && value != null) {
                parameters.add("\"$key\":$value")
            }
        }

        return "{" + TextUtils.join(",", parameters) + "}"
    }

    /**
     * Unmapped keys return null, which keeps them out of the JSON.
     */
    private fun formatKeyForWeborama(key: String): String? {
        return when (key) {
            "10" -> "Connecte"
            "11" -> "Abonne"
            "14" -> "AboNom"
            "15" -> "ThematiquePrincipale"
            "17" -> "MotsCles1"
            "18" -> "MotsCles2"
            "19" -> "MotsCles3"
            "20" -> "MotsCles4"
            "21" -> "TemporaliteDuContenu"
            "22" -> "DatePublication"
            "23" -> "NiveauDeConsultation"
            "25" -> "Commercialisation"
            "43" -> "EditionCourante"
            else -> null
        }
    }

    /**
     * Adds the base URL unless the string already contains it anywhere, so /sport becomes the base
     * URL plus /sport.
     */
    private fun formatToFullUrl(relativeUrl: String): String {
        return if (!relativeUrl.contains(ApplicationData.getWebsiteBaseUrl() )) {
            ApplicationData.getWebsiteBaseUrl() + relativeUrl
        } else {
            relativeUrl
        }
    }

    private fun formatValueForWeborama(key: String, value: String?): String? {
        return when (key) {
            "17", "18", "19", "20" -> {
                // Each ";"-separated keyword becomes a JSON string, so "a;b" gives ["a","b"]. Blank
                // values are dropped.
                if (value.isNullOrBlank()) null else value.split(";").joinToString(",", "[", "]") { "\"" + escapeJson(it) + "\"" }
            }
            else -> {
                // Any non-null value becomes a quoted string, including an empty one.
                if (value == null) null else "\"" + escapeJson(value) + "\""
            }
        }
    }

    /**
     * Backslashes are escaped first so that the backslashes added for quotes are not doubled; for
     * example, a"b becomes a\"b. Only these two characters are escaped.
     */
    private fun escapeJson(value: String): String {
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    /**
     * Returns an empty string when there is no authorisation or its encoded consent string is
     * blank.
     */
    private fun getUserConsent(): String {
        val sessionData = SessionData
        return if (sessionData.userAuthorisation?.getEncodedConsentString().isNullOrBlank()) {
            ""
        } else {
            SessionData.userAuthorisation!!.getEncodedConsentString()!!
        }
    }

    fun setEditionName(editionName: String?) {
        this.editionName = editionName
    }

    /**
     * A null or blank id falls back to defaultUserAdId.
     */
    fun setUserAdId(adId: String?) {
        userAdId = if (adId.isNullOrBlank()) {
            defaultUserAdId
        } else {
            adId
        }
    }

    fun setUserConsent(isAuthorized: Boolean) {
        this.isAuthorized = isAuthorized
    }

    fun tagScreenView(url:String, dimensions: AnalyticsDimensions? = null) {
        if (isAuthorized) {
            val fullUrl = formatToFullUrl(url)
            val id = ApplicationData.getWeboramaId()
            val userAdId = this.userAdId
            val userConsent = getUserConsent()
            val jsonWithParameters = formatJsonData(fullUrl, dimensions)
            // Time since boot in nanoseconds, including deep sleep.
            val nanoTime = SystemClock.elapsedRealtimeNanos()
            val weboramaWebservice = WeboramaWebservice(id, userAdId, userConsent, jsonWithParameters, nanoTime)
            weboramaWebservice.start()
            // Set after the hit is built, so the current hit still reports the previous screen as
            // its origin.
            sourceUrl = fullUrl
        }
    }

}
