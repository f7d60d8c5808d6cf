/*
 * Configures how a content-detail response is parsed: it gives JsonParserBase a Gson with a custom
 * JsonDeserializer registered for each editorial model type the response can contain, and names
 * ContentDetailResponse as the class to produce. The deserializers hand nested objects back to
 * Gson's deserialization context. So an Image inside a Comment or a LiveInstant is read by the
 * ImageDeserializer registered here, which means this registry governs nested types too.
 */
package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant
import com.e_i.presse.businessmodel.editorial.content.live.Team
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.CommentDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ComponentDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ContentDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.LiveInstantDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.RichLiveInstantDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.SurveyOptionDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.TeamDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.portal.deserializer.LinkDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ContentDetailJsonParser: JsonParserBase<ContentDetailResponse>() {
	/**
	 * registerTypeAdapter binds each deserializer to exactly the declared type, not to its
	 * subclasses. A field declared as NativeHtmlComponent rather than BaseComponent would
	 * therefore bypass ComponentDeserializer. A new model type needs its own line here to get
	 * custom parsing.
	 */
	public override fun createGson(): Gson {
		return GsonBuilder()
				.registerTypeAdapter(ContentBase::class.java, ContentDeserializer())
				.registerTypeAdapter(Image::class.java, ImageDeserializer())
				.registerTypeAdapter(Comment::class.java, CommentDeserializer())
				.registerTypeAdapter(ContentLight::class.java, ContentLightDeserializer())
				.registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
				.registerTypeAdapter(BaseComponent::class.java, ComponentDeserializer())
				.registerTypeAdapter(SurveyOption::class.java, SurveyOptionDeserializer())
				.registerTypeAdapter(LiveInstant::class.java, LiveInstantDeserializer())
				.registerTypeAdapter(RichLive.Instant::class.java, RichLiveInstantDeserializer())
				.registerTypeAdapter(Team::class.java, TeamDeserializer())
				.registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
				.registerTypeAdapter(Link::class.java, LinkDeserializer())
				.create()
	}

	/**
	 * Returns the Class object for ContentDetailResponse, the top-level type of the parsed
	 * response, matching the parser's type parameter.
	 */
	public override fun getWSResponseClass(): Class<ContentDetailResponse> {
		return ContentDetailResponse::class.java
	}
}
