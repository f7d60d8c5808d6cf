package com.e_i.presse.repository.content.`object`

/**
 * An item of a paged list: a content, an ad, a header, a module...
 */
open class ItemBase
