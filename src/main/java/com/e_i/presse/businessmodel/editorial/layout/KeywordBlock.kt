package com.e_i.presse.businessmodel.editorial.layout

import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import java.io.Serializable

/** A keyword block with the contents it holds and its links. */
class KeywordBlock(val blockLayout: KeywordBlockLayout, val contents: MutableList<ContentLight>, val links: List<ListLink>) : Serializable
