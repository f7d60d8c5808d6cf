/*
 * A rich-content HTML component that also records its source, possibly null.
 */
package com.e_i.presse.businessmodel.editorial.content.richcontent

class NativeHtmlComponent(html: String, numberOfSigns: Int, val source: String?) : BaseComponent(html, numberOfSigns)
