package com.e_i.presse.businessmodel

import java.io.Serializable

/** A sub-town (ward) of an election town, with the notification targets it subscribes to. */
class ElectionSubTown(val key: String, val name: String, val targets: List<String?>) : Serializable
