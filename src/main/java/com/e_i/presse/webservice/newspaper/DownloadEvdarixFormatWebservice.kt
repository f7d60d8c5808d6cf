/*
 * Downloads the evdarix-format file of one dated edition to filePath with a GET to that format's
 * mobile URL, sending app, OS, version, mode and sign-in parameters. Every response uses the
 * DOWNLOAD strategy, and the start and end hooks pass the edition to a Listener. getOkhttpClient
 * wraps each network response body in ProgressResponseBody, whose counting source feeds a
 * ProgressListener that turns bytes read into a 0 to 90 percentage for downloadUpdated. Connection
 * exceptions are not reported, and errors reach the listener through handleServiceFinish.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.ApplicationData
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.webservice.DownloadResponseStrategy
import com.e_i.presse.webservice.DownloadWebserviceInterface
import com.ei.webservice.DealWithResponseStrategyInterface
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.WebServiceException
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source
import org.xml.sax.InputSource

/**
 * Service to download a evdarix format
 */
class DownloadEvdarixFormatWebservice(override val filePath: String,
                                       private val datedEdition: DatedEdition,
                                       listener: Listener) : WebService("", listener), DownloadWebserviceInterface {

	/**
	 * Set once in init from the edition's evdarix mobile URL, and returned by baseUrl on each
	 * read.
	 */
	private val fileUrl: String

	override val baseUrl: String
		get() = fileUrl

	/**
	 * When the edition has no evdarix format, or the format has no download URL, fileUrl stays
	 * empty.
	 */
	init {
		var url = ""
		val evdarixFormat = datedEdition.formatEvdarix

		if (evdarixFormat != null) {
			val evdarixUrl = evdarixFormat.mobileUrl
			if (evdarixUrl != null) {
				url = evdarixUrl
			}
		}

		fileUrl = url

		// The sign-in state is read from SessionData once, here at construction, and is not read
		// again for this instance.
		addParameter("app", ApplicationData.getShortCode())
		addParameter("os", "2")
		addParameter("version", ApplicationData.getApplicationVersion())
		addParameter("mode", "3")
		addParameter("isUserAuthenticated", SessionData.isUserAuthenticated)
	}

	override fun needsAuthentication(): Boolean {
		return false
	}

	override fun parseResponse(inputSource: InputSource?): Boolean {
		return false
	}

	override fun getDealWithResponseStrategy(headers: Headers?): DealWithResponseStrategyInterface {
		return DownloadResponseStrategy.DOWNLOAD
	}

	override fun getHttpMethod(): HTTP_METHOD {
		return HTTP_METHOD.GET
	}

	override fun shouldReportConnectionException(e: Throwable, running: Boolean, computedUrl: HttpUrl?): Boolean {
		return false
	}

	/**
	 * Keeps the base client's settings and adds a 40-second read timeout and a network
	 * interceptor, so progress is counted as the caller reads the body.
	 */
	override fun getOkhttpClient(): OkHttpClient {
		// lastPercentage lives in this object, and a new one is made on each getOkhttpClient call,
		// so each client built keeps its own throttle state.
		val progressListener = object : ProgressListener {
			private var lastPercentage = 0f

			override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
				val listener = wsListener
				// Nothing is sent when the listener is not a Listener, or when the length is zero
				// or -1 (OkHttp's value for an unknown length), because no percentage can be
				// worked out then.
				if (listener !is Listener || contentLength <= 0) {
					return
				}

				// Progress is scaled to DOWNLOAD_PERCENTAGE_RANGE and reported every UPDATE_STEP percent
				val percentage = bytesRead.toFloat() / contentLength * DOWNLOAD_PERCENTAGE_RANGE
				// Example: with 1,000,000 bytes in total and 250,000 read, the percentage is 22.5;
				// if lastPercentage is 21.0, the 1.5 gap is under UPDATE_STEP, so nothing is sent
				// until 23.0 is reached or until the done call, which always reports.
				if (done || percentage - lastPercentage >= UPDATE_STEP) {
					lastPercentage = percentage
					listener.downloadUpdated(datedEdition, percentage, contentLength)
				}
			}
		}

		return super.getOkhttpClient().newBuilder().readTimeout(40, TimeUnit.SECONDS).addNetworkInterceptor(Interceptor { chain ->
			val originalResponse = chain.proceed(chain.request())
			// A response with no body passes through unchanged, so it gives no progress.
			val body = originalResponse.body ?: return@Interceptor originalResponse
			originalResponse.newBuilder().body(ProgressResponseBody(body, progressListener)).build()
		}).build()
	}

	override fun handleDownloadStart(fileSize: Long) {
		if (wsListener is Listener) {
			(wsListener as Listener).downloadStarted(datedEdition, fileSize)
		}
	}

	override fun handleDownloadUpdate(currentFileSize: Long, totalFileSize: Long) {

	}

	override fun handleDownloadEnd() {
		if (wsListener is Listener) {
			(wsListener as Listener).downloadEnded(datedEdition)
		}
	}

	/**
	 * The error goes to the listener only when the flag is set and an error object exists;
	 * serviceFinished runs in every case with the same flag.
	 */
	override fun handleServiceFinish(errorOccurred: Boolean, error: WebServiceException?) {
		if (errorOccurred && error != null) {
			notifyErrorToListener(error, this)
		}

		serviceFinished(errorOccurred)
	}

	/**
	 * Passes content type and length straight through from the wrapped body, and only adds byte
	 * counting as the body is read.
	 */
	class ProgressResponseBody(private val responseBody: ResponseBody, private val progressListener: ProgressListener) : ResponseBody() {

		private var bufferedSource: BufferedSource? = null

		override fun contentType(): MediaType? {
			return responseBody.contentType()
		}

		override fun contentLength(): Long {
			return responseBody.contentLength()
		}

		override fun source(): BufferedSource {
			// The counting source is built once and then reused, so repeated source() calls share
			// one running total instead of each starting again at zero.
			if (bufferedSource == null) {
				bufferedSource = source(responseBody.source()).buffer()
			}

			return bufferedSource!!
		}

		private fun source(source: Source): Source {
			return object : ForwardingSource(source) {
				private var totalBytesRead = 0L

				override fun read(sink: Buffer, byteCount: Long): Long {
					val bytesRead = super.read(sink, byteCount)
					// At end of stream read returns -1; that value is not added, so the total
					// stays the sum of real reads, and this last call is the one passed as done.
					totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
					progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
					return bytesRead
				}
			}
		}
	}

	interface ProgressListener {
		fun update(bytesRead: Long, contentLength: Long, done: Boolean)
	}

	interface Listener : WebServiceListener {
		fun downloadEnded(edition: DatedEdition)
		fun downloadStarted(edition: DatedEdition, fileSize: Long)
		fun downloadUpdated(edition: DatedEdition, currentPercentage: Float, totalFileSize: Long)
	}

	companion object {
		/**
		 * Download progress fills the range 0 to 90, and UPDATE_STEP uses the same percentage
		 * units.
		 */
		private const val DOWNLOAD_PERCENTAGE_RANGE = 90
		private const val UPDATE_STEP = 2
	}
}
