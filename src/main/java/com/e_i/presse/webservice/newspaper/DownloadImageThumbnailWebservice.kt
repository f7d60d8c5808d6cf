/*
 * Downloads an image from a given URL to filePath with the DOWNLOAD response strategy and no
 * authentication. The URL is checked once in init and then served as baseUrl. Only the end of the
 * download goes to a Listener, as downloadEnded, and errors go through handleServiceFinish.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.webservice.DownloadResponseStrategy
import com.e_i.presse.webservice.DownloadWebserviceInterface
import com.ei.webservice.DealWithResponseStrategyInterface
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.WebServiceException
import okhttp3.Headers
import org.xml.sax.InputSource

/**
 * Service to download and store the newspaper thumbnail
 */
class DownloadImageThumbnailWebservice(override val filePath: String,
                                       imageUrl: String,
                                       listener: Listener) : WebService("", listener), DownloadWebserviceInterface {

	private val fileUrl: String

	override val baseUrl: String
		get() = fileUrl

	/**
	 * An empty URL makes construction fail with a NullPointerException, so no instance can exist
	 * without a URL.
	 */
	init {
		if (imageUrl.isEmpty()) {
			throw NullPointerException("No image to download")
		}

		fileUrl = imageUrl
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

	override fun handleDownloadStart(fileSize: Long) {

	}

	override fun handleDownloadUpdate(currentFileSize: Long, totalFileSize: Long) {

	}

	override fun handleDownloadEnd() {
		if (wsListener is Listener) {
			(wsListener as Listener).downloadEnded()
		}
	}

	/**
	 * The error goes to the listener only when it is flagged and present; serviceFinished runs
	 * either way.
	 */
	override fun handleServiceFinish(errorOccurred: Boolean, error: WebServiceException?) {
		if (errorOccurred && error != null) {
			notifyErrorToListener(error, this)
		}

		serviceFinished(errorOccurred)
	}

	interface Listener : WebServiceListener {
		fun downloadEnded()
	}
}
