package model.content

/**
 * One block of a native article page.
 */
abstract class ArticleNativeModel

enum class ArticleHeaderStyle {
    NO_IMAGE_HEADER, HALF_HEIGHT_HEADER, FULL_HEIGHT_HEADER, HALF_WIDTH_HEADER, CAPTION,
    ANSWER, DROP_CAP, HEADING, INTER_TITLE, NOTE, PARAGRAPH, QUESTION, QUOTE, QUOTE_AUTHOR, SUB_THEME
}
