/*
 * Immutable serializable record of one newsletter and its subscription flag.
 */
package com.e_i.presse.businessmodel.newsletter

import java.io.Serializable

class Newsletter(val key: String, val title: String?, val description: String?, val frequency: String?, val imageUrl: String?, val isSubscribed: Boolean) :
    Serializable
