package com.e_i.presse.helpers.dfpads

/**
 * The block lists whose ads are targeted as main-list positions.
 */
enum class ListByBlockType(val targetingValue: String) {
    MAIN_LIST("main_list"),
    MY_NEWS("my_news")
}
