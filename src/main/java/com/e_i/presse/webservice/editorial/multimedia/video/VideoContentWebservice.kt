/*
 * Requests the grdc/video endpoint, sending the relative url and the optional parent playlist id
 * as parameters, and parses each reply with a new VideoContentJsonParser.
 */
package com.e_i.presse.webservice.editorial.multimedia.video

import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.webservice.JsonWebserviceBase

class VideoContentWebservice(relativeUrl: String, parentPlaylistId: String?)
	: JsonWebserviceBase<VideoContent, VideoContentResponse, VideoContentJsonParser>("grdc/video") {

	init {
		addParameter("url", relativeUrl)
		addParameter("playlistId", parentPlaylistId)
	}

	override fun getParser() = VideoContentJsonParser()

}
