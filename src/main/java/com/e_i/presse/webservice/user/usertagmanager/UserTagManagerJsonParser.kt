/*
 * Supplies JsonParserBase with a Gson that has UserDatalayerDeserializer registered, so any
 * UserDatalayer inside a UserTagManagerResponse is built by that deserializer, and names
 * UserTagManagerResponse as the type to parse.
 */
package com.e_i.presse.webservice.user.usertagmanager

import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class UserTagManagerJsonParser: JsonParserBase<UserTagManagerResponse>() {



    override fun createGson(): Gson {

        return GsonBuilder()
            .registerTypeAdapter(UserDatalayer::class.java, UserDatalayerDeserializer())
            .create()
    }

    override fun getWSResponseClass(): Class<UserTagManagerResponse> {
        return UserTagManagerResponse::class.java
    }
}
