package com.e_i.presse.webservice.weborama

import com.e_i.presse.ApplicationData
import com.ei.utils.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * One Weborama audience hit: the site id, the advertising id, the consent string and the page's
 * JSON data, sent without waiting for an answer (nothing is read from it).
 */
class WeboramaWebservice(
    private val id: String,
    private val adId: String?,
    private val consent: String,
    private val json: String,
    private val nanoTime: Long
) {

    fun start() {
        val url = ApplicationData.getWeboramaUrl().toHttpUrl().newBuilder()
            .addQueryParameter("id", id)
            .addQueryParameter("adid", adId.orEmpty())
            .addQueryParameter("gdpr_consent", consent)
            .addQueryParameter("data", json)
            .addQueryParameter("t", nanoTime.toString())
            .build()
        client.newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    companion object {
        private val client = OkHttpClient()
    }
}
