/*
 * Typed response wrapper whose payload is a single VideoContent.
 */
package com.e_i.presse.webservice.editorial.multimedia.video

import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.core.webservice.JsonResponseBase

class VideoContentResponse : JsonResponseBase<VideoContent>()
