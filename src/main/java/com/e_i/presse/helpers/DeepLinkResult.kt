package com.e_i.presse.helpers

/**
 * The result of a link analysis: its type, what it leads to (an url, a ContentLight, an Entity, a
 * MenuListContent... depending on the type) and the utm_/at_ tracking properties of the link.
 */
class DeepLinkResult<T>(
    val type: DeepLinkType,
    val content: T?,
    val trackingProperties: HashMap<String, String>?
) {
    override fun toString(): String = "DeepLinkResult($type, $content)"
}
