package com.e_i.presse.businessmodel.editorial.content.richcontent

import com.e_i.presse.businessmodel.editorial.Image

/**
 * Composant HTML contenant des images.
 *
 * @property images Liste d'images utilisées dans le HTML.
 */
class NativeImagesComponent(html: String, numberOfSigns: Int, val images: List<Image>) : BaseComponent(html, numberOfSigns) {
    companion object {
        /**
         * Changing this value makes previously serialized components unreadable.
         */
        const val serialVersionUID = -8011609146619643426L
    }
}
