package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable

/** A format of a dated edition: whether reading it needs a resource (subscription) and whether the user has access. */
open class FormatBase(val isRequiresResourceToBeViewed: Boolean, val isUserGrantedAccess: Boolean) : Serializable
