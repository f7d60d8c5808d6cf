package com.e_i.presse.businessmodel

import com.e_i.presse.extensions._isInRange
import java.util.Date

/**
 * The election is considered active if the [key] is not empty and the settings are to be displayed.
 */
class ElectionConfiguration(
    val regex: String,
    val key: String,
    val name: String,
    val settingsTitle: String,
    private val settingsStartDate: Date?,
    private val settingsEndDate: Date?,
    val popupCampaignKey: String,
    val popupTitle: String,
    private val popupStartDate: Date?,
    private val popupEndDate: Date?,
    val subTownDescription: String?,
) {

    val isElectionActive: Boolean
        get() {
            // An empty key keeps the election inactive even inside the settings date window.
            return key.isNotEmpty() && shouldSettingsBeDisplayed()
        }

    /**
     * Both checks read the clock on every call, so results can change over the object's life.
     */
    fun shouldPopupBeDisplayed(): Boolean {
        return Date()._isInRange(popupStartDate, popupEndDate)
    }

    fun shouldSettingsBeDisplayed(): Boolean {
        return Date()._isInRange(settingsStartDate, settingsEndDate)
    }
}
