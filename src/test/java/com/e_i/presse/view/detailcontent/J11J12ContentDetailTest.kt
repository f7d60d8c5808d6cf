package com.e_i.presse.view.detailcontent

import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.FragmentTestHost
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * J11/J12: the pager's holder loads the content (grdc/detail), picks the article page, and the page
 * is built from the backend's templates (grdc/layouts) into the WebView.
 */
@RunWith(RobolectricTestRunner::class)
class J11J12ContentDetailTest {

    open class Host : FragmentTestHost(), ArticleDetailFragment.Listener {
        override fun userHasClickedOnGallery(content: ContentBase?, images: List<Image>?) {}
        override fun userHasClickedOnComments(contentBase: ContentBase?) {}
        override fun userHasClickedOnConnexion() {}
        override fun userHasClickedOnGoToPortal(portal: String) {}
        override fun userHasClickedOnCmpButton() {}
        override fun userHasClickedOnDisplaySettingsButton() {}
        override fun userHasClickedOnKeyword(keyword: MenuListContent?) {}
        override fun userHasClickedOnLink(link: Link) {}
        override fun userHasClickedOnLink(title: String?, url: String?) {}
        override fun userHasClickedOnReadLaterButton(contentBase: ContentBase?) {}
        override fun userHasClickedOnReadLaterButton(contentLight: ContentLight?) {}
        override fun userHasClickedOnRelatedContent(contentLight: ContentLight?) {}
        override fun userHasClickedOnSubscribeButton(country: String?) {}
        override fun userHasClickedOnSuggestedContent(contentLight: ContentLight?, userPath: UserPath?, contentLights: List<ContentLight>?) {}
    }

    @Test
    fun j11_j12_tappedArticleIsLoadedIntoItsPage() {
        StandInBackend.start().reset()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val article = ContentLight("tram", "/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "Le tramway",
            null, null, null, null, null, Date(), null, 0, false, ContentType.ARTICLE, Keyword("Isère", "/isere", null),
            null, null, false)
        host.show(PaginatedContentDetailFragment().apply { contentList = listOf(article) })

        assertTrue(waitFor {
            val page = host.findViewById<CustomWebView?>(R.id.webview)
            page != null && shadowOf(page).lastLoadDataWithBaseURL?.data?.contains("Le tramway E prolongé") == true
        })
    }
}
