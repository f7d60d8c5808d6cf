/*
 * A rich-content video component carrying its optional provider and source.
 */
package com.e_i.presse.businessmodel.editorial.content.richcontent

class NativeVideoComponent(html: String, numberOfSigns: Int, val provider: String?, val source: String?) : BaseComponent(html, numberOfSigns)
