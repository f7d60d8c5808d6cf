/*
 * Turns a JSON object into one of several Block subclasses for Gson, choosing the subclass from
 * the "type" field and returning null whenever the object is malformed or lacks the fields that
 * subclass requires. deserialize reads the shared skinId, title and type first, then a branch per
 * BlockType reads its own keys, passing nested content, links, ads and entities with the Gson
 * context to ParserUtils. Poll options and record sets are built by hand in two private helpers.
 * Each helper drops invalid array entries and returns null rather than an empty list, so the
 * calling branch can reject the whole block with a single null check. The class holds no mutable
 * state, so one instance can serve repeated calls.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.ad.GamAdElement
import com.e_i.presse.businessmodel.portal.block.AdBlock
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.businessmodel.portal.block.Block.BlockType
import com.e_i.presse.businessmodel.portal.block.ContentListBlock
import com.e_i.presse.businessmodel.portal.block.CtaBlock
import com.e_i.presse.businessmodel.portal.block.EntityBlock
import com.e_i.presse.businessmodel.portal.block.HtmlBlock
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.businessmodel.portal.block.PollBlock.PollOption
import com.e_i.presse.businessmodel.portal.block.RecordsBlock
import com.e_i.presse.businessmodel.portal.block.RecordsBlock.RecordSet
import com.e_i.presse.businessmodel.portal.block.VideoPlaylistBlock
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Implements Gson's JsonDeserializer for Block; every JSON key it reads is one of the companion
 * constants below.
 */
class BlockDeserializer : JsonDeserializer<Block> {

    companion object {

        private const val SKIN_ID_KEY = "skinId"
        private const val TITLE_KEY = "title"
        private const val TYPE_KEY = "type"

        private const val MORE_LINK_KEY = "moreLink"

        private const val COUNT_KEY = "count"

        private const val CMS_URL_KEY = "cmsUrl"
        private const val MODEL_KEY = "model"
        private const val ITEMS_KEY = "items"
        private const val PICTO_LINKS_KEY = "pictolinks"

        private const val DESCRIPTION_KEY = "description"
        private const val LINKS_KEY = "links"

        private const val HTML_KEY = "html"
        private const val HEIGHT_KEY = "height"

        private const val ADS_KEY = "ads"

        private const val BACKGROUND_IMAGE_URL_KEY = "backgroundImageUrl"
        private const val ENTITITES_KEY = "entities"

        /**
         * POLL_KEY and KEY_KEY hold the same string, so a poll's identifier and each option's
         * identifier are read from fields of the same name at two nesting levels.
         */
        private const val POLL_KEY = "key"
        private const val HEADLINE_KEY = "headline"
        private const val IS_OPEN_KEY = "isOpen"
        private const val IS_PROTECTED_KEY = "isProtected"
        private const val IS_COMPACT_KEY = "isCompact"
        private const val CAN_DISPLAY_RESULT_KEY = "canDisplayResult"
        private const val OPTIONS_KEY = "options"
        private const val KEY_KEY = "key"
        private const val LABEL_KEY = "label"
        private const val POSITION_KEY = "position"
        private const val PERCENT_KEY = "percent"

        private const val SUBTITLE_KEY = "subtitle"
        private const val BLOCKS_KEY = "blocks"
    }

    @Suppress("ComplexMethod")
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type,
                             context: JsonDeserializationContext): Block? {
        // Only a JSON object can become a block; a Kotlin null, a JSON null, an array or a
        // primitive all give null to the caller.
        if (json == null || json.isJsonNull || !json.isJsonObject) return null
        val jsonObj = json.asJsonObject

        // These three fields are read before branching because most branches use title and skinId;
        // a missing type leaves type null, which falls to the else branch and yields null, as does
        // any parsed type not handled below.
        val skinId: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, SKIN_ID_KEY))
            jsonObj.get(SKIN_ID_KEY).asString else null
        val title: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, TITLE_KEY))
            jsonObj.get(TITLE_KEY).asString else null
        val type: BlockType? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, TYPE_KEY))
            BlockType.parse(jsonObj.get(TYPE_KEY).asString) else null

        when (type) {
            BlockType.CONTENT_LIST -> {
                val cmsUrl: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, CMS_URL_KEY))
                    jsonObj.get(CMS_URL_KEY).asString else null
                // count falls back to 0 when absent and is passed on without any range check.
                val count: Int = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, COUNT_KEY))
                    jsonObj.get(COUNT_KEY).asInt else 0
                // Numeric model codes from the API; unknown codes keep the default
                var model: BlockModel = BlockModel.SIMPLE_LIST
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, MODEL_KEY)) {
                    // Code 2 is not listed, so model 2 keeps SIMPLE_LIST while model 5 gives
                    // PORTAL_HIGHLIGHTED; a non-numeric model value makes Gson's asInt throw
                    // instead of falling back to the default.
                    when (jsonObj.get(MODEL_KEY).asInt) {
                        1 -> model = BlockModel.HEADLINE_LIST
                        3 -> model = BlockModel.GALLERY
                        4 -> model = BlockModel.MAGAZINE
                        5 -> model = BlockModel.PORTAL_HIGHLIGHTED
                        6 -> model = BlockModel.TIMELINE
                        7 -> model = BlockModel.SKINNED
                        8 -> model = BlockModel.HIGHLIGHT
                    }
                }
                // Nested items and links are parsed through ParserUtils with the same Gson context
                // rather than by this class.
                val items = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, ITEMS_KEY))
                    ParserUtils.deserializeList(context, jsonObj.get(ITEMS_KEY),
                            ContentLight::class.java) else null
                val moreLink: Link? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY))
                    ParserUtils.deserializeObject(context, jsonObj.get(MORE_LINK_KEY), Link::class.java) else null
                val pictoLinks = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, PICTO_LINKS_KEY))
                    ParserUtils.deserializeList(context, jsonObj.get(PICTO_LINKS_KEY),
                            Link::class.java) else null

                // A content list needs both a non-empty cmsUrl and at least one item, while
                // moreLink and pictoLinks stay optional; for example an object with a cmsUrl but
                // an empty items array yields null.
                return if (!cmsUrl.isNullOrEmpty() && items != null && items.isNotEmpty()) {
                    ContentListBlock(title = title, skinKey = skinId, cmsUrl = cmsUrl, count = count, model = model,
                            items = items, moreLink = moreLink, pictoLinks = pictoLinks)
                } else null
            }
            BlockType.CTA -> {
                val description: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, DESCRIPTION_KEY))
                    jsonObj.get(DESCRIPTION_KEY).asString else null
                val links = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, LINKS_KEY))
                    ParserUtils.deserializeList(context, jsonObj.get(LINKS_KEY),
                            Link::class.java) else null

                // This is the only branch that requires a non-empty title; links is only
                // null-checked, so any list deserializeList returns is accepted.
                return if (!title.isNullOrEmpty() && !description.isNullOrEmpty() && links != null) {
                    CtaBlock(title = title, skinKey = skinId, description = description, links = links)
                } else null
            }
            BlockType.HTML -> {
                val html: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, HTML_KEY))
                    jsonObj.get(HTML_KEY).asString else null
                // height stays null rather than defaulting to 0, unlike the count fields in other
                // branches.
                val height: Int? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, HEIGHT_KEY))
                    jsonObj.get(HEIGHT_KEY).asInt else null
                return if (!html.isNullOrEmpty()) {
                    HtmlBlock(title = title, skinKey = skinId, html = html, height = height)
                } else null
            }
            BlockType.AD -> {
                val ads = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, ADS_KEY))
                    ParserUtils.deserializeList(context, jsonObj.get(ADS_KEY), AdElement::class.java) else null
                val moreLink: Link? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY))
                    ParserUtils.deserializeObject(context, jsonObj.get(MORE_LINK_KEY), Link::class.java) else null

                // The block is rejected only when ads is null; if none of the ads is a
                // GamAdElement, an AdBlock is still built with an empty ads list.
                return if (ads != null) {
                    // Only GAM ads are kept
                    val gamAds = ArrayList<GamAdElement>()
                    // Surviving ads keep their order from the source list, and other AdElement
                    // subtypes are dropped without error.
                    ads.forEach { ad ->
                        if (ad is GamAdElement) {
                            gamAds.add(ad)
                        }
                    }
                    AdBlock(title = title, skinKey = skinId, ads = gamAds, moreLink = moreLink)
                } else null
            }
            BlockType.ENTITIES -> {
                val backgroundImageUrl: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, BACKGROUND_IMAGE_URL_KEY))
                    jsonObj.get(BACKGROUND_IMAGE_URL_KEY).asString else null
                val entities = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, ENTITITES_KEY))
                    ParserUtils.deserializeList(context, jsonObj.get(ENTITITES_KEY), Entity::class.java) else null
                val moreLink: Link? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY))
                    ParserUtils.deserializeObject(context, jsonObj.get(MORE_LINK_KEY), Link::class.java) else null
                // Any non-null entities list, including an empty one, yields an EntityBlock;
                // backgroundImageUrl and moreLink are optional.
                return if (entities != null) {
                    EntityBlock(title = title, skinKey = skinId, entities = entities,
                            backgroundImageUrl = backgroundImageUrl, moreLink = moreLink)
                } else null
            }
            BlockType.POLL -> {
                // The poll's identifier is read from the "key" field through POLL_KEY.
                val poll: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, POLL_KEY))
                    jsonObj.get(POLL_KEY).asString else null
                val headline: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, HEADLINE_KEY))
                    jsonObj.get(HEADLINE_KEY).asString else null
                // The four flags stay nullable so that an absent flag can be told apart from
                // false; all four must be present for the block to be built.
                val isOpen: Boolean? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, IS_OPEN_KEY))
                    jsonObj.get(IS_OPEN_KEY).asBoolean else null
                val isProtected: Boolean? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, IS_PROTECTED_KEY))
                    jsonObj.get(IS_PROTECTED_KEY).asBoolean else null
                val isCompact: Boolean? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, IS_COMPACT_KEY))
                    jsonObj.get(IS_COMPACT_KEY).asBoolean else null
                val canDisplayResult: Boolean? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, CAN_DISPLAY_RESULT_KEY))
                    jsonObj.get(CAN_DISPLAY_RESULT_KEY).asBoolean else null
                // The top-level count becomes numberOfVotes and defaults to 0, so a poll without
                // it still passes the check below.
                val count: Int = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, COUNT_KEY))
                    jsonObj.get(COUNT_KEY).asInt else 0
                val moreLink: Link? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY))
                    ParserUtils.deserializeObject(context, jsonObj.get(MORE_LINK_KEY), Link::class.java) else null

                // deserializePollOptions returns null for a non-array value or when no option is
                // valid, which makes the whole poll null.
                val options = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, OPTIONS_KEY))
                    deserializePollOptions(jsonObj.get(OPTIONS_KEY)) else null

                // title, skinId, count and moreLink are the only poll inputs that may be missing.
                return if (!poll.isNullOrEmpty() && !headline.isNullOrEmpty()
                        && isOpen != null && isProtected != null && isCompact != null
                        && canDisplayResult != null && options != null) {
                    PollBlock(title = title, skinKey = skinId, key = poll, headline = headline,
                            isOpen = isOpen, isProtected = isProtected, isCompact = isCompact,
                            canDisplayResults = canDisplayResult, numberOfVotes = count,
                            link = moreLink, options = options)
                } else null
            }
            BlockType.RECORDS -> {
                val subtitle: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, SUBTITLE_KEY))
                    jsonObj.get(SUBTITLE_KEY).asString else null

                // deserializeRecords returns null when no record set survives, so a records block
                // with no usable set yields null.
                val blocks = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, BLOCKS_KEY))
                    deserializeRecords(jsonObj.get(BLOCKS_KEY), context) else null

                return if (blocks != null) {
                    // skinId is read for every type but is not passed to RecordsBlock.
                    RecordsBlock(title = title, subTitle = subtitle, recordSets = blocks)
                } else null
            }
            BlockType.PLAYLIST -> {
                // Unlike CONTENT_LIST, cmsUrl may be null here; only a non-empty items list is
                // required.
                val cmsUrl: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, CMS_URL_KEY))
                    jsonObj.get(CMS_URL_KEY).asString else null
                val count: Int = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, COUNT_KEY))
                    jsonObj.get(COUNT_KEY).asInt else 0
                var model: BlockModel = BlockModel.VIDEO_DEFAULT
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, MODEL_KEY)) {
                    // Only codes 3 and 4 change the model; model 1, which maps to HEADLINE_LIST in
                    // the content-list branch, keeps VIDEO_DEFAULT here.
                    when (jsonObj.get(MODEL_KEY).asInt) {
                        3 -> model = BlockModel.VIDEO_LOCALISATION
                        4 -> model = BlockModel.VIDEO_TOP
                    }
                }
                val items = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, ITEMS_KEY))
                    ParserUtils.deserializeList(context, jsonObj.get(ITEMS_KEY),
                            VideoContentLight::class.java) else null
                val moreLink: Link? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY))
                    ParserUtils.deserializeObject(context, jsonObj.get(MORE_LINK_KEY), Link::class.java) else null
                val pictoLinks = if (ParserUtils.checkPresenceAndNotNullValue(jsonObj, PICTO_LINKS_KEY))
                    ParserUtils.deserializeList(context, jsonObj.get(PICTO_LINKS_KEY),
                            Link::class.java) else null

                // VideoPlaylistBlock receives no skinKey, and a non-empty items list is the sole
                // requirement.
                return if (items != null && items.isNotEmpty()) {
                    VideoPlaylistBlock(title = title, cmsUrl = cmsUrl, model = model,
                            items = items, moreLink = moreLink, pictoLinks = pictoLinks, count = count)
                } else null
            }
            else -> return null
        }
    }

    /**
     * Builds a poll's options from a JSON array, keeping an entry only if it is an object whose
     * key and label are non-empty and whose position, count and percent are all present. Entries
     * keep array order, and position is stored but not used for sorting. For example, three
     * entries where one lacks percent give a list of two, and zero valid entries give null, never
     * an empty list.
     */
    private fun deserializePollOptions(json: JsonElement): List<PollOption>? {
        if (json.isJsonNull || !json.isJsonArray) return null
        val jsonArray = json.asJsonArray

        val options = ArrayList<PollOption>()
        jsonArray.forEach { item ->
            if (!item.isJsonNull && item.isJsonObject) {
                // Non-object entries such as strings or nested arrays are skipped without error; a
                // non-numeric position, count or percent makes asInt throw, which aborts the whole
                // block.
                val key: String? = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, KEY_KEY))
                    item.asJsonObject.get(KEY_KEY).asString else null
                val label: String? = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, LABEL_KEY))
                    item.asJsonObject.get(LABEL_KEY).asString else null
                val position: Int? = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, POSITION_KEY))
                    item.asJsonObject.get(POSITION_KEY).asInt else null
                val count: Int? = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, COUNT_KEY))
                    item.asJsonObject.get(COUNT_KEY).asInt else null
                val percent: Int? = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, PERCENT_KEY))
                    item.asJsonObject.get(PERCENT_KEY).asInt else null
                if (!key.isNullOrEmpty() && !label.isNullOrEmpty() && position != null && count != null && percent != null) {
                    options.add(PollOption(key = key, label = label, position = position, count = count, percent = percent))
                }
            }
        }
        // Returning null instead of an empty list lets the POLL branch reject the block through
        // its options != null check.
        return if (options.isNotEmpty()) {
            options
        } else null
    }

    /**
     * Builds the record sets of a records block. Each object entry needs only an items list, while
     * its title and moreLink may be absent. Non-object entries are skipped, and when no set
     * survives the result is null rather than an empty list.
     */
    private fun deserializeRecords(json: JsonElement, context: JsonDeserializationContext): List<RecordSet>? {
        if (json.isJsonNull || !json.isJsonArray) return null
        val jsonArray = json.asJsonArray

        val records = ArrayList<RecordSet>()
        jsonArray.forEach { item ->
            if (!item.isJsonNull && item.isJsonObject) {
                val title: String? = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, TITLE_KEY))
                    item.asJsonObject.get(TITLE_KEY).asString else null
                val items = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, ITEMS_KEY))
                    ParserUtils.deserializeList(context, item.asJsonObject.get(ITEMS_KEY),
                            ContentLight::class.java) else null
                val moreLink: Link? = if (ParserUtils.checkPresenceAndNotNullValue(item.asJsonObject, MORE_LINK_KEY))
                    ParserUtils.deserializeObject(context, item.asJsonObject.get(MORE_LINK_KEY), Link::class.java) else null
                // A set whose items key is missing or null is dropped, but the rest of the array
                // is still read, so one bad entry does not discard its neighbours.
                if (items != null) {
                    records.add(RecordSet(title = title, records = items, moreLink = moreLink))
                }
            }
        }
        // The null result is what makes the RECORDS branch return null when every entry was
        // dropped.
        return if (records.isNotEmpty()) {
            records
        } else null
    }
}
