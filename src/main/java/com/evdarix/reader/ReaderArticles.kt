/*
 * Turns each summary Article into an IArticle for the reader. An article with an html file becomes
 * an ArticleWeb pointing at that file inside the summary folder; any other becomes an
 * ArticleNative built from its paragraphs. A null list gives an empty result, and the output keeps
 * the input order.
 */
package com.evdarix.reader

import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.Issue
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.reader.summary.Article

/**
 * Summary articles as reader articles: web articles when they have an HTML file, native ones
 * otherwise. Bookmarks start unset, or off when the settings allow bookmarks.
 */
fun toReaderArticles(articles: List<Article>?, readerSettings: ReaderSettings): List<IArticle> =
    articles.orEmpty().map { article ->
        val model = article.model
        val folder = article.summary.uri.path
        // The image path is joined to the summary folder, and a missing width or height becomes 0.
        // An article with no image gives an empty map.
        val images = model.image?.let {
            val path = "$folder/$it"
            mapOf(ArticleImageType.DEFAULT to ArticleImage(ImageContent(path, model.imageWidth ?: 0, model.imageHeight ?: 0, model.imageCaption), path))
        } ?: emptyMap()
        val bookmarked = if (readerSettings.bookmarkEnabled) false else null
        val issue = Issue(article.title)
        val html = model.html
        if (html != null) {
            ArticleWeb(article.mid, article.title, images, model.readingTime, article.isAdvertisement(), bookmarked,
                article.firstPageNumber, article.lastPageNumber, issue, "file://$folder/$html", "file://$folder/$html")
        } else {
            val paragraphs = model.paragraphs.orEmpty()
            // wordCount splits each paragraph on runs of whitespace and drops the empty pieces: "
            // the  cat " splits to "", "the", "cat", "" and counts 2.
            ArticleNative(article.mid, article.title, images, model.readingTime, article.isAdvertisement(), bookmarked,
                article.firstPageNumber, article.lastPageNumber, issue,
                paragraphs.map { TextContent(ArticleNativeContentType.PARAGRAPH, it) },
                article.rubric, model.subtitle, model.surtitle, model.author,
                wordCount = paragraphs.sumOf { it.split(Regex("\\s+")).count { word -> word.isNotEmpty() } })
        }
    }
