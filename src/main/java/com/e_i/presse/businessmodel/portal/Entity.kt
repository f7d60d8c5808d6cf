package com.e_i.presse.businessmodel.portal

import java.io.Serializable

/** An entity shown in a portal's entities block. */
class Entity(val title: String, val initials: String, val subTitle: String?, val imageUrl: String?, val cmsUrl: String) : Serializable
