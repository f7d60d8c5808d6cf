/*
 * onCreate sets up the toolbar, the tab bar and its back-stack rule, and starts the global
 * configuration load. A fresh start also records a launch and runs checkVersion, which leads to
 * the onboarding or to showHome. showHome adds the home and the burger menu, starts the user,
 * newsletter, location and rating work, and follows the link the activity was started with. Every
 * other screen goes through show, which puts it on the back stack under a tag, so popBackStack
 * with that tag later closes the screen and all above it. Links of every kind meet in
 * userHasClickedOnLink, where navigationHelper's DeepLinkType picks the screen; one-shot observers
 * remove themselves after their first usable value.
 */
package com.e_i.presse.view.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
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
import com.e_i.presse.businessmodel.menu.MenuLocationList
import com.e_i.presse.businessmodel.location.City
import com.e_i.presse.view.citylist.CityMenuFragment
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
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.businessmodel.menu.WebMenu
import com.e_i.presse.businessmodel.user.profile.LinkMenu
import com.e_i.presse.businessmodel.user.profile.MenuBase as ProfileMenu
import com.e_i.presse.view.comment.CommentFragment
import com.e_i.presse.view.common.displaysettings.DisplaySettingsDialog
import com.e_i.presse.view.connection.CguFragment
import com.e_i.presse.view.connection.ConnectionFragment
import com.e_i.presse.view.consent.RGPDOptOutFragment
import com.e_i.presse.view.contentlist.entity.EntityContentListFragment
import com.e_i.presse.view.contentviewer.video.VideoFragment
import com.e_i.presse.view.detailcontent.nativeviews.editorial.audio.AudioDetailFragment
import com.e_i.presse.view.detailcontent.nativeviews.editorial.gallery.GalleryDetailFragment
import com.e_i.presse.view.detailcontent.nativeviews.editorial.live.LiveDetailFragment
import com.e_i.presse.view.detailcontent.nativeviews.editorial.survey.SurveyDetailFragment
import com.e_i.presse.view.detailcontent.nativeviews.editorial.video.VideoDetailFragment
import com.e_i.presse.view.detailcontent.nativeviews.multimedia.video.VideoContentDetailFragment
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment
import com.e_i.presse.view.detailcontent.webviews.RichLiveDetailFragment
import com.e_i.presse.view.election.ElectionResultFragment
import com.e_i.presse.view.election.ElectionSettingsFragment
import com.e_i.presse.view.election.ElectionSubTownFragment
import com.e_i.presse.view.profile.CustomerAreaDetailFragment
import com.e_i.presse.view.profile.CustomerAreaFragment
import com.e_i.presse.view.pso.detail.PsoDetailFragment
import com.e_i.presse.view.pso.detail.PsoPaginatedDetailFragment
import com.e_i.presse.view.pso.search.PsoSearchFragment
import com.e_i.presse.view.purchase.InAppPurchaseAccountFragment
import com.e_i.presse.view.readlater.ReadLaterFragment
import com.e_i.presse.view.purchase.InAppPurchaseFragment
import com.e_i.presse.view.purchase.InAppPurchaseHelpFragment
import com.e_i.presse.view.purchase.InAppPurchaseRestorationFragment
import com.e_i.presse.view.userprofile.UserProfileFragment
import com.ei.controls.preview.EiImagePreviewActivity
import com.e_i.presse.helpers.location.LocationHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.notification.NotificationSettingsFragment
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment
import com.e_i.presse.view.rate.AppreciateDialog
import com.e_i.presse.view.rate.RateDialog
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.qualificationmode.QualificationModeHelper
import com.e_i.presse.view.contentlist.byblock.mynews.MyNewsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ei.webservice.WebService
import com.evdarix.lib.pdfreader.PdfReader
import okhttp3.Request
import java.io.File
import com.e_i.presse.businessmodel.navigation.ContentListNavigation
import com.e_i.presse.view.multimedia.MultimediaFragment
import java.util.Date

/**
 * The launcher: checks the version, sends a first launch to the onboarding, then hosts the home (the tabs of the
 * horizontal menu) and the screens that the lists, the links and the detail pages lead to.
 */
class MainActivity : ActivityBase(), MenuContentFragment.Listener, ContentListFragmentListener,
    PortalFragmentBase.Listener, ContentDetailFragmentListener, CatalogFragment.Listener, ListByBlockFragmentBase.Listener,
    HeadlinePortalFragment.Listener, BurgerMenuFragment.Listener, SearchDialog.SearchDialogListener,
    ArticleDetailFragment.Listener, RestrictedDetailFragment.Listener, RichContentDetailFragment.Listener,
    RichLiveDetailFragment.Listener, AudioDetailFragment.Listener, GalleryDetailFragment.Listener, LiveDetailFragment.Listener,
    VideoDetailFragment.Listener, SurveyDetailFragment.Listener, VideoContentDetailFragment.Listener,
    ConnectionFragment.Listener, InAppPurchaseFragment.Listener, InAppPurchaseAccountFragment.Listener,
    InAppPurchaseRestorationFragment.Listener, CustomerAreaFragment.Listener, UserProfileFragment.Listener,
    CommentFragment.Listener, CityMenuFragment.Listener, RGPDOptOutFragment.Listener, DisplaySettingsDialog.Listener, PsoSearchFragment.Listener,
    PsoDetailFragment.Listener, ElectionResultFragment.Listener, ElectionSettingsFragment.Listener,
    ElectionSubTownFragment.Listener, NotificationSelectionFragment.Listener, AppreciateDialog.Listener {

    /**
     * A getter, so BaseApplication.getApplication() is called on each use.
     */
    private val application get() = BaseApplication.getApplication()
    /**
     * Built on first use, in showHome or onRequestPermissionsResult.
     */
    private val locationHelper by lazy { LocationHelper(this) }

    override fun getActivityLayout(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar's navigation opens the burger menu.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size)
        toolbar.setNavigationOnClickListener { openMenu() }
        // The tab bar; its taps also count for the qualification mode's secret sequence.
        val tabBar = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        QualificationModeHelper.setMenus(tabBar.menu)
        // A new tab both counts for the sequence and navigates; a reselected tab only counts,
        // since isNewTab is then false.
        tabBar.setOnItemSelectedListener { item -> userHasClickedOnTab(item.itemId, true) }
        tabBar.setOnItemReselectedListener { item -> userHasClickedOnTab(item.itemId, false) }
        // A screen that asks for it hides the tab bar while it is shown, also when the activity comes back with it.
        val tabBarRule = FragmentManager.OnBackStackChangedListener {
            // An empty container, or a fragment that is not a FragmentBase, gives null, which is
            // not true, so the bar shows.
            tabBar.isVisible = (supportFragmentManager.findFragmentById(R.id.main_container) as? FragmentBase<*>)?.shouldHideBottomNavigationBar() != true
        }
        supportFragmentManager.addOnBackStackChangedListener(tabBarRule)
        tabBarRule.onBackStackChanged()
        // The global configuration (cached) sets the switches that the screens read.
        val configuration = application.globalConfigurationRepository.liveData
        // Observing starts the load; the observer leaves at the first final resource, and later
        // code reads the repository's value directly.
        configuration.observe(this) { if (it?.isFinal == true) configuration.removeObservers(this) }
        // After a recreation the fragments come back from the saved state, so the launch is not
        // counted again and the version check does not run again.
        if (savedInstanceState == null) {
            // Each fresh start records one launch with today's date; proposeRating counts these
            // launches over the last 14 days.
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
        // True only when the stored version is present and differs from the running one: stored
        // 5.1 with 5.2 running gives true, stored 5.2 gives false, and an empty store gives false
        // because that is a first launch.
        SessionData.isFirstLaunchOfUpdate = !SessionData.isFirstLaunch && storedVersion != currentVersion
        // The answer depends on the running version and on the OS release.
        val versionState = versionRepository.getApplicationVersionState(currentVersion, Build.VERSION.RELEASE)
        versionState.observe(this) { resource ->
            if (resource == null || !resource.isFinal) return@observe
            versionState.removeObservers(this)
            val state = resource.data
            // A check that ends with no state counts as current, and the app goes on.
            if (state != null && state.state != ApplicationVersionState.State.LATEST) {
                startActivity(Intent(this, CheckVersionActivity::class.java).putExtra("state", state))
                if (state.state == ApplicationVersionState.State.OUTDATED) {
                    // Returning here skips setApplicationVersion, so the stored version keeps its
                    // old value.
                    finish()
                    return@observe
                }
            }
            // Saved after isFirstLaunch was computed, so this run keeps its first-launch flag
            // while the next start reads the new version.
            versionRepository.setApplicationVersion(currentVersion)
            if (SessionData.isFirstLaunch) {
                // MainActivity finishes, so backing out of the onboarding does not return here.
                startActivity(Intent(this, OnBoardingActivity::class.java))
                finish()
            } else {
                showHome()
            }
        }
    }

    private fun showHome() {
        // The home is added outside the back stack, so popping the whole stack comes back to it.
        addFragmentToViewId(MenuContentFragment(), R.id.main_container, HOME_TAG)
        addFragmentToViewId(BurgerMenuFragment(), R.id.menu_container, MENU_TAG)
        // The newsletters' answer registers the subscribed keys with the push service.
        application.newsletterRepository.liveData.observe(this) { }
        // A kept session (IdSes cookie) is checked and gives back its user after a restart.
        application.userRepository.whoAmI().observe(this) { }
        // The capabilities (paywall, ads), the datalayer and the newsletters are the signed-in user's: a change of user
        // fetches them again.
        var user = application.userRepository.getCurrentUserValue()
        // user starts as the value read just above, so a first emission of the same user reloads
        // nothing. Example: signed out (null), then a user signs in; the names differ and
        // everything reloads. Null followed by null changes nothing.
        application.userRepository.currentUser.observe(this) {
            if (it?.userName != user?.userName) {
                application.userCapabilitiesHelper.run { invalidate(); checkIfUserCapabilitiesShouldBeRefresh() }
                application.userTagManagerHelper.load()
                // Observing again after invalidate starts the new newsletter load.
                application.newsletterRepository.run { invalidate(); liveData.observe(this@MainActivity) { } }
            }
            user = it
        }
        locationHelper.requestLastKnownPosition(this)
        proposeRating()
        // The link the activity was started with is followed only now, on top of the home.
        intent?.data?.let { userHasClickedOnLink(it.toString()) }
    }

    /**
     * After enough launches in the last two weeks, the backend says whether a rating campaign is open; a new one
     * is proposed once (AppreciateDialog, then RateDialog for a user who likes the app).
     */
    private fun proposeRating() {
        val rates = application.rateRepository
        // Counts the launches since 14 days before now.
        val launches = rates.getNumberOfLaunch(Date()._addDays(-14))
        launches.observe(this) { count ->
            if (count == null) return@observe
            launches.removeObservers(this)
            // RATE_LAUNCH_COUNT is 5: four launches stop here, while five or more ask the backend.
            if (count < RATE_LAUNCH_COUNT) return@observe
            // Sends the id of the last stored campaign, or an empty id when none is stored.
            val campaign = rates.getRatingCampaign(rates.loadLastCampaign()?.campaignId ?: "")
            campaign.observe(this) { resource ->
                if (resource == null || !resource.isFinal) return@observe
                campaign.removeObservers(this)
                // An answer without a campaign proposes nothing.
                val newCampaign = resource.data ?: return@observe
                newCampaign.isRateProposed = true
                rates.saveCampaign(newCampaign)
                AppreciateDialog.newInstance(this).show(supportFragmentManager, APPRECIATE_TAG)
            }
        }
    }

    override fun userHasClickedOnLikeAppButton() {
        // Only a user who likes the app is sent on to RateDialog; the other answers end with
        // nothing more.
        RateDialog.newInstance().show(supportFragmentManager, RATE_TAG)
    }

    override fun userHasClickedOnDontLikeAppButton() {
    }

    override fun userHasCancelledDialog(dialogFragmentBase: DialogFragmentBase) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        locationHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /** The shown screen handles the back press first (a settings screen saves its choices). */
    override fun onBackPressed() {
        val shown = supportFragmentManager.findFragmentById(R.id.main_container) as? FragmentBase<*>
        // A screen that is not a FragmentBase, or whose onBackPressed returns false, gets the
        // default back handling.
        if (shown?.onBackPressed() != true) super.onBackPressed()
    }

    /**
     * Closes the drawer first, so a screen opened from the burger menu is not left under it. The
     * new screen goes into main_container on the back stack under its tag, together with the
     * fragment shown there now.
     */
    private fun show(fragment: Fragment, tag: String) {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        addFragmentToViewIdAndToBackstack(supportFragmentManager.findFragmentById(R.id.main_container), fragment, R.id.main_container, tag)
    }

    private fun userHasClickedOnTab(itemId: Int, isNewTab: Boolean): Boolean {
        // Each tap, reselections included, feeds the sequence. A completed sequence offers the
        // opposite of the current mode, and a null mode counts as off.
        if (QualificationModeHelper.handleQualificationSequence(itemId)) {
            val mode = if (QualificationModeHelper.getQualificationMode() == true) R.string.qualification_mode_deactivate
                else R.string.qualification_mode_activate
            QualificationModeHelper.showQualificationModeDialog(supportFragmentManager, this, mode, getString(R.string.qualification_mode_message))
        }
        // A reselected tab navigates nowhere and stays selected.
        if (!isNewTab) return true
        when (itemId) {
            R.id.tab_bar_headline -> {
                // Tagged with the selected home's URL, or with an empty one when no home is
                // selected.
                AnalyticsHelper.Home.tagTabBarHeadline(application.screenLayoutRepository.selectedHomeValue?.url ?: "")
                // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, back to the home.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            R.id.tab_bar_my_news -> userHasClickedOnMyNews()
            R.id.tab_bar_kiosk -> {
                AnalyticsHelper.Home.tagTabBarKiosk()
                userHasClickedOnGoToKiosk()
            }
            R.id.tab_bar_menu -> {
                AnalyticsHelper.Home.tagTabBarMenu()
                // The menu tab opens the drawer over the current screen instead of navigating.
                openMenu()
            }
        }
        // Returning false for the menu tab keeps the bar from selecting it, so the tab selected
        // before stays marked behind the drawer.
        return itemId != R.id.tab_bar_menu
    }

    fun userHasClickedOnMyNews() {
        AnalyticsHelper.Home.tagTabBarMyNews()
        // My news goes on the back stack like any other screen, so back returns to the screen
        // before it.
        show(MyNewsFragment(), MY_NEWS_TAG)
    }

    /**
     * The burger menu is told before the drawer opens; with no menu fragment added yet, the drawer
     * still opens.
     */
    private fun openMenu() {
        (supportFragmentManager.findFragmentByTag(MENU_TAG) as? BurgerMenuFragment)?.userHasOpenedMenu()
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
    }

    // Burger menu: each entry opens the screen its type leads to, as the home's tabs do.

    override fun userHasClickedOnMenu(menu: MenuBase) {
        // Menu types not listed here are ignored.
        when (menu) {
            is MenuPortal -> show(PortalFragment().also { it.menu = menu }, MENU_ENTRY_TAG)
            is MenuListByBlock -> show(ThemedScreenFragment().also { it.menu = menu }, MENU_ENTRY_TAG)
            is MenuListContent, is MenuLastContent -> show(HorizontalMenuContentListFragment().also { it.menu = menu }, MENU_ENTRY_TAG)
            is MenuExternal -> userHasClickedOnLink(menu.url, menu.title)
            is MenuLocationList -> show(CityMenuFragment(), MENU_ENTRY_TAG)
            else -> Unit
        }
    }

    /** A highlighted format opens the list of its contents (the rows take their format from the keyword). */
    override fun userHasClickedOnHighlightedFormat(format: FormatType) {
        // Used as an expression, the when must cover every FormatType, so a new format does not
        // compile until it gets a row here.
        val (title, filter, keyword) = when (format) {
            FormatType.VIDEO -> Triple(R.string.media_label_video, "Video", ApplicationData.getFormatVideoKeywordRelativeUrl())
            FormatType.GALLERY -> Triple(R.string.media_label_gallery, "Gallery", ApplicationData.getFormatImageKeywordRelativeUrl())
            FormatType.PODCAST -> Triple(R.string.media_label_podcast, "Audio", ApplicationData.getFormatPodcastKeywordRelativeUrl())
            FormatType.DESINFOX -> Triple(R.string.media_label_desinfox, "All", ApplicationData.getFormatDesinfoxKeywordRelativeUrl())
            FormatType.LONG_FORMAT -> Triple(R.string.media_label_longformat, "All", ApplicationData.getFormatLongFormatKeywordRelativeUrl())
        }
        showMultimedia(getString(title), filter, keyword)
    }

    private fun showMultimedia(title: String, typeFilter: String, keyword: String?) {
        // The title, the type filter and the keyword reach the list as one ContentListNavigation.
        show(MultimediaFragment().also { it.navigation = ContentListNavigation(title, typeFilter, keyword) }, MULTIMEDIA_TAG)
    }

    override fun userHasClickedOnSearch() {
        SearchDialog.newInstance(this).show(supportFragmentManager, SEARCH_TAG)
    }

    override fun userHasValidateResearch(research: String) {
        show(SearchFragment().also { it.search = research }, SEARCH_TAG)
    }

    // The dialog has closed itself; dismissing it again would fail when a rotation destroys it.
    override fun userHasDismissedDialog(dialogFragmentBase: DialogFragmentBase) {}

    override fun userHasClickedOnAccount() = userHasClickedOnCustomerAreaButton()

    override fun userHasClickedOnSubscribe() = userHasClickedOnSubscribeButton()

    override fun userHasClickedOnSettings() {
        show(NotificationSettingsFragment(), NOTIFICATION_SETTINGS_TAG)
    }

    override fun userHasClickedOnTerminate() = userHasClickedOnBackButton()

    /** Settings whose notification models can't be loaded close, as the onboarding goes on: the user is not stuck. */
    override fun getNotificationListHasFailed() {
        // POP_BACK_STACK_INCLUSIVE removes the settings screen and anything opened above it.
        supportFragmentManager.popBackStack(NOTIFICATION_SETTINGS_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun userHasClickedOnReadLater() {
        show(ReadLaterFragment(), READ_LATER_TAG)
    }

    override fun shouldDisplayOnBoarding() {
        // MainActivity stays behind the onboarding, since it is not finished here.
        startActivity(Intent(this, OnBoardingActivity::class.java))
    }

    /** A link that opens the app is followed once the version check has put the home up (showHome), so that it stays in front. */
    override fun handleDeepLink(deepLink: Uri) {
        // Without the home nothing happens here; showHome reads the starting intent's link itself.
        if (supportFragmentManager.findFragmentByTag(HOME_TAG) != null) userHasClickedOnLink(deepLink.toString())
    }

    override fun setStatusBarBackgroundColor(colorizeStatusBar: Boolean) {
    }

    override fun userHasClickedOnBackButton() {
        // popBackStackImmediate returns false on an empty back stack, which leaves only the home,
        // so the activity finishes.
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
        // A related content opens alone, at position 0.
        userHasClickedOnContent(listOf(contentLight), 0, UserPath.LIST)
    }

    override fun userHasClickedOnSuggestedContent(contentLight: ContentLight, userPath: UserPath, contentLights: List<ContentLight>) {
        // indexOf gives -1 for a content missing from the list, and coerceAtLeast turns that into
        // 0, the first page.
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
        // A link without a target does nothing; a missing label becomes empty.
        link.target?.let { userHasClickedOnLink(it, link.label ?: "") }
    }

    override fun userHasClickedOnLink(url: String) {
        userHasClickedOnLink(url, "")
    }

    /**
     * Lists give (url, title) and detail pages (title, url): the argument that reads as a link is the url.
     */
    override fun userHasClickedOnLink(link: String, title: String) {
        // The pair is swapped only when title looks like a link and link does not. Example:
        // ("Sport", "/sport") gives url "/sport" and label "Sport"; ("/a", "/b") and ("abc",
        // "def") keep their order.
        val (url, label) = if (looksLikeLink(link) || !looksLikeLink(title)) link to title else title to link
        // Null before the configuration has loaded; it is passed on as it is.
        val election = application.globalConfigurationRepository.value?.electionConfiguration
        val result = application.navigationHelper.analyzeLink(url, label, null, election)
        // The observer waits for the first non-null answer and then removes itself, so one click
        // navigates once.
        result.observe(this) { deepLink ->
            if (deepLink == null) return@observe
            result.removeObservers(this)
            when (deepLink.type) {
                // A content that is not a ContentLight opens nothing.
                DeepLinkType.CONTENT -> (deepLink.content as? ContentLight)?.let { userHasClickedOnContent(listOf(it), 0, UserPath.LIST) }
                DeepLinkType.KIOSK -> userHasClickedOnGoToKiosk()
                DeepLinkType.LIST -> showList(deepLink.content as MenuListContent)
                DeepLinkType.ENTITY -> showEntity(deepLink.content as Entity, deepLink.trackingProperties)
                // Only an explicit false sends the portal to the website; a missing configuration
                // gives null and opens the portal in the app, where an empty label falls back to
                // the video label.
                DeepLinkType.VIDEO_PORTAL, DeepLinkType.VIDEO_PLAYLIST ->
                    if (application.globalConfigurationRepository.value?.isVideoPortalEnabled == false)
                        NavigationUtils.openUrl(this, ApplicationData.getWebsiteBaseUrl() + deepLink.content)
                    else showMultimedia(label.ifEmpty { getString(R.string.media_label_video) }, "Video", deepLink.content as String)
                DeepLinkType.VIDEO_CONTENT -> userHasClickedOnVideoContent(listOf(deepLink.content as VideoContentLight), 0)
                // A detail link opens as a paginated detail of one page, at index 0.
                DeepLinkType.PSO_DETAIL -> userHasClickedOnPsoResult(0, listOf(deepLink.content as String))
                DeepLinkType.PSO_SEARCH -> userHasClickedOnPsoSearchLink(deepLink.content as String, deepLink.trackingProperties)
                DeepLinkType.ELECTION -> show(ElectionResultFragment().also { it.url = deepLink.content as String }, ELECTION_TAG)
                DeepLinkType.CUSTOMER_AREA_HOME -> userHasClickedOnCustomerAreaButton()
                DeepLinkType.CUSTOMER_AREA -> (deepLink.content as Pair<*, *>).let {
                    // The pair's first item is the title (empty when it is not a String) and its
                    // second is the URL.
                    userHasClickedOnMenu(WebMenu(it.first as? String ?: "", it.second as String))
                }
                DeepLinkType.INAPP_PURCHASE_WEB_MOBILE -> userHasClickedOnSubscribeButton()
                DeepLinkType.NONE -> Unit
                // An external link's content is its absolute URL.
                else -> NavigationUtils.openUrl(this, deepLink.content as String)
            }
        }
    }

    /**
     * A leading slash or a "://" anywhere counts: "/news" looks like a link, "Sport" does not.
     */
    private fun looksLikeLink(text: String) = text.startsWith("/") || text.contains("://")

    override fun userHasClickedOnGenericModule(url: String) = userHasClickedOnLink(url)

    override fun userHasClickedOnFolderReadMore(url: String) = userHasClickedOnLink(url)

    override fun userHasClickedOnPortalListLink(key: String) = userHasClickedOnLink(key)

    override fun userHasClickedOnGoToPortal(portal: String) = userHasClickedOnLink(portal)

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {
        NavigationUtils.openUrl(this, ApplicationData.getWebsiteBaseUrl() + editionRelativeBaseUrl)
    }

    /** A town opens the list of its first keyword. */
    override fun userHasClickedOnCity(city: City) {
        // A town without keywords opens nothing.
        city.keywordList.firstOrNull()?.let { userHasClickedOnLink(it.relativeUrl, it.name) }
    }

    override fun userHasClickedOnKeywordBlock(menuListContent: MenuListContent) = userHasClickedOnKeyword(menuListContent)

    override fun userHasClickedOnKeyword(keyword: MenuListContent) {
        // A keyword block without a keyword does nothing.
        keyword.keyword?.let { userHasClickedOnLink(it) }
    }

    // Kiosk

    override fun userHasClickedOnGoToKiosk() {
        // With the kiosk feature off, the kiosk tab and the kiosk links do nothing.
        if (ApplicationData.isKioskFeatureActivated()) show(CatalogFragment.newInstance(), KIOSK_TAG)
    }

    /** A downloaded PDF edition opens in the PDF reader (which checks its licence). */
    override fun launchReader(edition: DownloadedPdfProduct) {
        // An edition without a file path returns before the reader is built.
        PdfReader(this, edition.filePath ?: return).startReaderActivity(this)
    }

    // Account and purchase

    override fun userHasClickedOnSubscribeButton() {
        show(InAppPurchaseFragment(), PURCHASE_TAG)
    }

    /**
     * Every purchase entry, for a country, a change of offer or a description, opens the same
     * purchase screen; the arguments are not used.
     */
    override fun userHasClickedOnSubscribeButton(country: String?) = userHasClickedOnSubscribeButton()

    override fun userHasClickedOnChangeOffer() = userHasClickedOnSubscribeButton()

    override fun userHasClickedOnDescriptionButton(isEssential: Boolean) = userHasClickedOnSubscribeButton()

    override fun userHasClickedOnInAppPurchaseHelp() {
        show(InAppPurchaseHelpFragment(), PURCHASE_HELP_TAG)
    }

    override fun userHasPurchasedProduct(isUserAuthenticated: Boolean) {
        // A signed-in buyer goes back past the purchase screen; otherwise the purchase's account
        // screen comes next.
        if (isUserAuthenticated) supportFragmentManager.popBackStack(PURCHASE_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        else show(InAppPurchaseAccountFragment(), PURCHASE_ACCOUNT_TAG)
    }

    /**
     * Account creation and connection share the connection screen.
     */
    override fun userHasClickedOnCreateAccountButton() = userHasClickedOnConnectionButton()

    override fun userHasClickedOnConnectionButton() {
        // True only when the fragment manager's primary navigation fragment is one of the two
        // purchase screens.
        val fromInApp = supportFragmentManager.primaryNavigationFragment.let { it is InAppPurchaseFragment || it is InAppPurchaseAccountFragment }
        show(ConnectionFragment().also { it.fromInAppScreen = fromInApp }, CONNECTION_TAG)
    }

    override fun userHasClickedOnConnexion() = userHasClickedOnConnectionButton()

    override fun userHasBeenConnected() {
        // Closes the connection screen and anything above it, back to the screen that asked for
        // the connection.
        supportFragmentManager.popBackStack(CONNECTION_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun userHasToValidateCgu(cguListener: CguFragment.CguFragmentListener) {
        // In validation mode the CGU screen gets the caller's listener rather than this activity.
        show(CguFragment().also { it.activateValidationMode(); it.setListener(cguListener) }, CGU_TAG)
    }

    override fun userHasClickedOnCgu() {
        show(CguFragment(), CGU_TAG)
    }

    override fun userHasClickedOnConditions(menuTitle: String) = userHasClickedOnCgu()

    /** The signed-in user's customer area: the profile screen when the global configuration enables the new one. */
    override fun userHasClickedOnCustomerAreaButton() {
        // A signed-out user is sent to the connection screen instead.
        if (!SessionData.isUserAuthenticated) return userHasClickedOnConnectionButton()
        // A missing configuration keeps the older customer area.
        val newCustomerArea = application.globalConfigurationRepository.value?.isNewCustomerAreaEnabled == true
        show(if (newCustomerArea) UserProfileFragment() else CustomerAreaFragment(), CUSTOMER_AREA_TAG)
    }

    override fun userHasClickedOnMenu(customerAreaMenu: WebMenu) {
        show(CustomerAreaDetailFragment().also { it.menu = customerAreaMenu }, CUSTOMER_AREA_DETAIL_TAG)
    }

    /** A profile entry opens its customer-area page in the app, or its link. */
    override fun userHasClickedOnUserProfileMenu(menu: ProfileMenu) {
        // Only link entries navigate; any other profile menu is ignored here.
        if (menu !is LinkMenu) return
        // Customer-area entries open in the app as a WebMenu page; other links go through the link
        // analysis.
        if (menu.type == ProfileMenu.Type.CUSTOMER_AREA) userHasClickedOnMenu(WebMenu(menu.label, menu.url))
        else userHasClickedOnLink(menu.url, menu.label)
    }

    override fun userHasClickedOnUserProfileHelp(url: String) = userHasClickedOnLink(url)

    // Comments, consent and display

    override fun userHasClickedOnComments(contentBase: ContentBase) {
        show(CommentFragment().also { it.content = contentBase }, COMMENT_TAG)
    }

    override fun userHasClickedOnCmpButton() {
        show(RGPDOptOutFragment(), CMP_TAG)
    }

    override fun userHasClickedOnConfidentialitySettings() = userHasClickedOnCmpButton()

    override fun userHasClickedOnValidateOptOutSettings(userIsOptOut: Boolean) {
        // The opt-out choice is stored before the consent screen closes.
        application.userRepository.setUserOptOut(userIsOptOut)
        supportFragmentManager.popBackStack(CMP_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun userHasClickedOnDisplaySettingsButton() {
        DisplaySettingsDialog.newInstance().show(supportFragmentManager, DISPLAY_SETTINGS_TAG)
    }

    // Detail pages' media

    /**
     * Each image of the gallery opens in its preview, the first on top: closing one shows the next. The preview shows
     * a local image: web images are copied into the cache first.
     */
    override fun userHasClickedOnGallery(content: ContentBase?, images: List<Image>?) {
        // A null image list, or images without a URL, give fewer previews, possibly none.
        val uris = images.orEmpty().mapNotNull { it.url }.map { Uri.parse(it) }
        val preview = { local: List<Uri> -> local.reversed().forEach { startActivity(EiImagePreviewActivity.newIntent(it)) } }
        // Without any web image the previews start at once; a single web image sends the whole
        // list through the download path, with local entries kept as they are.
        if (uris.none { it.scheme?.startsWith("http") == true }) return preview(uris)
        val executors = application.appExecutors
        // The downloads run on the paging executor, off the main thread.
        executors.pagingThread.execute {
            val local = uris.mapNotNull { uri ->
                if (uri.scheme?.startsWith("http") != true) return@mapNotNull uri
                // The file is named after the URL's last path segment, or "image" when it has
                // none.
                val file = File(cacheDir, uri.lastPathSegment ?: "image")
                // Any exception, the non-null assertion on the body included, ends as false. The
                // body is copied before the status is read, so an error response still returns
                // false and its image is left out.
                val saved = runCatching {
                    WebService.baseClient.newCall(Request.Builder().url(uri.toString()).build()).execute().use { response ->
                        response.body!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                        response.isSuccessful
                    }
                }.getOrDefault(false)
                if (saved) Uri.fromFile(file) else null
            }
            // The activities are started back on the main thread.
            executors.mainThread.execute { preview(local) }
        }
    }

    override fun userHasClickedOnVideo(video: ContentBase) {
        show(VideoFragment().also { it.contentBase = video }, VIDEO_TAG)
    }

    override fun userHasClickedOnFreeHtmlComponent(htmlCode: String?) {
        // A free HTML component with no source has nothing to show.
        if (htmlCode != null) show(VideoFragment().also { it.html = htmlCode }, VIDEO_TAG)
    }

    // PSO

    override fun userHasClickedOnPsoResult(selectedIndex: Int, detailUrlList: List<String>) {
        show(PsoPaginatedDetailFragment().also { it.selectedIndex = selectedIndex; it.detailUrlList = detailUrlList }, PSO_DETAIL_TAG)
    }

    /**
     * A filter opens a search with no tracking properties.
     */
    override fun userHasClickedOnPsoFilter(url: String) = userHasClickedOnPsoSearchLink(url, null)

    override fun userHasClickedOnPsoSearchLink(url: String, trackingProperties: Map<String, String>?) {
        show(PsoSearchFragment().also { it.searchUrl = url; it.trackingProperties = trackingProperties }, PSO_SEARCH_TAG)
    }

    // Elections

    override fun userHasClickedOnElectionSettings() {
        show(ElectionSettingsFragment(), ELECTION_SETTINGS_TAG)
    }

    override fun userHasSelectedElectionTown(electionTown: ElectionTown) {
        // The town is set before the fragment is added, so that its view model factory receives
        // it.
        show(ElectionSubTownFragment().also { it.electionTown = electionTown }, ELECTION_SUB_TOWN_TAG)
    }

    override fun userHasSubscribedToSubTown() {
        // Pops the sub-town screen, returning to the screen that opened it.
        supportFragmentManager.popBackStack(ELECTION_SUB_TOWN_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun userHasClickedOnKioskLink() = userHasClickedOnGoToKiosk()

    /**
     * The source parameters go unused for contents and lists; an entity passes them on as tracking
     * properties.
     */
    override fun userHasClickedOnInternalContent(content: ContentLight, tagSourceParams: HashMap<String, String>) =
        userHasClickedOnContent(listOf(content), 0, UserPath.LIST)

    override fun userHasClickedOnInternalContentList(menuListContent: MenuListContent, tagSourceParams: HashMap<String, String>) =
        showList(menuListContent)

    override fun userHasClickedOnInternalEntity(entity: Entity, tagSourceParams: HashMap<String, String>) =
        showEntity(entity, tagSourceParams)

    override fun userHasClickedOnExternalContent(content: String) {
        NavigationUtils.openUrl(this, content)
    }

    private fun showList(menuListContent: MenuListContent) {
        show(HorizontalMenuContentListFragment().also { it.menu = menuListContent }, LIST_TAG)
    }

    private fun showEntity(entity: Entity, trackingProperties: Map<String, String>?) {
        show(EntityContentListFragment().also { it.entity = entity; it.trackingProperties = trackingProperties }, LIST_TAG)
    }

    companion object {
        /**
         * The tags name the back-stack entries that show creates, and popBackStack uses them to
         * close a screen along with everything above it.
         */
        private const val HOME_TAG = "home"
        private const val DETAIL_TAG = "detail"
        private const val KIOSK_TAG = "kiosk"
        private const val VIDEO_TAG = "video"
        private const val MENU_TAG = "menu"
        private const val MENU_ENTRY_TAG = "menu_entry"
        private const val SEARCH_TAG = "search"
        private const val LIST_TAG = "list"
        private const val MULTIMEDIA_TAG = "multimedia"
        private const val MY_NEWS_TAG = "my_news"
        private const val NOTIFICATION_SETTINGS_TAG = "notification_settings"
        private const val APPRECIATE_TAG = "appreciate"
        private const val RATE_TAG = "rate"
        /**
         * Launches needed within the last 14 days before a rating campaign is asked for.
         */
        private const val RATE_LAUNCH_COUNT = 5
        private const val READ_LATER_TAG = "read_later"
        private const val PURCHASE_TAG = "purchase"
        private const val PURCHASE_HELP_TAG = "purchase_help"
        private const val PURCHASE_ACCOUNT_TAG = "purchase_account"
        private const val CONNECTION_TAG = "connection"
        private const val CGU_TAG = "cgu"
        private const val CUSTOMER_AREA_TAG = "customer_area"
        private const val CUSTOMER_AREA_DETAIL_TAG = "customer_area_detail"
        private const val COMMENT_TAG = "comments"
        private const val CMP_TAG = "cmp"
        private const val DISPLAY_SETTINGS_TAG = "display_settings"
        private const val PSO_SEARCH_TAG = "pso_search"
        private const val PSO_DETAIL_TAG = "pso_detail"
        private const val ELECTION_TAG = "election"
        private const val ELECTION_SETTINGS_TAG = "election_settings"
        private const val ELECTION_SUB_TOWN_TAG = "election_sub_town"
        /**
         * How many days back lies the date passed with each new launch.
         */
        private const val LAUNCH_HISTORY_DAYS = 90
    }
}
