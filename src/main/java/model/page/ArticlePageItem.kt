package model.page

import com.evdarix.onereader.data.DisplayMode

/**
 * One page of the article pager, with the reading settings it was built with.
 */
abstract class ArticlePageItem {
    var textSizeMultiplier: Double? = null
    var lineSpacingMultiplier: Double? = null
    var displayMode: DisplayMode = DisplayMode.AUTO
}
