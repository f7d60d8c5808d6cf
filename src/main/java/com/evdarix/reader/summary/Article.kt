package com.evdarix.reader.summary

import com.evdarix.reader.data.model.SummaryArticle

/**
 * An article of the summary. A missing first page is -1; a missing last page is the first page.
 */
class Article private constructor(val summary: Summary, val model: SummaryArticle) {
    val mid: String get() = model.mid.orEmpty()
    val title: String? get() = model.title
    val rubric: String? get() = model.rubric
    val firstPageNumber: Int get() = model.firstPage ?: -1
    val lastPageNumber: Int get() = model.lastPage ?: firstPageNumber

    fun isAdvertisement(): Boolean = model.advertisement == true

    companion object {
        fun fromSummary(summary: Summary, model: SummaryArticle) = Article(summary, model)
    }
}
