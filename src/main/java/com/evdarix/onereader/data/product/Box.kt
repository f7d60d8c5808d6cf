/*
 * Describes the tappable zones of a page: the base class holds position, size and kind, and each
 * subclass adds what its kind needs, such as an article, a URI, a URL, mail fields, a target page
 * or slideshow images. For example, x 0.5 with width 0.25 covers the third quarter of the page
 * width.
 */
package com.evdarix.onereader.data.product

import android.net.Uri
import com.evdarix.onereader.data.article.IArticle

/**
 * An active zone of a page; position and size are fractions of the page size.
 */
open class Box(val x: Float, val y: Float, val width: Float, val height: Float, var type: BoxType)

/**
 * The constructors do not tie the kind to the subclass, and the kind can be changed later because
 * the field is a var.
 */
enum class BoxType { ARTICLE, INTERNAL_LINK, MAIL_LINK, LINK, VIDEO, AUDIO, HTML, SLIDESHOW, OTHER }

/**
 * Only this subclass has a default kind, OTHER.
 */
class OtherBox(x: Float, y: Float, width: Float, height: Float, type: BoxType = BoxType.OTHER) :
    Box(x, y, width, height, type)

class ArticleBox(x: Float, y: Float, width: Float, height: Float, type: BoxType, val article: IArticle) :
    Box(x, y, width, height, type)

class AudioBox(x: Float, y: Float, width: Float, height: Float, type: BoxType, val uri: Uri) :
    Box(x, y, width, height, type)

class ExternalLinkBox(x: Float, y: Float, width: Float, height: Float, type: BoxType, val url: String) :
    Box(x, y, width, height, type)

class HTMLBox(x: Float, y: Float, width: Float, height: Float, type: BoxType, val uri: String, val title: String) :
    Box(x, y, width, height, type)

class InternalLinkBox(x: Float, y: Float, width: Float, height: Float, type: BoxType, val pageNumber: Int) :
    Box(x, y, width, height, type)

class InternalVideoBox(x: Float, y: Float, width: Float, height: Float, type: BoxType, val uri: Uri) :
    Box(x, y, width, height, type)

/**
 * Each recipient array, the subject and the body may be null.
 */
class MailLinkBox(
    x: Float, y: Float, width: Float, height: Float, type: BoxType,
    val tos: Array<String>?,
    val ccs: Array<String>?,
    val bccs: Array<String>?,
    val subject: String?,
    val body: String?
) : Box(x, y, width, height, type)

class SlideShowBox(
    x: Float, y: Float, width: Float, height: Float, type: BoxType,
    val images: List<SlideShowImage>,
    val title: String?,
    val description: String?
) : Box(x, y, width, height, type)

data class SlideShowImage(val caption: String?, val width: Float?, val height: Float?, val path: String)
