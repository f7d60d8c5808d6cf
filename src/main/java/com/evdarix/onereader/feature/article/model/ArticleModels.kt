/*
 * View models for native article pages: header, text, image, section, spacing, parent issue and
 * next-article items, plus page items that hold a native list, a web URL, a loading state or an
 * advertisement image. TextToPlayModel pairs an article with a text for text-to-play and is not a
 * page item.
 */
package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import model.content.ArticleHeaderStyle
import model.content.ArticleNativeModel
import model.page.ArticlePageItem

/**
 * The header style is the only var, so it can be changed after the model is created.
 */
data class ArticleNativeHeaderModel(
    var type: ArticleHeaderStyle,
    val rubric: String?,
    val title: String?,
    val subtitle: String?,
    val surTitle: String?,
    val author: String?,
    val readingTime: Int?,
    val image: ImageContent?
) : ArticleNativeModel()

data class ArticleNativeTextModel(val text: String?, val style: ArticleHeaderStyle) : ArticleNativeModel()

data class ArticleNativeImageModel(val image: ImageContent) : ArticleNativeModel()

data class ArticleNativeSectionModel(val items: List<ArticleNativeModel>) : ArticleNativeModel()

/**
 * This is a plain class, so every instance is a distinct item.
 */
class ArticleNativeSpaceModel : ArticleNativeModel()

data class ArticleParentIssueModel(
    val coverUrl: String?,
    val releaseDate: String?,
    val number: String?,
    val page: Int?,
    val title: String?
) : ArticleNativeModel()

data class NextArticleModel(
    val image: ImageContent?,
    val readingTime: Int?,
    val title: String?,
    val isAdvertisement: Boolean
) : ArticleNativeModel()

data class TextToPlayModel(val article: IArticle, val text: String)

/** Article page items compare by identity, so a rebuilt page always replaces the shown one. */
class ArticlesPageNativeModel(val items: List<ArticleNativeModel>) : ArticlePageItem()

/**
 * These are plain classes too, so their equality is identity.
 */
class ArticlesPageWebModel(val url: String) : ArticlePageItem()

class ArticlesPageLoadingModel : ArticlePageItem()

class ArticlesPageAdvertisementModel(val localPath: String, val width: Int, val height: Int) : ArticlePageItem()
