package com.evdarix.onereader.data.product

enum class PageDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

/**
 * A page of the product; ratio is width over height.
 */
data class Page(val id: Int, val ratio: Float, val width: Int, val height: Int)

data class Product(
    val title: String,
    val subtitle: String?,
    val direction: PageDirection,
    val logoImage: String?,
    val pages: List<Page>,
    val hasElements: Boolean
)
