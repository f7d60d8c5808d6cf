package com.e_i.presse.view.multimedia

import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.ContentListNavigation
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.contentlist.portal.PortalFragmentBase
import com.e_i.presse.view.menu.viewitem.FormatType

/**
 * The list of one highlighted format (videos, galleries, podcasts...) or of a video playlist: the contents of the
 * navigation's type under its keyword. A tapped video opens the video pager on the list's videos, when the host
 * has one; any other content opens as the base opens it.
 */
class MultimediaFragment : MultimediaFragmentBase(), MultimediaAdapter.Listener {

    /** What the list shows: set before the fragment is shown. */
    var navigation: ContentListNavigation? = null

    override fun getMenu(): ContentListNavigation = navigation!!

    override fun buildAdapter(): PagedListWithLoaderAdapterBase<ItemBase> = MultimediaAdapter(this, when (navigation?.keyword) {
        ApplicationData.getFormatImageKeywordRelativeUrl() -> FormatType.GALLERY
        ApplicationData.getFormatPodcastKeywordRelativeUrl() -> FormatType.PODCAST
        ApplicationData.getFormatDesinfoxKeywordRelativeUrl() -> FormatType.DESINFOX
        ApplicationData.getFormatLongFormatKeywordRelativeUrl() -> FormatType.LONG_FORMAT
        else -> FormatType.VIDEO
    })

    override fun userHasClickedOnContent(contentPosition: Int) {
        val items = viewModel?.pagedList?.value ?: return
        val tapped = (items.getOrNull(contentPosition) as? ContentItem)?.content ?: return
        tagContentOpening(contentPosition, tapped.type)
        val host = listener as? PortalFragmentBase.Listener
        if (tapped.type != ContentType.VIDEO || host == null) return super.userHasClickedOnContent(contentPosition)
        val videos = items.mapNotNull { (it as? ContentItem)?.content }.filter { it.type == ContentType.VIDEO }
        host.userHasClickedOnVideoContent(videos.map { video(it) }, videos.indexOf(tapped))
    }

    private fun video(content: ContentLight) = VideoContentLight(content.url, navigation?.keyword, content.title,
        VideoContentLight.Picture(content.image?.url ?: "", content.image?.url ?: "", content.image?.caption),
        content.publicationDate ?: content.date, "", content.isRestrictedContent)
}
