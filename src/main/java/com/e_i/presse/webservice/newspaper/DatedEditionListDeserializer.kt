/*
 * Builds KioskProducts from the kiosk JSON object: an optional highlighted dated edition, an
 * optional favorite edition code, and a map from each universe to its dated editions. deserialize
 * walks the universes array, creates one Universe per valid entry and hands each dated product
 * object to deserializeDatedEdition together with that Universe. The highlight goes through the
 * same method, using a Universe built from the highlight key. deserializeDatedEdition returns null
 * for products lacking a code, label or date, and those products are left out. The PDF and
 * FormatEvdarix formats are attached only when their flag is true and all of their fields are
 * present.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.businessmodel.newspaper.FormatEvdarix
import com.e_i.presse.businessmodel.newspaper.FormatPdf
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.businessmodel.newspaper.Universe
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Registered for KioskProducts by DatedEditionListJsonParser.
 */
class DatedEditionListDeserializer : JsonDeserializer<KioskProducts?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): KioskProducts? {
        // Only a JSON object produces a result, and any object, even an empty one, yields a
        // KioskProducts.
        if (json == null || json.isJsonNull || !json.isJsonObject)
            return null

        // LinkedHashMap keeps universes in the order of the JSON array. If two universes are equal
        // as keys, the later list replaces the earlier one while the first position is kept.
        val datedEditionsList: MutableMap<Universe, List<DatedEdition>> = LinkedHashMap()
        val jsonObject = json.asJsonObject

        // The highlight gets a Universe whose code and label are both the string highlight. It is
        // null when it lacks a code, label or date.
        val highlightEdition = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HIGHLIGHT_EDITION_KEY)) {
            deserializeDatedEdition(jsonObject.get(HIGHLIGHT_EDITION_KEY).asJsonObject, Universe(HIGHLIGHT_EDITION_KEY, HIGHLIGHT_EDITION_KEY))
        } else null

        val favoriteEditionCode = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, FAVORITE_EDITION_CODE_KEY)) {
            jsonObject.get(FAVORITE_EDITION_CODE_KEY).asString
        } else null

        // Without a universes value the map stays empty.
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, UNIVERSE_KEY)) {

            val universeArray = jsonObject.getAsJsonArray(UNIVERSE_KEY)
            if (universeArray != null && !universeArray.isJsonNull && universeArray.isJsonArray && universeArray.size() > 0) {
                for (universe in universeArray) {
                    // Nulls and non-object items in the array are skipped one by one, so a bad
                    // entry does not drop the rest.
                    if (universe.isJsonNull || !universe.isJsonObject) continue

                    val universeObject = universe.asJsonObject

                    val universeCode = if (ParserUtils.checkPresenceAndNotNullValue(universeObject, UNIVERSE_CODE_KEY)) {
                        universeObject.get(UNIVERSE_CODE_KEY).asString
                    } else null

                    val universeLabel = if (ParserUtils.checkPresenceAndNotNullValue(universeObject, UNIVERSE_LABEL_KEY)) {
                        universeObject.get(UNIVERSE_LABEL_KEY).asString
                    } else null

                    // A universe missing its code or label gets no map entry at all, and its
                    // products are never read.
                    if (universeCode.isNullOrEmpty() || universeLabel.isNullOrEmpty())
                        continue

                    // One instance shared by the editions and the map key
                    val currentUniverse = Universe(universeCode, universeLabel)
                    val datedEditions: MutableList<DatedEdition> = ArrayList()
                    // When datedproducts is missing or not an array, the universe is still added
                    // with an empty list. For example, an object with only code a and label A maps
                    // to an empty list.
                    if (ParserUtils.checkPresenceAndNotNullValue(universeObject, EDITION_DATED_EDITIONS_KEY) && universeObject.get(
                            EDITION_DATED_EDITIONS_KEY
                        ).isJsonArray
                    ) {
                        val editionArray = universeObject.getAsJsonArray(EDITION_DATED_EDITIONS_KEY)
                        if (editionArray.size() > 0) {
                            for (dataEdition in editionArray) {
                                if (dataEdition.isJsonNull || !dataEdition.isJsonObject) continue

                                val dataEditionObject = dataEdition.asJsonObject
                                val datedEdition = deserializeDatedEdition(
                                    dataEditionObject,
                                    currentUniverse
                                )

                                // Rejected products are dropped silently, so the list may be
                                // shorter than the JSON array.
                                if (datedEdition != null)
                                    datedEditions.add(datedEdition)
                            }
                        }
                    }
                    datedEditionsList[currentUniverse] = datedEditions
                }
            }
        }
        // highlightEdition and favoriteEditionCode are independent: the favorite code is kept even
        // when the highlight is null.
        return KioskProducts(highlightEdition, datedEditionsList, favoriteEditionCode)
    }

    /**
     * Reads one dated product into a DatedEdition tied to the given universe. It returns null when
     * the edition code, the label or the nested date value is missing or empty, or when
     * ParserUtils.parseDate yields null.
     */
    private fun deserializeDatedEdition(jsonDataEdition: JsonObject, universe: Universe): DatedEdition? {
        val editionCode = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, EDITION_CODE_KEY)) {
            jsonDataEdition.get(EDITION_CODE_KEY).asString
        } else null

        val editionLabel = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, EDITION_LABEL_KEY)) {
            jsonDataEdition.get(EDITION_LABEL_KEY).asString
        } else null

        val message = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, DATED_EDITION_MSG_KEY)) {
            jsonDataEdition.get(DATED_EDITION_MSG_KEY).asString
        } else null

        // This early return skips reading the image, version, date and formats for products
        // without an edition identity.
        if (editionCode.isNullOrEmpty() || editionLabel.isNullOrEmpty()) return null

        val edition = Edition(editionCode, editionLabel)
        val imageHigh = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, DATED_EDITION_IMAGE_KEY)) {
            jsonDataEdition.get(DATED_EDITION_IMAGE_KEY).asString
        } else null

        val version = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, DATED_EDITION_VERSION_KEY))
            // version is a date with time, parsed by ParserUtils.parseDateWithTime, unlike the
            // product date below, which uses ParserUtils.parseDate.
            ParserUtils.parseDateWithTime(jsonDataEdition.get(DATED_EDITION_VERSION_KEY).asString) else null

        // The product date is nested as an object whose value field holds the date string, rather
        // than being a plain string field.
        val dateJsonObject = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, DATED_EDITION_DATE_KEY)) {
            jsonDataEdition.getAsJsonObject(DATED_EDITION_DATE_KEY)
        } else null

        val date = if (dateJsonObject != null && !dateJsonObject.isJsonNull && dateJsonObject.isJsonObject && ParserUtils.checkPresenceAndNotNullValue(dateJsonObject, DATED_EDITION_DATE_VALUE_KEY)) {
            ParserUtils.parseDate(dateJsonObject.get(DATED_EDITION_DATE_VALUE_KEY).asString)
        } else null

        // The PDF format is considered only when hasfile is a primitive that reads as true; false,
        // a missing flag or a non-primitive leaves pdf null.
        val pdf = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, DATED_EDITION_PDF_KEY)
            && jsonDataEdition.get(DATED_EDITION_PDF_KEY).isJsonPrimitive
            && jsonDataEdition.get(DATED_EDITION_PDF_KEY).asBoolean
        ) {
            val pdfFileKey = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, PDF_KEY_KEY)) jsonDataEdition.get(PDF_KEY_KEY).asString else null
            // size is read as an Int through Gson's number conversion.
            val pdfFileSize = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, PDF_FILE_SIZE_KEY)) jsonDataEdition.get(PDF_FILE_SIZE_KEY).asInt else null
            val pdfIsSecured = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, PDF_IS_SECURED_KEY)) jsonDataEdition.get(PDF_IS_SECURED_KEY).asBoolean else null
            val pdfUserIsAllowed = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, PDF_USER_IS_ALLOWED_KEY)) jsonDataEdition.get(PDF_USER_IS_ALLOWED_KEY).asBoolean else null
            val fileUrl = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, PDF_FILE_URL_KEY)) jsonDataEdition.get(PDF_FILE_URL_KEY).asString else null

            // A missing or null file key, URL, size or flag leaves the edition without a PDF
            // format, but the edition itself is kept.
            if (pdfFileKey == null || fileUrl == null || pdfFileSize == null || pdfIsSecured == null || pdfUserIsAllowed == null) null else FormatPdf(
                pdfIsSecured,
                pdfUserIsAllowed,
                pdfFileKey,
                0,
                pdfFileSize,
                null,
                fileUrl
            )
        } else null

        // FormatEvdarix follows the same rule as the PDF format, keyed on hasliseuse. All four of
        // its fields must be present, otherwise evdarix is null but the edition is kept.
        val evdarix = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, DATED_EDITION_MILIBIRIS_KEY)
            && jsonDataEdition.get(DATED_EDITION_MILIBIRIS_KEY).isJsonPrimitive
            && jsonDataEdition.get(DATED_EDITION_MILIBIRIS_KEY).asBoolean
        ) {
            val mobileUrl = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, EVDARIX_URL_KEY)) jsonDataEdition.get(EVDARIX_URL_KEY).asString else null
            val webUrl = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, EVDARIX_WEB_URL_KEY)) jsonDataEdition.get(EVDARIX_WEB_URL_KEY).asString else null
            val miliisSecured = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, EVDARIX_IS_SECURED_KEY)) jsonDataEdition.get(EVDARIX_IS_SECURED_KEY).asBoolean else null
            val miliIsAllowed = if (ParserUtils.checkPresenceAndNotNullValue(jsonDataEdition, EVDARIX_USER_IS_ALLOWED_KEY)) jsonDataEdition.get(EVDARIX_USER_IS_ALLOWED_KEY).asBoolean else null

            if (mobileUrl == null || webUrl == null || miliisSecured == null || miliIsAllowed == null) null else FormatEvdarix(
                isSecured = miliisSecured,
                isAllowed = miliIsAllowed,
                mobileUrl = mobileUrl,
                webUrl = webUrl
            )
        } else {
            null
        }
        // The date is the last required value: a product with a code and label but no date is
        // still rejected.
        return if (date == null) null else DatedEdition(date, null, version, imageHigh, universe, edition, pdf, evdarix, message)
    }

    companion object {
        private const val HIGHLIGHT_EDITION_KEY = "highlight"
        private const val FAVORITE_EDITION_CODE_KEY = "highlightlinkededitioncode"
        private const val UNIVERSE_KEY = "universes"
        /**
         * The code and label key names are the same at the universe level and the product level.
         */
        private const val UNIVERSE_CODE_KEY = "code"
        private const val UNIVERSE_LABEL_KEY = "label"
        private const val EDITION_CODE_KEY = "code"
        private const val EDITION_LABEL_KEY = "label"
        private const val EDITION_DATED_EDITIONS_KEY = "datedproducts"
        private const val DATED_EDITION_MSG_KEY = "message"
        private const val DATED_EDITION_IMAGE_KEY = "imagehigh"
        private const val DATED_EDITION_VERSION_KEY = "version"
        private const val DATED_EDITION_DATE_KEY = "date"
        private const val DATED_EDITION_DATE_VALUE_KEY = "value"
        private const val DATED_EDITION_PDF_KEY = "hasfile"
        private const val DATED_EDITION_MILIBIRIS_KEY = "hasliseuse"
        private const val PDF_KEY_KEY = "filekey"
        private const val PDF_FILE_SIZE_KEY = "size"
        private const val PDF_IS_SECURED_KEY = "fileissecured"
        private const val PDF_USER_IS_ALLOWED_KEY = "fileisallowed"
        private const val PDF_FILE_URL_KEY = "fileweb"
        private const val EVDARIX_URL_KEY = "liseusemobile"
        private const val EVDARIX_WEB_URL_KEY = "liseuseweb"
        private const val EVDARIX_IS_SECURED_KEY = "liseuseissecured"
        private const val EVDARIX_USER_IS_ALLOWED_KEY = "liseuseisallowed"
    }
}
