/*
 * Fetches the favourite edition groups from gjnu/favorites, and each call gets a new
 * FavoriteEditionListParser.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.webservice.JsonWebserviceBase

class FavoriteEditionListWebservice : JsonWebserviceBase<LinkedHashMap<String, MutableList<Edition>>,
        FavoriteEditionListResponse, FavoriteEditionListParser>("gjnu/favorites") {

    override fun getParser() = FavoriteEditionListParser()
}
