/*
 * Loads the ad script from the app assets at construction and fills in its placeholders. It wraps
 * the result in a snippet, returned by getJavaScript, that replaces any earlier copy in the page
 * with a fresh script element. Once that script runs, it calls back into the @JavascriptInterface
 * methods. JSON payloads are parsed into maps keyed by slot position or div id and passed to the
 * Listener, and any parse failure goes to onError instead. Callbacks reach only a Listener set
 * through setListener; while none is set, they are dropped.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.content.Context
import android.util.Base64
import android.webkit.JavascriptInterface
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.helpers.dfpads.AdInformation
import com.e_i.presse.helpers.nativeads.gam.GamAdsHelper.Metrics
import com.google.android.gms.ads.AdSize
import com.google.gson.JsonParser
import java.io.IOException
import java.io.InputStream

class GamAdsJavaScriptInterface(context : Context) {

    /**
     * Stays uninitialized if reading the asset fails, in which case getJavaScript throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var javaScript : String

    private var listener : Listener? = null

    fun setListener(listener : Listener?) {
        this.listener = listener
    }

    fun getJavaScript() = javaScript

    init {
        loadJavaScript(context)
    }

    /**
     * Reads js/gamAds.js as UTF-8 and swaps the bridge-name placeholder for TAG and the spacing
     * placeholder for VERTICAL_SPACING before building the snippet. Any failure is only printed
     * and leaves javaScript unset.
     */
    private fun loadJavaScript(context : Context) {
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open("js/gamAds.js")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)

            // The script text is Base64-encoded without line breaks so it fits inside the
            // single-quoted atob literal whatever quotes or newlines the asset holds. Removing the
            // element with id gamAdsJs first keeps repeated injections from stacking duplicate
            // scripts.
            javaScript =
                """
                        (function() {
                            var scriptElement = document.getElementById('gamAdsJs'); 
                            if(scriptElement) scriptElement.remove(); 
                            var script = document.createElement('script');
                            script.innerHTML = window.atob('${
                                Base64.encodeToString(
                                    String(bytes = buffer, charset = Charsets.UTF_8)
                                        .replace(BRIDGE_NAME_KEY, TAG, false)
                                        .replace(VERTICAL_SPACING_KEY, VERTICAL_SPACING.toString(), false).toByteArray(), Base64.NO_WRAP
                                )
                            }');
                            script.setAttribute('id', 'gamAdsJs');
                            script.setAttribute('type', 'text/javascript'); 
                            document.body.appendChild(script);
                        })()
                    """.trimMargin()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun onDfpAdsJsLibReady() {
        listener?.onDfpAdsJsReady()
    }

    /**
     * Expects a JSON array of slot objects and delivers a map even when it is empty, for example
     * when the input is not an array or no entry is complete. A value of the wrong type, such as
     * an object under adUnit, throws, and the whole batch then becomes one onError call.
     */
    @JavascriptInterface
    fun displayAds(jsonStr : String) {
        try {
            val adInformationsMap = HashMap<String, AdInformation>()
            val element = JsonParser.parseString(jsonStr)
            if (element != null && !element.isJsonNull && element.isJsonArray) {
                element.asJsonArray.forEach { jsonElement ->
                    if (jsonElement != null && !jsonElement.isJsonNull && jsonElement.isJsonObject) {
                        val json = jsonElement.asJsonObject
                        val position = if (ParserUtils.checkPresenceAndNotNullValue(json,
                                POSITION_KEY)) json[POSITION_KEY].asString else null
                        val divId = if (ParserUtils.checkPresenceAndNotNullValue(json,
                                DIV_ID_KEY)) json[DIV_ID_KEY].asString else null

                        val sizes = ArrayList<AdSize>()
                        if (ParserUtils.checkPresenceAndNotNullValue(json, SIZES_KEY) && json[SIZES_KEY].isJsonArray) {
                            json[SIZES_KEY].asJsonArray.forEach {
                                // Each size is either the string fluid, mapped to AdSize.FLUID, or
                                // an array whose first two numbers are width and height. Anything
                                // else is skipped, so ["fluid",[300,250],7] yields FLUID and
                                // 300x250.
                                if (it.isJsonPrimitive && it.asString == FLUID_KEY) {
                                    sizes.add(AdSize.FLUID)
                                } else if (it.isJsonArray && it.asJsonArray.size() >= 2) {
                                    sizes.add(AdSize(it.asJsonArray[0].asInt, it.asJsonArray[1].asInt))
                                }
                            }
                        }
                        val adUnit = if (ParserUtils.checkPresenceAndNotNullValue(json,
                                ADUNIT_KEY)) json[ADUNIT_KEY].asString else null

                        val targeting = HashMap<String, String>()
                        if (ParserUtils.checkPresenceAndNotNullValue(json, TARGETING_KEY) && json[TARGETING_KEY].isJsonObject) {
                            // Primitive values are kept as strings, and arrays take the Kotlin
                            // list form, so ["a","b"] is stored as "[a, b]". Nested objects are
                            // skipped.
                            json[TARGETING_KEY].asJsonObject.entrySet().forEach {
                                if (it.value.isJsonPrimitive) {
                                    targeting[it.key] = it.value.asString

                                } else if (it.value.isJsonArray) {
                                    targeting[it.key] = it.value.asJsonArray.map {
                                        arrayElement ->
                                        arrayElement.asString
                                    }.toString()
                                }
                            }
                        }

                        val url = if (ParserUtils.checkPresenceAndNotNullValue(json,
                                URL_KEY)) json[URL_KEY].asString else null

                        // An entry is kept only when all six parts are present and non-empty; one
                        // that lacks url or targeting is dropped without any error.
                        if (!position.isNullOrEmpty() && !divId.isNullOrEmpty() && sizes.isNotEmpty() && !adUnit.isNullOrEmpty() && targeting.isNotEmpty() && !url.isNullOrEmpty()) {
                            // Keyed by position, so a later entry with the same position replaces
                            // the earlier one.
                            adInformationsMap[position] = AdInformation(sizes, adUnit, url, divId, position, targeting)
                        }
                    }
                }
            }

            listener?.onAdInformationsReceived(adInformationsMap)

        } catch (e: Exception) {
            listener?.onError("Function displayAds - Json parse failed : ${e.message}\n${e.stackTraceToString()}")
        }
    }

    /**
     * Maps each slot's div id to its width. Widths are truncated toward zero, so 320.7 becomes
     * 320, and a missing width gives 0. Entries without a div id are skipped, and a repeated id
     * keeps the last width.
     */
    @JavascriptInterface
    fun onAdSlotWidths(jsonStr: String) {
        try {
            val adSlotWidths = HashMap<String, Int>()
            val element = JsonParser.parseString(jsonStr)
            if (element != null && !element.isJsonNull && element.isJsonArray) {
                element.asJsonArray.forEach { jsonElement ->
                    if (jsonElement != null && !jsonElement.isJsonNull && jsonElement.isJsonObject) {
                        val adSlotJson = jsonElement.asJsonObject
                        val divId = if (ParserUtils.checkPresenceAndNotNullValue(
                                adSlotJson,
                                DIV_ID_KEY
                            )
                        ) adSlotJson[DIV_ID_KEY].asString else null
                        val width = if (ParserUtils.checkPresenceAndNotNullValue(
                                adSlotJson,
                                WIDTH_KEY
                            )
                        ) adSlotJson[WIDTH_KEY].asDouble.toInt() else 0
                        if (!divId.isNullOrEmpty()) adSlotWidths[divId] = width
                    }
                }
            }

            listener?.onAdSlotWidth(adSlotWidths)

        } catch (e: Exception) {
            listener?.onError("Function onAdSlotWidths - Json parse failed : ${e.message}\n${e.stackTraceToString()}")
        }
    }


    /**
     * Parses like onAdSlotWidths but collects top, left and width per div id into Metrics, each 0
     * when absent; {"divId":"a","top":10.9} yields Metrics(10, 0, 0).
     */
    @JavascriptInterface
    fun onMetrics(jsonStr: String) {
        try {
            val metrics = HashMap<String, Metrics>()
            val element = JsonParser.parseString(jsonStr)
            if (element != null && !element.isJsonNull && element.isJsonArray) {
                element.asJsonArray.forEach { jsonElement ->
                    if (jsonElement != null && !jsonElement.isJsonNull && jsonElement.isJsonObject) {
                        val metricsJson = jsonElement.asJsonObject
                        val divId = if (ParserUtils.checkPresenceAndNotNullValue(
                                metricsJson,
                                DIV_ID_KEY
                            )
                        ) metricsJson[DIV_ID_KEY].asString else null
                        val top = if (ParserUtils.checkPresenceAndNotNullValue(
                                metricsJson,
                                TOP_KEY
                            )
                        ) metricsJson[TOP_KEY].asDouble.toInt() else 0
                        val left = if (ParserUtils.checkPresenceAndNotNullValue(
                                metricsJson,
                                LEFT_KEY
                            )
                        ) metricsJson[LEFT_KEY].asDouble.toInt() else 0
                        val width = if (ParserUtils.checkPresenceAndNotNullValue(
                                metricsJson,
                                WIDTH_KEY
                            )
                        ) metricsJson[WIDTH_KEY].asDouble.toInt() else 0

                        if (!divId.isNullOrEmpty()) metrics[divId] = Metrics(top, left, width)
                    }
                }
            }

            listener?.onMetrics(metrics)

        } catch (e: Exception) {
            listener?.onError("Function onMetrics - Json parse failed : ${e.message}\n${e.stackTraceToString()}")
        }
    }

    @JavascriptInterface
    fun onSlotReady(selector: String) {
        listener?.onSlotReady(selector)
    }

    /**
     * Page-script errors reach the same listener callback as this class's parse failures, whose
     * messages begin with "Function" and the method name.
     */
    @JavascriptInterface
    fun onError(message: String) {
        listener?.onError(message)
    }

    companion object {
        const val VERTICAL_SPACING = 16
        /**
         * Substituted into the asset script as its bridge name, so the page script addresses this
         * object by this exact string.
         */
        const val TAG = "GTRFInterface"
    
        /**
         * Matches the literal placeholder text ${BRIDGE_NAME} in the asset; the backslash only
         * stops Kotlin from reading it as a template.
         */
        private const val BRIDGE_NAME_KEY = "\${BRIDGE_NAME}"
        private const val VERTICAL_SPACING_KEY = "\${VERTICAL_SPACING}"

        //JSON KEYS
        private const val POSITION_KEY = "position"
        private const val DIV_ID_KEY = "divId"
        private const val SIZES_KEY = "sizes"
        private const val FLUID_KEY = "fluid"
        private const val WIDTH_KEY = "width"
        private const val ADUNIT_KEY = "adUnit"
        private const val TARGETING_KEY = "targeting"
        private const val URL_KEY = "url"
        private const val TOP_KEY = "top"
        private const val LEFT_KEY = "left"
    }
    /**
     * Each callback gets a map built fresh for that call: onAdInformationsReceived is keyed by
     * position, and the width and metrics maps are keyed by div id.
     */
    interface Listener {
        fun onSlotReady(selector : String)
    
        fun onAdInformationsReceived(adInformation: MutableMap<String, AdInformation>)
    
        fun onAdSlotWidth(adSlotWidths: MutableMap<String, Int>)
    
        fun onMetrics(metrics: HashMap<String, Metrics>)
    
        fun onError(message: String)
    
        fun onDfpAdsJsReady()
    }
}
