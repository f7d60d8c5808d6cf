package com.e_i.presse.webservice.readlater

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Handles Read Later parser utils
 */

internal object ReadLaterParserUtils {
    private const val READ_LATER_DELETED_VALUE = "DEL"
    private const val READ_LATER_ADDED_VALUE = "ADD"
    
    /**
     * Registers the adapter that also serializes, so synchronization bodies use "key", "date" and
     * "action" field names.
     */
    private val SYNCHRONIZE_GSON: Gson =
        GsonBuilder().registerTypeAdapter(
            ReadLaterContent::class.java,
            ReadLaterSynchronizationDeserializer()
        )
            .create()
    
    private val LIST_GSON =
        Gson()
    
    /**
     * Gets Read Later state from string
     *
     * @param contentTypeString Read Later state string
     */
    fun getContentType(contentTypeString: String?): ReadLaterState? {
        // Null, empty or any value other than "DEL" or "ADD" gives null; matching is
        // case-sensitive.
        var readLaterState: ReadLaterState? = null
        if (contentTypeString != null && contentTypeString.isNotEmpty()) {
            if (contentTypeString == READ_LATER_DELETED_VALUE) readLaterState =
                ReadLaterState.DELETED else if (contentTypeString ==
                READ_LATER_ADDED_VALUE
            ) readLaterState = ReadLaterState.ADDED
        }
        
        return readLaterState
    }
    
    /**
     * Gets request string for the key list
     *
     * @param keys Keys
     */
    
    fun getListString(keys: List<String>?): String? {
        // Null only when keys is null.
        var returnString: String? = null
        if (keys != null) {
            returnString = LIST_GSON.toJson(keys)
        }
        return returnString
    }
    
    /**
     * Gets string from Read Later state
     *
     * @param contentType Read Later state
     */
    fun getStringFromContentType(contentType: ReadLaterState): String {
        // Exhaustive over ReadLaterState, so a new state will not compile until it gets a wire
        // value here.
        return when (contentType) {
            ReadLaterState.DELETED -> READ_LATER_DELETED_VALUE
            ReadLaterState.ADDED -> READ_LATER_ADDED_VALUE
        }
    }
    
    /**
     * Gets Synchronisation request body
     *
     * @param postReadLaterContents Read Later items to be updated
     */
    
    fun getSynchronizeString(postReadLaterContents: List<ReadLaterContent>?): String? {
        // Null only when the list is null; each element becomes {"key", "date", "action"} through
        // the registered adapter.
        var returnString: String? = null
        if (postReadLaterContents != null) {
            returnString = SYNCHRONIZE_GSON.toJson(postReadLaterContents)
        }
        return returnString
    }
}
