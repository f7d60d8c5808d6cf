package com.e_i.presse.businessmodel.entity

import java.io.Serializable

/** An entity (person, place, organisation) whose contents are listed; hasHeaderData tells whether it has a header. */
class Entity(val url: String, val uuid: String?, val label: String?, val hasHeaderData: Boolean) : Serializable
