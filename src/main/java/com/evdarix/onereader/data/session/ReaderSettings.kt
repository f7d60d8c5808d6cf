/*
 * Options that shape the reader: which features are on, orientation, automatic display mode, the
 * subtitle date format and optional logos for each display mode.
 */
package com.evdarix.onereader.data.session

import androidx.annotation.DrawableRes
import java.text.DateFormat

data class ReaderSettings(
    val isSummaryEnabled: Boolean = true,
    val isLandscapeOnly: Boolean = false,
    val bookmarkEnabled: Boolean = true,
    val shareEnabled: Boolean = true,
    val shouldEnableAutoDisplayMode: Boolean = true,
    val subtitleDateFormatter: DateFormat = DateFormat.getDateInstance(DateFormat.LONG),
    @DrawableRes val autoLogoRes: Int? = null,
    @DrawableRes val lightLogoRes: Int? = null,
    @DrawableRes val darkLogoRes: Int? = null
)
