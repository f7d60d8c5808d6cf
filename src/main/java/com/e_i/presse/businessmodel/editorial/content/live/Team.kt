package com.e_i.presse.businessmodel.editorial.content.live

import java.io.Serializable

/** A team of a match live: its name, score and logo. */
class Team(val name: String, val score: String?, val imageUrl: String?) : Serializable
