/*
 * Turns one town entry from a subscription-search reply into an ElectionTown with its list of
 * ElectionSubTown children. The town's name and postal code come from the root. Each element of
 * the "subscriptions" array becomes a sub-town if it carries both a key and a name. Its "target"
 * array is converted through the Gson context. Entries that lack either field are skipped, so the
 * returned list can be shorter than the array or empty.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionSubTown
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.ArrayList

class ElectionTownSearchDeserializer : JsonDeserializer<ElectionTown> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ElectionTown? {

        // The context is required because target lists are deserialized through it, so a null
        // context yields null even for valid JSON.
        if (null == context || null == json || json.isJsonNull || !json.isJsonObject) return null

        val jsonObject = json.asJsonObject

        with(ParserUtils) {

            val name = if (jsonObject.checkPresenceAndNotNullValue(NAME_KEY)) {
                jsonObject.get(NAME_KEY).asString
            } else {
                null
            }

            val postalCode = if (jsonObject.checkPresenceAndNotNullValue(POSTAL_CODE_KEY)) {
                jsonObject.get(POSTAL_CODE_KEY).asString
            } else {
                null
            }

            // Starts empty so a town with no or null "subscriptions" still produces an
            // ElectionTown with zero sub-towns.
            val electionSubTowns = ArrayList<ElectionSubTown>()

            if (jsonObject.checkPresenceAndNotNullValue(SUBSCRIPTIONS_KEY)) {

                val subscriptionArray = jsonObject.get(SUBSCRIPTIONS_KEY).asJsonArray

                if (subscriptionArray != null && !subscriptionArray.isJsonNull && subscriptionArray.isJsonArray) {

                    for (subscriptionElement in subscriptionArray) {

                        // getAsJsonObject throws if an array element is not an object, for example
                        // a bare string, so one such element aborts the whole town.
                        val subscriptionObject = subscriptionElement.asJsonObject

                        if (subscriptionObject != null && !subscriptionObject.isJsonNull && subscriptionObject.isJsonObject) {

                            val key = if (subscriptionObject.checkPresenceAndNotNullValue(KEY_KEY)) {
                                subscriptionObject.get(KEY_KEY).asString
                            } else {
                                null
                            }

                            val subTownName = if (subscriptionObject.checkPresenceAndNotNullValue(NAME_KEY)) {
                                subscriptionObject.get(NAME_KEY).asString
                            } else {
                                null
                            }

                            // Defaults to an empty list so a subscription without "target" still
                            // produces a sub-town.
                            var targets: List<String?> = ArrayList<String?>()

                            if (subscriptionObject.checkPresenceAndNotNullValue(TARGET_KEY)) {

                                val targetArray = subscriptionObject.get(TARGET_KEY)

                                // The element type is String, so each target is converted by
                                // Gson's String handling via the shared ParserUtils list helper.
                                targets = ParserUtils.deserializeList(context, targetArray, String::class.java)
                            }

                            // Example: [{"key":"a","name":"N"},{"name":"M"}] adds only the first
                            // sub-town; the second is dropped silently for lacking "key".
                            if (null != key && null != subTownName)
                                electionSubTowns.add(ElectionSubTown(key, subTownName, targets))
                        }
                    }
                }
            }

            // Only the name is mandatory; postalCode may be null and sub-towns may be empty.
            return if (null == name)
                null
            else ElectionTown(
                name,
                postalCode,
                electionSubTowns
            )
        }
    }

    companion object {

        private const val NAME_KEY = "name"
        private const val POSTAL_CODE_KEY = "postalCode"

        private const val SUBSCRIPTIONS_KEY = "subscriptions"
        private const val KEY_KEY = "key"
        private const val TARGET_KEY = "target"
    }
}
