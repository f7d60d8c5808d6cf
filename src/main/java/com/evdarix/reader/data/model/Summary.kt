package com.evdarix.reader.data.model

/**
 * summary/summary.json: the articles of each page.
 */
class Summary(val pages: List<SummaryPage> = emptyList())

class SummaryPage(val page: Int = 0, val articles: List<SummaryArticle> = emptyList())

/**
 * One article; image and html are paths relative to the summary folder.
 */
class SummaryArticle(
    val mid: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val surtitle: String? = null,
    val rubric: String? = null,
    val author: String? = null,
    val firstPage: Int? = null,
    val lastPage: Int? = null,
    val advertisement: Boolean? = null,
    val readingTime: Int? = null,
    val image: String? = null,
    val imageWidth: Int? = null,
    val imageHeight: Int? = null,
    val imageCaption: String? = null,
    val paragraphs: List<String>? = null,
    val html: String? = null
)
