package com.e_i.presse.businessmodel.editorial.content

import java.io.Serializable

/** An additional link of an entity's header (label and URL). */
class EntityLink(val label: String?, val url: String?) : Serializable
