/*
 * Downloads one page of a dated edition, picked by key and page number, to filePath by POSTing to
 * the XML webservice base URL with the WS_GJNU_Package code. The start, progress and end hooks
 * each pass the key and page to a Listener, so one listener can follow several page downloads and
 * tell them apart. Errors are passed on in handleServiceFinish, and connection exceptions are not
 * reported.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.ApplicationData
import com.e_i.presse.webservice.DownloadResponseStrategy
import com.e_i.presse.webservice.DownloadWebserviceInterface
import com.ei.webservice.DealWithResponseStrategyInterface
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.WebServiceException
import okhttp3.Headers
import okhttp3.HttpUrl
import org.xml.sax.InputSource

/**
 * Service to download a single pdf page from edition
 */
class DownloadPdfPageWebservice(override val filePath: String,
                                private val datedEditionKey: String,
                                private val pageNumber: Int,
                                listener: Listener) : WebService("Code_WS=WS_GJNU_Package", listener), DownloadWebserviceInterface {

	/**
	 * Read from ApplicationData on every access, not stored, so a changed base URL applies to any
	 * later read.
	 */
	override val baseUrl: String
		get() = ApplicationData.getXmlWebserviceBaseUrl()

	/**
	 * Version and token are taken from ApplicationData at construction; key and page pick the
	 * file, while terminal mode and mode are fixed values.
	 */
	init {
		addParameter("_wsversion", ApplicationData.getWebserviceVersion())
		addParameter("pTokenApplication", ApplicationData.getWebserviceToken())
		addParameter("pTerminalMode", "3")
		addParameter("key", datedEditionKey)
		addParameter("page", pageNumber)
		addParameter("mode", "1")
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

	override fun shouldReportConnectionException(e: Throwable, running: Boolean, computedUrl: HttpUrl?): Boolean {
		return false
	}

	/**
	 * Parameters go out with POST here, while the evdarix download uses GET.
	 */
	override fun getHttpMethod(): HTTP_METHOD {
		return HTTP_METHOD.POST
	}

	override fun handleDownloadStart(fileSize: Long) {
		if (wsListener is Listener) {
			(wsListener as Listener).downloadStarted(datedEditionKey, pageNumber, fileSize)
		}
	}

	/**
	 * Unlike the evdarix download, progress here is passed on as raw byte counts, not as a
	 * percentage.
	 */
	override fun handleDownloadUpdate(currentFileSize: Long, totalFileSize: Long) {
		if (wsListener is Listener) {
			(wsListener as Listener).downloadUpdated(datedEditionKey, pageNumber, currentFileSize, totalFileSize)
		}
	}

	override fun handleDownloadEnd() {
		if (wsListener is Listener) {
			(wsListener as Listener).downloadEnded(datedEditionKey, pageNumber)
		}
	}

	override fun handleServiceFinish(errorOccurred: Boolean, error: WebServiceException?) {
		if (errorOccurred && error != null) {
			notifyErrorToListener(error, this)
		}

		serviceFinished(errorOccurred)
	}

	interface Listener : WebServiceListener {
		fun downloadEnded(datedEditionKey: String, pageNumber: Int)
		fun downloadStarted(datedEditionKey: String, pageNumber: Int, fileSize: Long)
		fun downloadUpdated(datedEditionKey: String, pageNumber: Int, currentFileSize: Long, totalFileSize: Long)
	}
}
