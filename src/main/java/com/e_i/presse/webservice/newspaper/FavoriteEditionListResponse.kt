package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a LinkedHashMap<String, MutableList<Edition>>. */
class FavoriteEditionListResponse : JsonResponseBase<LinkedHashMap<String, MutableList<Edition>>>()
