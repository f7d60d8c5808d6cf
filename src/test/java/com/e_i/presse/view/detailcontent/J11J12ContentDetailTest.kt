package com.e_i.presse.view.detailcontent

import com.e_i.presse.R
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J11/J12: a link to an article opens the pager's holder, which loads the content (grdc/detail), picks the article
 * page, and the page is built from the backend's templates (grdc/layouts) into the WebView.
 */
@RunWith(RobolectricTestRunner::class)
class J11J12ContentDetailTest {

    @Test
    fun j11_j12_linkedArticleIsLoadedIntoItsPage() {
        val activity = launchHome().get()
        activity.userHasClickedOnLink("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "")
        assertTrue(waitFor {
            val shown = activity.supportFragmentManager.findFragmentById(R.id.main_container) as? PaginatedContentDetailFragment
            val page = shown?.view?.findViewById<CustomWebView?>(R.id.webview)
            page != null && shadowOf(page).lastLoadDataWithBaseURL?.data?.contains("Le tramway E prolongé") == true
        })
    }
}
