package com.e_i.presse.businessmodel.editorial.content.blocautoredac

import com.e_i.presse.businessmodel.editorial.Image
import java.io.Serializable

/** An editorial promotion block placed in a list at index: its texts, image, theme ("C" = coloured) and links. */
class BlocAutoRedacContent(
        val title: String?,
        val description: String?,
        val image: Image?,
        val label: String?,
        val theme: String?,
        val ctas: List<BlocAutoRedacCta>,
        val index: Int
) : Serializable
