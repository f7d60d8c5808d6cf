package com.e_i.presse.businessmodel

import java.io.Serializable

/** A rating campaign and whether the rating was already proposed to the user. */
class RateCampaign(val campaignId: String, var isRateProposed: Boolean) : Serializable
