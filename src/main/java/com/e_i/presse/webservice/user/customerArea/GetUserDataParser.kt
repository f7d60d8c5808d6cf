/*
 * Supplies the response class and a Gson instance that decodes GetUserDataResponse, routing each
 * UserDataDto through UserDataDtoDeserializer instead of Gson's default reflection.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GetUserDataParser : JsonParserBase<GetUserDataResponse>()
{
    override fun getWSResponseClass(): Class<GetUserDataResponse>
    {
        return GetUserDataResponse::class.java
    }

    override fun createGson(): Gson
    {
        return GsonBuilder()
            .registerTypeAdapter(UserDataDto::class.java, UserDataDtoDeserializer())
            .create()
    }
}
