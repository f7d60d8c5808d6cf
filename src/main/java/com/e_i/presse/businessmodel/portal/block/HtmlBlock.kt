/*
 * Block carrying an HTML string and an optional height.
 */
package com.e_i.presse.businessmodel.portal.block

class HtmlBlock(title: String?, skinKey: String?, val html: String, val height: Int?) : Block(
    title, skinKey
) {
    companion object {
        private const val serialVersionUID = -7546222075200515693L
    }
}
