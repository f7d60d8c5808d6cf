package com.ei.webservice

import com.ei.utils.EiCookieManager
import com.ei.utils.Log
import com.ei.utils.ThreadUtils
import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException
import com.ei.webservice.exceptions.WebServiceException
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xml.sax.InputSource
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * An HTTP call to baseUrl + relativeUrl with its parameters (in the query for GET, as a form for POST), run off the
 * UI thread by start(). The response goes to getDealWithResponseStrategy (by default parseResponse); the listener is
 * told on the UI thread: onServiceStarted, then onError if an error occurred, then onServiceFinished.
 */
abstract class WebService(protected val relativeUrl: String, listener: WebServiceListener?) {

    enum class HTTP_METHOD { GET, POST }

    val wsListener: WebServiceListener? = listener

    /** Parameters in the order they were added; a null value is left out. */
    private val parameters = ArrayList<Pair<String, String>>()

    @Volatile private var call: Call? = null
    @Volatile private var future: Future<*>? = null
    @Volatile var isRunning = false
        private set
    @Volatile var isInterrupted = false
        private set

    abstract val baseUrl: String

    open fun needsAuthentication(): Boolean = false

    /** Parses the response; false when it could not be (the error was then told to the listener). */
    open fun parseResponse(`is`: InputSource?): Boolean = true

    open fun getHttpMethod(): HTTP_METHOD = HTTP_METHOD.GET

    open fun getOkhttpClient(): OkHttpClient = baseClient

    open fun getDealWithResponseStrategy(headers: Headers?): DealWithResponseStrategyInterface = ParseResponseStrategy

    open fun shouldReportConnectionException(e: Throwable, running: Boolean, computedUrl: HttpUrl?): Boolean = running

    open fun addParameter(key: String, value: Any?) {
        if (value != null) parameters.add(key to value.toString())
    }

    /** Parameters every call of this kind sends, before its own. */
    protected open fun standardParameters(): List<Pair<String, String>> = emptyList()

    private fun allParameters() = standardParameters() + parameters

    /** The full URL: base and relative URL, and for GET the parameters in the query. */
    fun computeUrl(): HttpUrl? {
        val url = (baseUrl + relativeUrl).removeSuffix("?").toHttpUrlOrNull() ?: return null
        if (getHttpMethod() == HTTP_METHOD.POST) return url
        return url.newBuilder().apply { allParameters().forEach { addQueryParameter(it.first, it.second) } }.build()
    }

    fun start() {
        isRunning = true
        isInterrupted = false
        ThreadUtils.runOnUiThread { wsListener?.onServiceStarted(this) }
        future = executor.submit { run() }
    }

    /** Cancels the call; the listener is told nothing more but onServiceFinished. */
    open fun interrupt() {
        isInterrupted = true
        call?.cancel()
        // Told from the pool, as run() would, so a caller on the UI thread is not re-entered.
        if (future?.cancel(true) == true) executor.execute { serviceFinished(true) }
    }

    private fun run() {
        val url = computeUrl()
        try {
            if (url == null) throw IOException("Invalid url: $baseUrl$relativeUrl")
            val builder = Request.Builder().url(url)
            if (getHttpMethod() == HTTP_METHOD.POST) {
                builder.post(FormBody.Builder().apply { allParameters().forEach { add(it.first, it.second) } }.build())
            }
            val newCall = getOkhttpClient().newCall(builder.build())
            call = newCall
            val response = newCall.execute()
            if (!response.isSuccessful) {
                response.close()
                throw NetworkException(response.code, "HTTP ${response.code} for $url")
            }
            response.use { getDealWithResponseStrategy(it.headers).onResponse(this, newCall, it) }
        } catch (e: WebServiceException) {
            notifyErrorToListener(e, this)
            serviceFinished(true)
        } catch (e: Exception) {
            Log.w(e)
            if (!isInterrupted && shouldReportConnectionException(e, isRunning, url)) {
                notifyErrorToListener(ConnectionException(e), this)
            }
            serviceFinished(true)
        }
    }

    fun notifyErrorToListener(e: WebServiceException, webService: WebService) {
        if (isInterrupted) return
        ThreadUtils.runOnUiThread { wsListener?.onError(e, webService) }
    }

    @Synchronized
    fun serviceFinished(errorOccurred: Boolean) {
        if (!isRunning) return
        isRunning = false
        ThreadUtils.runOnUiThread { wsListener?.onServiceFinished(this) }
    }

    companion object {
        private val executor: ExecutorService = Executors.newCachedThreadPool()

        /** The network interceptors of the shared client, which the application installs at its start. */
        @JvmStatic
        val networkInterceptors: MutableList<Interceptor> = ArrayList()

        /**
         * The client every webservice shares: the cookie jar keeps and sends the session cookie; built at the first
         * call, with the installed network interceptors.
         */
        @JvmStatic
        val baseClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                    .cookieJar(EiCookieManager)
                    .apply { networkInterceptors.forEach { addNetworkInterceptor(it) } }
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
        }
    }
}
