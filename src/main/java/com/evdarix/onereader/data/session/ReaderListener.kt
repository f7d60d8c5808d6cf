/*
 * Callbacks from the reader to its host app for links, article changes and openings, text-to-play,
 * display settings, bookmarks, sharing and tutorials.
 */
package com.evdarix.onereader.data.session

import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener

/**
 * Events of the reader for its host app; every method does nothing unless overridden.
 */
interface ReaderListener {
    fun externalLinkClicked(link: String) {}
    fun onArticleChange(article: IArticle) {}
    fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {}
    fun onOpenIssue(model: ArticleParentIssueModel) {}
    fun articleReaderSettingUpdated(displayMode: DisplayMode, textSize: Int, lineSpacing: Int) {}
    fun onArticlesOpened(article: IArticle) {}
    /**
     * The host reports the bookmark outcome through the given listener: a Boolean result on
     * success or a ReaderError on failure.
     */
    fun onArticleBookMarkClicked(article: IArticle, fromArticle: Boolean, listener: BaseListener<Boolean>) {}
    fun onShareClicked(article: IArticle) {}
    fun onTutorialOpened() {}
}
