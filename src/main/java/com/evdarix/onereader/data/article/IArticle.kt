/*
 * Common view of an article in either form: ArticleNative carries structured content blocks and
 * text fields, while ArticleWeb carries a page URL and an optional text-to-play file URL. Both
 * take every value through the constructor.
 */
package com.evdarix.onereader.data.article

/**
 * An article of an issue, shown natively or as a web page.
 */
interface IArticle {
    val id: String
    val title: String?
    val images: Map<ArticleImageType, ArticleImage>
    val readingTime: Int?
    val isAdvertisement: Boolean
    /**
     * The only mutable member, and nullable, so an article's bookmark state can be changed in
     * place.
     */
    var isBookmarked: Boolean?
    val firstPage: Int
    val lastPage: Int
    val issue: Issue?
}

data class Issue(val title: String?)

data class ArticleImage(val content: ImageContent?, val localPath: String?)

/**
 * Each image type carries a width and a height; the one type declared has both at 0.
 */
enum class ArticleImageType(val width: Int, val height: Int) {
    DEFAULT(0, 0)
}

/**
 * States of text-to-play playback that ReaderListener reports.
 */
enum class TextToPlayState { LOADING, STARTED, COMPLETED, STOPPED }

class ArticleNative(
    override val id: String,
    override val title: String?,
    override val images: Map<ArticleImageType, ArticleImage>,
    override val readingTime: Int?,
    override val isAdvertisement: Boolean,
    override var isBookmarked: Boolean?,
    override val firstPage: Int,
    override val lastPage: Int,
    override val issue: Issue?,
    val contents: List<ArticleNativeContent>?,
    val rubric: String?,
    val subtitle: String?,
    val surTitle: String?,
    val author: String?,
    val template: Int? = null,
    val wordCount: Int? = null
) : IArticle

class ArticleWeb(
    override val id: String,
    override val title: String?,
    override val images: Map<ArticleImageType, ArticleImage>,
    override val readingTime: Int?,
    override val isAdvertisement: Boolean,
    override var isBookmarked: Boolean?,
    override val firstPage: Int,
    override val lastPage: Int,
    override val issue: Issue?,
    val url: String,
    val textToPlayFileUrl: String?
) : IArticle
