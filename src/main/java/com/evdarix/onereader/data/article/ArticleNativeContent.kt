/*
 * Blocks of native article content: typed text, sized images with an optional caption, sections
 * that nest further blocks, and a reference to the issue an article comes from. The base class is
 * sealed, so a when over these blocks can be exhaustive.
 */
package com.evdarix.onereader.data.article

sealed class ArticleNativeContent

data class TextContent(val type: ArticleNativeContentType, val content: String) : ArticleNativeContent()

data class ImageContent(val url: String, val width: Int, val height: Int, val caption: String? = null) :
    ArticleNativeContent()

data class SectionContent(val items: List<ArticleNativeContent>) : ArticleNativeContent()

data class ParentIssueContent(
    val coverUrl: String?,
    val releaseDate: String?,
    val number: String?,
    val page: Int?,
    val title: String?
) : ArticleNativeContent()

enum class ArticleNativeContentType {
    HEADING, INTERTITLE, PARAGRAPH, QUESTION, ANSWER, DROP_CAP, SECTION, NOTE, QUOTE, QUOTE_AUTHOR, SUB_THEME
}
