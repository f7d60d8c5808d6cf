package com.e_i.presse.helpers.suggestion

/**
 * How the user reached a content: from a list, from "my news", from a suggestion or a link.
 */
enum class UserPath {
    LIST,
    MY_NEWS,
    SUGGESTION,
    LINK
}
