/*
 * Binds the relative path "gmob/usertagmanager" to UserDatalayer results and
 * UserTagManagerResponse responses; getParser creates a new UserTagManagerJsonParser on each call.
 */
package com.e_i.presse.webservice.user.usertagmanager

import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.webservice.JsonWebserviceBase

class UserTagManagerWebservice: JsonWebserviceBase<UserDatalayer, UserTagManagerResponse, UserTagManagerJsonParser>(URL) {

    companion object {
        private const val URL = "gmob/usertagmanager"
    }

    override fun getParser(): UserTagManagerJsonParser {
        return UserTagManagerJsonParser()
    }
}
