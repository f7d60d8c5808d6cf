/*
 * Describes a video playlist block with its video items, their layout model, a count, a CMS URL
 * and optional more and picto links; Block gets the title and a null skin key.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.Link

class VideoPlaylistBlock(title: String?, val cmsUrl: String?, val count: Int, val model: BlockModel, val items: List<VideoContentLight>, val moreLink: Link?, val pictoLinks: List<Link>?) : Block(title, null) {

    companion object {
        private const val serialVersionUID = -6464178628054478317L
    }
}
