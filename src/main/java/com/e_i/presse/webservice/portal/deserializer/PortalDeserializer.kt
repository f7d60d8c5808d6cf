/*
 * Assembles a Portal from a JSON object for Gson. Scalar flags are read directly, while blocks,
 * ads, targeting, auto-redac blocs and pinned content are handed to the shared context through
 * ParserUtils. Piano analytics data comes from a nested object. Its url and properties, together
 * with the blocks list, are the only required parts; every other field falls back to null or a
 * fixed default. A missing requirement, or input that is absent, JSON null or not an object,
 * yields null.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Custom deserializer for struct of type [Portal]
 */
class PortalDeserializer : JsonDeserializer<Portal?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Portal? {
        return if (json == null || json.isJsonNull || !json.isJsonObject) {
            null
        } else {
            // Get the json object
            val portalJsonObject = json.asJsonObject
            // Extract parse result
            with(portalJsonObject) {
                val skinId = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                SKIN_ID_KEY)) get(SKIN_ID_KEY).asString else null
                val title = if (ParserUtils.checkPresenceAndNotNullValue(this, TITLE_KEY)) get(TITLE_KEY).asString else null
                // When absent, isEventPortal and isBookmarkable default to false.
                val isEventPortal = if (ParserUtils.checkPresenceAndNotNullValue(this, EVENT_PORTAL_KEY)) get(EVENT_PORTAL_KEY).asBoolean else false
                // The JSON carries isPortal, so the stored flag is its inverse: isPortal false
                // gives a simple list, while isPortal true or an absent key gives false.
                val isSimpleList = if (ParserUtils.checkPresenceAndNotNullValue(this, PORTAL_KEY)) !get(PORTAL_KEY).asBoolean else false
                val isBookmarkable = if (ParserUtils.checkPresenceAndNotNullValue(this, BOOKMARK_KEY)) get(BOOKMARK_KEY).asBoolean else false
                val editionCode = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                EDITION_CODE_KEY)) get(EDITION_CODE_KEY).asString else null
                val blocs = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                BLOCKS_KEY)) ParserUtils.deserializeList(context, get(BLOCKS_KEY), Block::class.java) else null
                // Ads are read only for event portals; for any other portal they stay null even
                // when the ads key is present.
                val ads = if (isEventPortal) {
                    if (ParserUtils.checkPresenceAndNotNullValue(this,
                                    ADS_KEY)) ParserUtils.deserializeList(context, get(ADS_KEY), AdElement::class.java) else null
                } else null
                // Both ad-display flags default to true when absent, so ads are enabled unless the
                // JSON turns them off.
                val displayAds = if (ParserUtils.checkPresenceAndNotNullValue(this, DISPLAY_ADS_KEY)) {
                    get(DISPLAY_ADS_KEY).asBoolean
                } else {
                    true
                }
                val displayPartnerAds = if (ParserUtils.checkPresenceAndNotNullValue(this, DISPLAY_PARTNER_ADS_KEY)) {
                    get(DISPLAY_PARTNER_ADS_KEY).asBoolean
                } else {
                    true
                }
                val dfpTargeting = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                DFP_KEY)) ParserUtils.deserializeObject(context, get(DFP_KEY), DfpTargeting::class.java) else null
                val blocsAutoRedac = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                BLOC_AUTO_REDAC_KEY)) ParserUtils.deserializeList(context,
                        get(BLOC_AUTO_REDAC_KEY), BlocAutoRedacContent::class.java) else null
                // The pinned content is read from the key named event.
                val pinnedContentLight = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                PINNED_CONTENT_KEY)) ParserUtils.deserializeObject(context, get(PINNED_CONTENT_KEY), ContentLight::class.java) else null

                var pianoUrl: String? = null
                var pianoProperties: PianoAnalyticProperties? = null
                // If piano is not a JSON object, both url and properties stay null, which later
                // makes the whole portal null.
                if (ParserUtils.checkPresenceAndNotNullValue(this, PIANO_KEY)
                        && !get(PIANO_KEY).isJsonNull
                        && get(PIANO_KEY).isJsonObject) {
                    val pianoObject = get(PIANO_KEY).asJsonObject
                    pianoUrl = if (ParserUtils.checkPresenceAndNotNullValue(pianoObject, URL_KEY)) pianoObject.get(URL_KEY).asString else null
                    pianoProperties = if (ParserUtils.checkPresenceAndNotNullValue(pianoObject, PIANO_PROPERTIES_KEY)) {
                        // Properties are deserialized directly through the context rather than
                        // through ParserUtils.
                        context.deserialize<PianoAnalyticProperties>(pianoObject.get(PIANO_PROPERTIES_KEY),
                                PianoAnalyticProperties::class.java)
                    } else {
                        null
                    }
                }

                // Kiosk promotion and next page default to false when absent, while libra
                // promotion defaults to true.
                val isKioskPromotion = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                DISPLAY_KIOSK_KEY)
                ) get(DISPLAY_KIOSK_KEY).asBoolean else false
                val isLibraPromotion = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                DISPLAY_LIBRA_KEY)
                ) get(DISPLAY_LIBRA_KEY).asBoolean else true
                val nextPage = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                NEXTPAGE_KEY)
                ) get(NEXTPAGE_KEY).asBoolean else false

                // Check if mandatory fields are stored
                if (!pianoUrl.isNullOrEmpty() && blocs != null && pianoProperties != null) {
                    // This is reached only when the piano url is non-empty and both blocks and
                    // piano properties exist; title, skinId and the remaining fields may be null
                    // or defaults. Arguments are positional, so their order must match the Portal
                    // constructor, with pianoUrl first and pianoProperties last.
                    Portal(pianoUrl!!, title, skinId, isEventPortal, isSimpleList, isBookmarkable, editionCode, blocs, ads, displayAds, displayPartnerAds, dfpTargeting, blocsAutoRedac, pinnedContentLight, isKioskPromotion, isLibraPromotion, nextPage, pianoProperties)
                } else {
                    // An empty blocks list still passes, since only a null list is rejected.
                    null
                }
            }
        }
    }

    /**
     * These are the JSON field names, and several differ from the fields they fill, such as
     * codedigitaledition for editionCode and event for the pinned content.
     */
    companion object {
        private val URL_KEY = "url"
        private val TITLE_KEY = "title"
        private val SKIN_ID_KEY = "skinId"
        private val EVENT_PORTAL_KEY = "isEventPortal"
        private val PORTAL_KEY = "isPortal"
        private val BOOKMARK_KEY = "isBookmarkable"
        private val EDITION_CODE_KEY = "codedigitaledition"
        private val BLOCKS_KEY = "blocks"
        private val ADS_KEY = "ads"
        private val DISPLAY_ADS_KEY = "displayAds"
        private val DISPLAY_PARTNER_ADS_KEY = "displayPartnerAds"
        private val DFP_KEY = "dfp"
        private val BLOC_AUTO_REDAC_KEY = "blocsAutoRedac"
        private val PINNED_CONTENT_KEY = "event"
        private val DISPLAY_KIOSK_KEY = "displayKioskPromotion"
        private val DISPLAY_LIBRA_KEY = "displayLibraPromotion"
        private val NEXTPAGE_KEY = "hasNextPage"

        private val PIANO_KEY = "piano"
        private val PIANO_PROPERTIES_KEY = "properties"
    }
}
