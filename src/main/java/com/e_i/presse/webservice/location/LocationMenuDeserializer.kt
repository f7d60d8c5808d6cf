/*
 * Flattens a JSON array of area groups into two lists, areas and cities, returned together as a
 * CityWithAreaDto. Each group object yields one AreaEntity. Each valid entry of the group's
 * communes array yields a CityEntity that carries that group's area code. Postal codes and
 * keywords are decoded through the Gson context, so keywords use whatever Keyword adapter is
 * registered on that Gson. Input that is not an array, or that yields no area or no city, gives
 * null.
 */
package com.e_i.presse.webservice.location

import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeList
import com.e_i.presse.storage.database.entity.AreaEntity
import com.e_i.presse.storage.database.entity.CityEntity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LocationMenuDeserializer : JsonDeserializer<CityWithAreaDto> {

    /**
     * Both json and context are needed; the context decodes the postal code and keyword lists. A
     * missing argument returns null at once.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CityWithAreaDto? {
        if (json == null || context == null) return null
        json.run {
            if (isJsonArray) {
                val groupedCity = asJsonArray
                val areaList = ArrayList<AreaEntity>()
                val cityList = ArrayList<CityEntity>()
                groupedCity.forEach { groupedElement ->
                    if (!groupedElement.isJsonNull && groupedElement.isJsonObject) {
                        val obj = groupedElement.asJsonObject
                        // The area name and code may each be null. An AreaEntity is still added
                        // for every object group, even when the group has no valid cities.
                        val areaName = if (checkPresenceAndNotNullValue(obj, AREAS_NAME_KEY)) obj[AREAS_NAME_KEY].asString else null
                        val areaCode = if (checkPresenceAndNotNullValue(obj, AREAS_CODE_KEY)) obj[AREAS_CODE_KEY].asString else null
                        areaList.add(AreaEntity(areaCode, areaName))

                        // A communes value that is present but not an array is skipped without
                        // error, which leaves that area with no cities.
                        if (checkPresenceAndNotNullValue(obj, CITY_KEY) && !obj[CITY_KEY].isJsonNull) {
                            if (obj[CITY_KEY].isJsonArray) {
                                val groupedCityArray = obj[CITY_KEY].asJsonArray
                                groupedCityArray.forEach { groupedCityElement ->
                                    if (!groupedCityElement.isJsonNull && groupedCityElement.isJsonObject) {
                                        val cityObj = groupedCityElement.asJsonObject

                                        val cityName = if (checkPresenceAndNotNullValue(cityObj, CITY_NAME_KEY)) cityObj[CITY_NAME_KEY].asString else null

                                        val postalCodeList = if (checkPresenceAndNotNullValue(cityObj, CITY_POSTAL_CODE_KEY)) deserializeList(context, cityObj[CITY_POSTAL_CODE_KEY], String::class.java) else null
                                        // Missing coordinates become 0.0 rather than null.
                                        val cityLatitude = if (checkPresenceAndNotNullValue(cityObj, CITY_LATITUDE_KEY)) cityObj[CITY_LATITUDE_KEY].asDouble else 0.0
                                        val cityLongitude = if (checkPresenceAndNotNullValue(cityObj, CITY_LONGITUDE_KEY)) cityObj[CITY_LONGITUDE_KEY].asDouble else 0.0

                                        // Without keywords, a city gets an empty list, not null.
                                        var cityKeywords = ArrayList<Keyword>()
                                        if (checkPresenceAndNotNullValue(cityObj, CITY_KEYWORDS_KEY)) {
                                            cityKeywords = deserializeList(context, cityObj[CITY_KEYWORDS_KEY], Keyword::class.java)
                                        }
                                        // A city needs a non-empty label and at least one postal
                                        // code, or it is dropped silently. For example,
                                        // {"label":"C","codes":[]} is skipped, while
                                        // {"label":"C","codes":["1"]} under group code "A" becomes
                                        // a city with area code "A".
                                        if (!cityName.isNullOrEmpty() && !postalCodeList.isNullOrEmpty()) {
                                            //Each city is linked to its area by the area code
                                            cityList.add(CityEntity(cityName, postalCodeList, areaCode, cityLatitude, cityLongitude, cityKeywords))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The result is null unless both lists have entries, so groups whose communes are
                // all invalid give null even though areas were found.
                return if (areaList.isNullOrEmpty() || cityList.isNullOrEmpty()) null else CityWithAreaDto(cityList, areaList)
            }
        }
        return null
    }

    companion object {
        /**
         * Area and city labels share the key "label" but are read at different nesting levels.
         */
        private const val AREAS_NAME_KEY = "label"
        private const val AREAS_CODE_KEY = "code"

        private const val CITY_KEY = "communes"
        private const val CITY_NAME_KEY = "label"
        private const val CITY_POSTAL_CODE_KEY = "codes"
        private const val CITY_LATITUDE_KEY = "latitude"
        private const val CITY_LONGITUDE_KEY = "longitude"
        private const val CITY_KEYWORDS_KEY = "keywords"
    }
}
