/*
 * Turns a JSON object of named HTML templates into a TemplateList, storing each recognised entry's
 * string value under its matching TemplateType. Gson calls deserialize for every TemplateList
 * value once TemplateParser registers this class. The companion constants are the only keys
 * understood, and the when block pairs each with one TemplateType. A null payload fails with
 * JsonParseException, while unknown keys are skipped without error.
 */
package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.businessmodel.editorial.html.TemplateType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class TemplateListDeserializer : JsonDeserializer<TemplateList> {

    /**
     * Each constant must equal the JSON key character for character, because the when block
     * compares with string equality; changing one here changes which payload entry is read.
     */
    companion object {
        private const val METAS_TEMPLATE_KEY = "metaArticle"
        private const val TAG_LIST_TEMPLATE_KEY = "tagList"
        private const val NO_COMMENT_TEMPLATE_KEY = "commentNo"
        private const val IMAGE_TEMPLATE_KEY = "image2"
        private const val STAND_FIRST_TEMPLATE_KEY = "standFirst"
        private const val CONTENT_IMAGE_TEMPLATE_KEY = "img"
        private const val TAG_TEMPLATE_KEY = "tag"
        private const val PAYWALL_TEMPLATE_KEY = "paywall5"
        private const val ESSENTIAL_PAYWALL_TEMPLATE_KEY = "essentialPaywall"
        private const val COMMENT_TEMPLATE_KEY = "comment"
        private const val PORTAL_MENU_LIST_KEY = "portalMenuList"
        private const val PORTAL_MENU_KEY = "portalMenuItem"
        private const val AD_PARTNER_TEMPLATE_KEY = "outbrain"
        private const val DIDOMI_TEMPLATE_KEY = "didomi"
        private const val GLOBAL_TEMPLATE_KEY = "global3"
        private const val POOOL = "poool"
        private const val READING_META = "readingMeta"
        private const val HEADLINE = "headline"
        private const val COMMENT_LIST_TEMPLATE_KEY = "commentList"
    }

    /**
     * Builds an empty TemplateList and fills it from the object's entries in one pass; each key
     * maps to a distinct TemplateType, so the order of the entries does not change the result.
     */
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): TemplateList {
        // A missing or JSON-null payload is rejected with JsonParseException instead of yielding
        // an empty TemplateList.
        if (json == null || json.isJsonNull) throw JsonParseException("Unexpected value for Template: $json")

        // Gson's asJsonObject throws IllegalStateException if the payload is an array or a
        // primitive, so only an object gets past this point.
        val jsonObject = json.asJsonObject
        val templateList = TemplateList()
        if (jsonObject.isJsonNull) throw JsonParseException("Unexpected value for Template: $json")

        // Keys without a branch fall through the when, which has no else: for {"tagList": "A",
        // "other": "B"} only TemplateType.TAG_LIST is set, to "A".
        for ((key, value) in jsonObject.entrySet()) {
            when (key) {
                METAS_TEMPLATE_KEY -> {
                    // asString stores a number or boolean as its text, but a null or nested object
                    // value makes Gson throw, which aborts the whole list; the same holds for
                    // every branch below.
                    templateList[TemplateType.META_ARTICLE] = value.asString
                }
                TAG_LIST_TEMPLATE_KEY -> {
                    templateList[TemplateType.TAG_LIST] = value.asString
                }
                NO_COMMENT_TEMPLATE_KEY -> {
                    templateList[TemplateType.COMMENT_NO] = value.asString
                }
                IMAGE_TEMPLATE_KEY -> {
                    templateList[TemplateType.IMAGE] = value.asString
                }
                STAND_FIRST_TEMPLATE_KEY -> {
                    templateList[TemplateType.STAND_FIRST] = value.asString
                }
                CONTENT_IMAGE_TEMPLATE_KEY -> {
                    templateList[TemplateType.IMG] = value.asString
                }
                TAG_TEMPLATE_KEY -> {
                    templateList[TemplateType.TAG] = value.asString
                }
                PAYWALL_TEMPLATE_KEY -> {
                    templateList[TemplateType.PAYWALL] = value.asString
                }
                ESSENTIAL_PAYWALL_TEMPLATE_KEY -> {
                    templateList[TemplateType.ESSENTIAL_PAYWALL] = value.asString
                }
                COMMENT_TEMPLATE_KEY -> {
                    templateList[TemplateType.COMMENT] = value.asString
                }
                COMMENT_LIST_TEMPLATE_KEY -> {
                    templateList[TemplateType.COMMENT_LIST] = value.asString
                }
                PORTAL_MENU_LIST_KEY -> {
                    templateList[TemplateType.PORTAL_MENU_LIST] = value.asString
                }
                PORTAL_MENU_KEY -> {
                    templateList[TemplateType.PORTAL_MENU_ITEM] = value.asString
                }
                AD_PARTNER_TEMPLATE_KEY -> {
                    templateList[TemplateType.AD_PARTNER] = value.asString
                }
                DIDOMI_TEMPLATE_KEY -> {
                    templateList[TemplateType.DIDOMI] = value.asString
                }
                POOOL-> {
                    templateList[TemplateType.POOOL] = value.asString
                }
                GLOBAL_TEMPLATE_KEY-> {
                    templateList[TemplateType.GLOBAL] = value.asString
                }
                READING_META -> {
                    templateList[TemplateType.READING_META] = value.asString
                }
                HEADLINE -> {
                    templateList[TemplateType.HEADLINE] = value.asString
                }
            }
        }
        // Types whose keys were absent keep whatever a fresh TemplateList holds for them.
        return templateList
    }
}
