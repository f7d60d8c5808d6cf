package com.e_i.presse.view.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.core.extensions._addDays
import com.e_i.presse.helpers.DeepLinkType
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.storage.database.entity.LaunchDateEntity
import com.e_i.presse.core.view.DialogFragmentBase
import com.e_i.presse.view.ActivityBase
import com.e_i.presse.view.ListByBlockFragmentBase
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment
import com.e_i.presse.view.contentlist.byblock.themedscreen.ThemedScreenFragment
import com.e_i.presse.view.contentlist.portal.HeadlinePortalFragment
import com.e_i.presse.view.contentlist.portal.PortalFragment
import com.e_i.presse.view.menu.BurgerMenuFragment
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.search.SearchDialog
import com.e_i.presse.view.search.SearchFragment
import com.e_i.presse.view.checkversion.CheckVersionActivity
import com.e_i.presse.view.contentlist.ContentListFragmentListener
import com.e_i.presse.view.contentlist.portal.PortalFragmentBase
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment
import com.e_i.presse.view.detailcontent.nativeviews.multimedia.MultimediaPaginatedContentDetailFragment
import com.e_i.presse.view.horizontalmenu.MenuContentFragment
import com.e_i.presse.view.kiosk.catalog.CatalogFragment
import com.e_i.presse.view.onboarding.OnBoardingActivity
import com.e_i.presse.view.utils.NavigationUtils
import java.util.Date

/**
 * The launcher: checks the version, sends a first launch to the onboarding, then hosts the home (the tabs of the
 * horizontal menu) and the screens that the lists, the links and the detail pages lead to.
 */
class MainActivity : ActivityBase(), MenuContentFragment.Listener, ContentListFragmentListener,
    PortalFragmentBase.Listener, ContentDetailFragmentListener, CatalogFragment.Listener, ListByBlockFragmentBase.Listener,
    HeadlinePortalFragment.Listener, BurgerMenuFragment.Listener, SearchDialog.SearchDialogListener {

    private val application get() = BaseApplication.getApplication()

    override fun getActivityLayout(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar's navigation opens the burger menu.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size)
        toolbar.setNavigationOnClickListener { openMenu() }
        if (savedInstanceState == null) {
            application.rateRepository.saveLaunchDate(LaunchDateEntity(Date()), Date()._addDays(-LAUNCH_HISTORY_DAYS))
            checkVersion()
        }
    }

    /**
     * The version check comes first: an older or expired version opens CheckVersionActivity (an expired one
     * closes the app behind it); a first launch then goes to the onboarding, any other to the home.
     */
    private fun checkVersion() {
        val versionRepository = application.applicationVersionRepository
        val storedVersion = versionRepository.getApplicationVersionValue()
        val currentVersion = ApplicationData.getApplicationVersion()
        // The storage answers an empty version until one is saved.
        SessionData.isFirstLaunch = storedVersion.isNullOrEmpty()
        SessionData.isFirstLaunchOfUpdate = !SessionData.isFirstLaunch && storedVersion != currentVersion
        val versionState = versionRepository.getApplicationVersionState(currentVersion, Build.VERSION.RELEASE)
        versionState.observe(this) { resource ->
            if (resource == null || !resource.isFinal) return@observe
            versionState.removeObservers(this)
            val state = resource.data
            if (state != null && state.state != ApplicationVersionState.State.LATEST) {
                startActivity(Intent(this, CheckVersionActivity::class.java).putExtra("state", state))
                if (state.state == ApplicationVersionState.State.OUTDATED) {
                    finish()
                    return@observe
                }
            }
            versionRepository.setApplicationVersion(currentVersion)
            if (SessionData.isFirstLaunch) {
                startActivity(Intent(this, OnBoardingActivity::class.java))
                finish()
            } else {
                showHome()
            }
        }
    }

    private fun showHome() {
        addFragmentToViewId(MenuContentFragment(), R.id.main_container, HOME_TAG)
        addFragmentToViewId(BurgerMenuFragment(), R.id.menu_container, MENU_TAG)
    }

    private fun show(fragment: Fragment, tag: String) {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        addFragmentToViewIdAndToBackstack(supportFragmentManager.findFragmentById(R.id.main_container), fragment, R.id.main_container, tag)
    }

    private fun openMenu() {
        (supportFragmentManager.findFragmentByTag(MENU_TAG) as? BurgerMenuFragment)?.userHasOpenedMenu()
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
    }

    // Burger menu: each entry opens the screen its type leads to, as the home's tabs do.

    override fun userHasClickedOnMenu(menu: MenuBase) {
        when (menu) {
            is MenuPortal -> show(PortalFragment().also { it.menu = menu }, MENU_ENTRY_TAG)
            is MenuListByBlock -> show(ThemedScreenFragment().also { it.menu = menu }, MENU_ENTRY_TAG)
            is MenuListContent, is MenuLastContent -> show(HorizontalMenuContentListFragment().also { it.menu = menu }, MENU_ENTRY_TAG)
            is MenuExternal -> userHasClickedOnLink(menu.url, menu.title)
            else -> Unit
        }
    }

    override fun userHasClickedOnHighlightedFormat(format: FormatType) {
        userHasClickedOnLink(when (format) {
            FormatType.VIDEO -> ApplicationData.getFormatVideoKeywordRelativeUrl()
            FormatType.PODCAST -> ApplicationData.getFormatPodcastKeywordRelativeUrl()
            FormatType.GALLERY -> ApplicationData.getFormatImageKeywordRelativeUrl()
            FormatType.DESINFOX -> ApplicationData.getFormatDesinfoxKeywordRelativeUrl()
            FormatType.LONG_FORMAT -> ApplicationData.getFormatLongFormatKeywordRelativeUrl()
        })
    }

    override fun userHasClickedOnSearch() {
        SearchDialog.newInstance(this).show(supportFragmentManager, SEARCH_TAG)
    }

    override fun userHasValidateResearch(research: String) {
        show(SearchFragment().also { it.search = research }, SEARCH_TAG)
    }

    override fun userHasDismissedDialog(dialogFragmentBase: DialogFragmentBase) {
        dialogFragmentBase.dismiss()
    }

    override fun userHasClickedOnAccount() = userHasClickedOnCustomerAreaButton()

    override fun userHasClickedOnSubscribe() = userHasClickedOnSubscribeButton()

    override fun userHasClickedOnConditions(menuTitle: String) {
    }

    override fun userHasClickedOnReadLater() {
    }

    override fun shouldDisplayOnBoarding() {
        startActivity(Intent(this, OnBoardingActivity::class.java))
    }

    override fun handleDeepLink(deepLink: Uri) {
        userHasClickedOnLink(deepLink.toString())
    }

    override fun setStatusBarBackgroundColor(colorizeStatusBar: Boolean) {
    }

    override fun userHasClickedOnBackButton() {
        if (!supportFragmentManager.popBackStackImmediate()) finish()
    }

    // Contents

    override fun userHasClickedOnContent(contents: List<ContentLight>, position: Int, userPath: UserPath) {
        val fragment = PaginatedContentDetailFragment()
        fragment.contentList = contents
        fragment.initialPosition = position
        fragment.setUserPath(userPath)
        show(fragment, DETAIL_TAG)
    }

    override fun userHasClickedOnVideoContent(videos: List<VideoContentLight>, position: Int) {
        val fragment = MultimediaPaginatedContentDetailFragment()
        fragment.multimediaContent = videos
        fragment.initialPosition = position
        show(fragment, VIDEO_TAG)
    }

    override fun userHasClickedOnRelatedContent(contentLight: ContentLight) {
        userHasClickedOnContent(listOf(contentLight), 0, UserPath.LIST)
    }

    override fun userHasClickedOnSuggestedContent(contentLight: ContentLight, userPath: UserPath, contentLights: List<ContentLight>) {
        userHasClickedOnContent(contentLights, contentLights.indexOf(contentLight).coerceAtLeast(0), userPath)
    }

    override fun userHasClickedOnReadLaterButton(contentLight: ContentLight) {
        application.readLaterHelper.addOrRemoveContent(contentLight)
    }

    override fun userHasClickedOnReadLaterButton(contentBase: ContentBase) {
        application.readLaterHelper.addOrRemoveContent(contentBase)
    }

    // Links

    override fun userHasClickedOnLink(link: Link) {
        link.target?.let { userHasClickedOnLink(it, link.label ?: "") }
    }

    override fun userHasClickedOnLink(url: String) {
        userHasClickedOnLink(url, "")
    }

    /**
     * Lists give (url, title) and detail pages (title, url): the argument that reads as a link is the url.
     */
    override fun userHasClickedOnLink(link: String, title: String) {
        val (url, label) = if (looksLikeLink(link) || !looksLikeLink(title)) link to title else title to link
        val election = application.globalConfigurationRepository.value?.electionConfiguration
        val result = application.navigationHelper.analyzeLink(url, label, null, election)
        result.observe(this) { deepLink ->
            if (deepLink == null) return@observe
            result.removeObservers(this)
            when (deepLink.type) {
                DeepLinkType.CONTENT -> (deepLink.content as? ContentLight)?.let { userHasClickedOnContent(listOf(it), 0, UserPath.LIST) }
                DeepLinkType.KIOSK -> userHasClickedOnGoToKiosk()
                DeepLinkType.NONE -> Unit
                else -> NavigationUtils.openUrl(this, url)
            }
        }
    }

    private fun looksLikeLink(text: String) = text.startsWith("/") || text.contains("://")

    override fun userHasClickedOnGenericModule(url: String) = userHasClickedOnLink(url)

    override fun userHasClickedOnFolderReadMore(url: String) = userHasClickedOnLink(url)

    override fun userHasClickedOnPortalListLink(key: String) = userHasClickedOnLink(key)

    override fun userHasClickedOnGoToPortal(portal: String) = userHasClickedOnLink(portal)

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {
        NavigationUtils.openUrl(this, editionRelativeBaseUrl)
    }

    override fun userHasClickedOnKeywordBlock(menuListContent: MenuListContent) = userHasClickedOnKeyword(menuListContent)

    override fun userHasClickedOnKeyword(keyword: MenuListContent) {
        keyword.keyword?.let { userHasClickedOnLink(it) }
    }

    // Kiosk

    override fun userHasClickedOnGoToKiosk() {
        if (ApplicationData.isKioskFeatureActivated()) show(CatalogFragment.newInstance(), KIOSK_TAG)
    }

    override fun launchReader(edition: DownloadedPdfProduct) {
    }

    // Account, consent and display screens join here as they come in.

    override fun userHasClickedOnSubscribeButton() {
    }

    override fun userHasClickedOnSubscribeButton(country: String?) {
    }

    override fun userHasClickedOnChangeOffer() {
    }

    override fun userHasClickedOnDescriptionButton(isEssential: Boolean) {
    }

    override fun userHasClickedOnConnectionButton() {
    }

    override fun userHasClickedOnConnexion() {
    }

    override fun userHasClickedOnCustomerAreaButton() {
    }

    override fun userHasClickedOnComments(contentBase: ContentBase) {
    }

    override fun userHasClickedOnCmpButton() {
    }

    override fun userHasClickedOnConfidentialitySettings() {
    }

    override fun userHasClickedOnDisplaySettingsButton() {
    }

    companion object {
        private const val HOME_TAG = "home"
        private const val DETAIL_TAG = "detail"
        private const val KIOSK_TAG = "kiosk"
        private const val VIDEO_TAG = "video"
        private const val MENU_TAG = "menu"
        private const val MENU_ENTRY_TAG = "menu_entry"
        private const val SEARCH_TAG = "search"
        private const val LAUNCH_HISTORY_DAYS = 90
    }
}
