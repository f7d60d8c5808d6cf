/*
 * Builds the burger menu as a flat list of display rows from the main menu blocks and publishes it
 * through a LiveData that the fragment observes; it also handles logout, edition selection and
 * analytics tagging. The init block attaches the current user, the in-app promotion flag, the
 * folder fold state, the homes and the selected home as sources of menuLiveData, and every one
 * except homes triggers handleMenuRefresh. handleMenuRefresh loads the main menu for the selected
 * home and rebuilds the whole list on each emission. Each menu becomes rows through
 * convertToViewItems, which reads the shared folderFoldedState and selectedHome fields.
 * refreshMenu throttles reloads using lastRefresh, CACHE_MINUTES and isRefreshing, and instances
 * can only be built through Factory because the constructor is private.
 */
package com.e_i.presse.view.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.businessmodel.menu.BlockDisplayType
import com.e_i.presse.businessmodel.menu.FolderDisplayType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuEdition
import com.e_i.presse.businessmodel.menu.MenuEditionsFolder
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuFolder
import com.e_i.presse.businessmodel.menu.MenuHighlightedFormats
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.core.extensions._addMinutes
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.extensions._isInRange
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.MenuRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.menu.viewitem.MenuBlockSeparatorItem
import com.e_i.presse.view.menu.viewitem.MenuBlockTitleItem
import com.e_i.presse.view.menu.viewitem.MenuDisplayLevel
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuEditionItem
import com.e_i.presse.view.menu.viewitem.MenuEditionsFolderItem
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem
import com.e_i.presse.view.menu.viewitem.MenuFolderMatrixItem
import com.e_i.presse.view.menu.viewitem.MenuFolderScrollItem
import com.e_i.presse.view.menu.viewitem.MenuFooterItem
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem
import com.e_i.presse.view.menu.viewitem.MenuHighlightedFormatsItem
import com.e_i.presse.view.menu.viewitem.MenuItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.util.Date

class BurgerMenuFragmentViewModel private constructor(
    private val menuRepository: MenuRepository,
    private val userRepository: UserRepository,
    private val screenLayoutRepository: ScreenLayoutRepository,
    private val skinRepository: SkinRepository,
    private val userCapabilitiesHelper: UserCapabilitiesHelper
) :
    ViewModel() {

    /**
     * Time of the last final, successful menu load. It stays null until one happens, and while it
     * is null refreshMenu reloads without checking the cache delay.
     */
    private var lastRefresh: Date? = null
    /**
     * Its current value is read into the header and footer rows on every rebuild.
     */
    private val currentUser = userRepository.currentUser
    /**
     * Carries the rebuilt row list. As a MediatorLiveData it observes its sources only while it
     * has an active observer, so the state fields below are kept up to date only during that time.
     */
    private val menuLiveData = MediatorLiveData<List<MenuItemBase>>()
    /**
     * Forwards the emissions of the repository's logout resource. It is filled only by logoutUser.
     */
    private val logoutLiveData = MediatorLiveData<ResourceBase<String>>()
    /**
     * Maps a folder key to its folded flag. A null map, a missing key or a null value all count as
     * folded.
     */
    private var folderFoldedState: Map<String, Boolean>? = null
    /**
     * Defaults to true until the capabilities helper emits a non-null value. It is combined with
     * the purchase feature flag for the header row.
     */
    private var shouldPromoteInAppButton = true
    /**
     * The last MenuHighlightedFormats met while building the list. tagMenu(FormatType) sends
     * nothing while this is null.
     */
    private var highLightedMenu: MenuHighlightedFormats? = null
    /**
     * Only replaced by a successful, non-empty result, so a failed or empty load keeps the
     * previous list. While it is null, userHasSelectedEditionCode does nothing.
     */
    private var homes: List<HomeLayout>? = null
    /**
     * Decides which edition row is marked selected and moved to the front.
     */
    private var selectedHome: HomeLayout? = null
    /**
     * Set at the start of handleMenuRefresh and cleared only on a final emission. While it is
     * true, refreshMenu is a no-op.
     */
    private var isRefreshing = false

    init {
        // Each user change first asks the capabilities helper to check its data, and only then
        // rebuilds, so the header and footer reflect the new user.
        menuLiveData.addSource(currentUser) {
            userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh()
            handleMenuRefresh()
        }
        menuLiveData.addSource(userCapabilitiesHelper.getPromoteInAppButtonLiveData()) {
            // Null emissions are ignored, so the last known promotion flag and the menu stay as
            // they are.
            if (it != null) {
                shouldPromoteInAppButton = it
                handleMenuRefresh()
            }
        }
        // A change of stored fold state rebuilds the list, so FOLD folders open or close.
        menuLiveData.addSource(menuRepository.mainMenuStorageState) {
            folderFoldedState = it
            handleMenuRefresh()
        }
        menuLiveData.addSource(screenLayoutRepository.homes) {
            // Homes only feed edition selection and never trigger a rebuild.
            if (it.isSuccess && !it.data.isNullOrEmpty()) {
                homes = it.data
            }
        }
        // A new selected home rebuilds the list, so the edition rows show the new selection.
        menuLiveData.addSource(screenLayoutRepository.selectedHome) {
            selectedHome = it
            handleMenuRefresh()
        }
    }

    //region TAGGING

    fun tagMenu(menu: Any) {
        // Dispatches on the runtime type and passes the same four tagInformation fields to the
        // matching AnalyticsHelper method. Any other object, such as a folder or a highlighted
        // formats menu, produces no tag.
        if (menu is MenuListContent) AnalyticsHelper.Menu.tagMenuListContent(
            menu.tagInformation.name,
            menu.tagInformation.url,
            menu.tagInformation.parentBlockName,
            menu.tagInformation.parentFolderName
        )
        else if (menu is MenuLastContent) AnalyticsHelper.Menu.tagMenuLastContent(
            menu.tagInformation.name,
            menu.tagInformation.url,
            menu.tagInformation.parentBlockName,
            menu.tagInformation.parentFolderName
        )
        else if (menu is MenuListByBlock) AnalyticsHelper.Menu.tagMenuListByBlock(
            menu.tagInformation.name,
            menu.tagInformation.url,
            menu.tagInformation.parentBlockName,
            menu.tagInformation.parentFolderName
        )
        else if (menu is MenuExternal) AnalyticsHelper.Menu.tagMenuExternal(
            menu.tagInformation.name,
            menu.tagInformation.url,
            menu.tagInformation.parentBlockName,
            menu.tagInformation.parentFolderName
        )
        else if (menu is MenuEdition) AnalyticsHelper.Menu.tagMenuEdition(
            menu.tagInformation.name,
            menu.tagInformation.url,
            menu.tagInformation.parentBlockName,
            menu.tagInformation.parentFolderName
        )
        else if (menu is MenuPortal) AnalyticsHelper.Menu.tagMenuPortal(
            menu.tagInformation.name,
            menu.tagInformation.url,
            menu.tagInformation.parentBlockName,
            menu.tagInformation.parentFolderName
        )
    }

    fun tagMenu(
        highLightedFormat: FormatType
    ) {
        // Uses the stored highlighted menu's parent block name and its title as the folder. The
        // label comes from string resources and the URL from ApplicationData for each format.
        // Other FormatType values produce no tag.
        highLightedMenu?.apply {
            when (highLightedFormat) {
                FormatType.VIDEO -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_video),
                    ApplicationData.getFormatVideoKeywordRelativeUrl(),
                    tagInformation.parentBlockName,
                    title
                )
                FormatType.PODCAST -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_podcast),
                    ApplicationData.getFormatPodcastKeywordRelativeUrl(),
                    tagInformation.parentBlockName,
                    title
                )
                FormatType.GALLERY -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_gallery),
                    ApplicationData.getFormatImageKeywordRelativeUrl(),
                    tagInformation.parentBlockName,
                    title
                )
                FormatType.DESINFOX -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_desinfox),
                    ApplicationData.getFormatDesinfoxKeywordRelativeUrl(),
                    tagInformation.parentBlockName,
                    title
                )
                FormatType.LONG_FORMAT -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_longformat),
                    ApplicationData.getFormatLongFormatKeywordRelativeUrl(),
                    tagInformation.parentBlockName,
                    title
                )
                else -> {}
            }
        }
    }

    //endregion

    //region PRIVATE METHODS

    private fun checkIfFolderIsFoldedOrUnFolded(
        folder: MenuFolder
    ): Boolean {
        // Returns false (unfolded) only when the map holds an explicit false for the folder key.
        // For example, with the map {"news": false}, folder "news" shows its sub menus, while
        // folder "sport" and any folder seen before the map arrives show only their header row.
        return folderFoldedState?.let {
            if (it.containsKey(folder.key))
                it[folder.key] ?: true
            else true
        } ?: true
    }

    /**
     * Tests the current time against the menu's start and end dates using _isInRange. An inactive
     * menu produces no rows at all, and neither does any inactive sub menu.
     */
    private fun checkIfMenuIsActive(menu: MenuBase): Boolean =
        _isInRange(Date(), menu.startDate, menu.endDate)

    /**
     * Only leaf menus may appear inside a folder. Nested folders, edition folders and highlighted
     * formats placed in a folder are silently dropped.
     */
    private fun checkIfMenuIsAuthorizedInFolder(menu: MenuBase): Boolean =
        menu !is MenuFolder && menu !is MenuEditionsFolder && menu !is MenuHighlightedFormats

    /**
     * Only ALT maps to ALT, and every other block display type renders as REGULAR.
     */
    private fun convertToMenuDisplayType(displayType: BlockDisplayType): MenuDisplayType {
        return when (displayType) {
            BlockDisplayType.ALT -> MenuDisplayType.ALT
            else -> MenuDisplayType.REGULAR
        }
    }

    /**
     * Returns an empty list for an inactive menu. Otherwise the kind of menu picks the rows. A
     * folder gives either a fold header followed by its sub menus, or a single matrix or scroll
     * row that wraps them. An edition folder gives one row holding its editions, a highlighted
     * formats menu gives one row with no menu data, and any other menu gives one first-level
     * MenuItem.
     */
    private fun convertToViewItems(
        menu: MenuBase,
        displayType: MenuDisplayType
    ): MutableList<MenuItemBase> {
        val viewItems: ArrayList<MenuItemBase> = ArrayList()
        if (checkIfMenuIsActive(menu)) {
            when (menu) {
                is MenuFolder -> {

                    //region FOLDER

                    val subMenuViewItems: ArrayList<MenuItem> = ArrayList()

                    // The sub rows are built before the folder's display type is checked, so each
                    // of the three folder layouts receives the same filtered list of SECOND level
                    // items.
                    menu.subMenus.forEach { subMenu ->
                        if (checkIfMenuIsAuthorizedInFolder(subMenu) && checkIfMenuIsActive(subMenu)) {
                            //region PORTAL

                            if (subMenu is MenuPortal) {
                                // When a skin key is set and the repository knows that skin, the
                                // picto and title are written onto the menu instance itself rather
                                // than onto a copy. If the skin is unknown, the menu keeps its own
                                // title and picto.
                                if (!subMenu.skinKey.isNullOrEmpty()) {
                                    skinRepository.getSkinValueByKey(subMenu.skinKey)?.let {
                                        subMenu.picto =
                                            SkinThemeHelper.getSkin(
                                                it.key,
                                                BaseApplication.getApplication().applicationContext
                                            )?.pictoUrl

                                        subMenu.title = it.shortTitle
                                    }
                                }
                            }

                            //endregion

                            subMenuViewItems.add(
                                MenuItem(
                                    subMenu,
                                    displayType,
                                    MenuDisplayLevel.SECOND
                                )
                            )
                        }
                    }

                    // FOLD and MATRIX have their own rows, and every other folder display type
                    // falls through to the horizontal scroll row.
                    when (menu.displayType) {
                        FolderDisplayType.FOLD -> {

                            //region FOLD

                            val folded: Boolean = checkIfFolderIsFoldedOrUnFolded(menu)
                            // The fold header row is always added and carries the folded flag,
                            // which userHasClickedOnMenuFolderFold later reads.
                            viewItems.add(
                                MenuFolderFoldItem(
                                    menu,
                                    displayType,
                                    folded
                                )
                            )
                            // Sub rows follow the header in the flat list only when the folder is
                            // unfolded, so folding hides them without removing the header.
                            if (!folded) {
                                viewItems.addAll(subMenuViewItems)
                            }

                            //endregion
                        }
                        FolderDisplayType.MATRIX -> {

                            //region MATRIX

                            viewItems.add(
                                MenuFolderMatrixItem(
                                    menu.title,
                                    subMenuViewItems,
                                    displayType
                                )
                            )

                            //endregion
                        }
                        else -> {

                            //region SIMPLE

                            viewItems.add(
                                MenuFolderScrollItem(
                                    menu.title,
                                    subMenuViewItems,
                                    displayType
                                )
                            )

                            //endregion
                        }
                    }

                    //endregion
                }
                is MenuEditionsFolder -> {

                    //region EDITION

                    val editionViewItems: ArrayList<MenuEditionItem> = ArrayList()
                    // Remembers the edition matching the selected home, so it can be moved to the
                    // front after the loop.
                    var selectedItem: MenuEditionItem? = null

                    menu.editions.forEach {
                        // False when no home is selected yet, so in that case no edition is
                        // marked.
                        val selected: Boolean =
                            selectedHome?.let { it1 -> it1.editionCode == it.code } ?: false
                        val item = MenuEditionItem(
                            it.title,
                            it.subTitle,
                            it.code,
                            it.image,
                            selected,
                            it
                        )
                        editionViewItems.add(item)
                        // If several editions share the selected code, the last one wins the move
                        // to the front, although every one of them stays marked as selected.
                        if (selected)
                            selectedItem = item
                    }

                    // Moves the selected edition to the front and keeps the others in order. For
                    // example, editions A, B, C with B selected become B, A, C.
                    selectedItem?.let {
                        editionViewItems.remove(it)
                        editionViewItems.add(0, it)
                    }

                    viewItems.add(
                        MenuEditionsFolderItem(
                            menu.title,
                            editionViewItems,
                            displayType
                        )
                    )

                    //endregion
                }
                is MenuHighlightedFormats -> {

                    //region HIGHLIGHTED SECOND

                    viewItems.add(
                        MenuHighlightedFormatsItem(displayType)
                    )

                    //endregion
                }
                else -> {

                    //region PORTAL

                    if (menu is MenuPortal) {
                        // Same skin substitution as for sub menus, applied to a top-level portal.
                        if (!menu.skinKey.isNullOrEmpty()) {
                            skinRepository.getSkinValueByKey(menu.skinKey)?.let {
                                menu.picto =
                                    SkinThemeHelper.getSkin(
                                        it.key,
                                        BaseApplication.getApplication().applicationContext
                                    )?.pictoUrl

                                menu.title = it.shortTitle
                            }
                        }
                    }

                    //endregion

                    viewItems.add(
                        MenuItem(
                            menu,
                            displayType,
                            MenuDisplayLevel.FIRST
                        )
                    )
                }
            }
        }
        return viewItems
    }

    /**
     * Reads the selected home from the repository's current value rather than the selectedHome
     * field. Each emission of the loaded resource rebuilds the entire list from scratch in this
     * order: header, then for each non-empty block a separator, an optional title and its rows,
     * then footer.
     */
    private fun handleMenuRefresh() {
        isRefreshing = true
        val menus =
            menuRepository.getMainMenu(screenLayoutRepository.selectedHomeValue)
        // The source stays attached through loading emissions, so partial or cached data is shown
        // at once. It is detached on the final emission.
        menuLiveData.addSource(menus) { resource ->
            resource?.let {
                if (it.isFinal) {
                    menuLiveData.removeSource(menus)
                    // Only a final success restarts the cache delay. After a failure, the earlier
                    // lastRefresh still applies.
                    if (it.isSuccess) lastRefresh = Date()
                }
                val viewItems: ArrayList<MenuItemBase> = ArrayList()
                // The in-app button is shown only when the purchase feature is activated and the
                // promotion flag is true.
                viewItems.add(
                    MenuHeaderItem(
                        currentUser.value,
                        ApplicationData.isPurchaseFeatureActivated() && shouldPromoteInAppButton
                    )
                )
                // Null data yields only the header and the footer. A block with no menus adds
                // nothing, not even a separator.
                it.data?.forEach { block ->
                    if (block.menus.isNotEmpty()) {
                        val type: MenuDisplayType = convertToMenuDisplayType(block.displayType)
                        viewItems.add(
                            MenuBlockSeparatorItem(
                                type
                            )
                        )
                        // A null or blank title adds no title row, so the block's rows follow the
                        // separator directly.
                        if (!block.title.isNullOrBlank()) {
                            viewItems.add(
                                MenuBlockTitleItem(
                                    block.title,
                                    type
                                )
                            )
                        }
                        val menuItems = ArrayList<MenuItemBase>()
                        // Null menus are dropped. A block with two highlighted menus keeps the
                        // last one in highLightedMenu.
                        block.menus.filterNotNull().forEach { menu ->
                            menuItems.addAll(convertToViewItems(menu, type))
                            if (menu is MenuHighlightedFormats) {
                                highLightedMenu = menu
                            }
                        }
                        // Marks the block's first produced row. If every menu of the block is
                        // inactive, no row is marked, but the separator and title are still added.
                        menuItems.firstOrNull()?.apply {
                            isFirstOfBlock = true
                        }
                        viewItems.addAll(menuItems)
                    }
                }

                viewItems.add(
                    MenuFooterItem(
                        currentUser.value
                    )
                )

                // postValue hands the list to the main thread, and if two posts happen before it
                // runs, only the latest is delivered.
                menuLiveData.postValue(viewItems)
                // Until a final emission arrives, isRefreshing stays true and refreshMenu does
                // nothing.
                if (it.isFinal) {
                    isRefreshing = false
                }
            }
        }
    }
    //endregion

    //region PUBLIC METHODS

    fun getLogout(): LiveData<ResourceBase<String>> = logoutLiveData

    /**
     * Callers observe this LiveData rather than pulling data, and it emits only while the sources
     * above deliver changes.
     */
    fun getMenu(): LiveData<List<MenuItemBase>> = menuLiveData

    fun isEssential() = userCapabilitiesHelper.handleHasEssential()

    fun logoutUser() {
        // Each emission is forwarded, and the source is detached once the resource is final, so a
        // new call starts a fresh forward.
        val logout = userRepository.logoutUser()
        logoutLiveData.addSource(logout) {
            it?.apply {
                if (isFinal) {
                    logoutLiveData.removeSource(logout)
                }
                logoutLiveData.postValue(it)
            }
        }
    }

    /**
     * Skips the call while a load is pending. Otherwise it reloads when nothing has loaded yet, or
     * when more than CACHE_MINUTES have passed since the last success. For example, a call 5
     * minutes after lastRefresh does nothing, while one 11 minutes after it reloads.
     */
    fun refreshMenu() {
        if(!isRefreshing) {
            lastRefresh?.apply {
                if (Date().after(this._addMinutes(CACHE_MINUTES))) {
                    handleMenuRefresh()
                }
            } ?: handleMenuRefresh()
        }
    }

    /**
     * Delegates to the same check that runs on each user emission, without rebuilding the menu
     * itself.
     */
    fun refreshUserCapabilities() {
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh()
    }

    fun userHasClickedOnMenuFolderFold(menu: MenuFolderFoldItem) {
        // The row's folded flag holds the state from before the click, so a folded row is tagged
        // as an unfold and an unfolded row as a fold.
        menuRepository.changeFolderState(menu.key)
        if (menu.folded) {
            AnalyticsHelper.Menu.tagMenuFolderUnfold(
                menu.tagInformation.parentBlockName,
                menu.title
            )
        } else {
            AnalyticsHelper.Menu.tagMenuFolderFold(
                menu.tagInformation.parentBlockName,
                menu.title
            )
        }
    }

    /**
     * Does nothing while homes is unknown or the code is blank. Choosing the edition that is
     * already selected switches back to the first default home. Any other code switches to the
     * first home with that edition code. If no home matches, the selection stays but the tag is
     * still sent.
     */
    fun userHasSelectedEditionCode(code: String) {
        if (homes != null && code.isNotBlank()) {
            if (selectedHome?.editionCode == code) {
                for (home in homes!!) {
                    if (home.isDefault) {
                        screenLayoutRepository.setSelectedHome(home)
                        break
                    }
                }
                AnalyticsHelper.Menu.tagMenuEditionDeselection(code)
            } else {
                for (home in homes!!) {
                    if (home.editionCode == code) {
                        screenLayoutRepository.setSelectedHome(home)
                        break
                    }
                }
                AnalyticsHelper.Menu.tagMenuEditionSelection(code)
            }
        }
    }

    //endRegion

    @Suppress("UNCHECKED_CAST")
    class Factory constructor(private val application: BaseApplication) :
        ViewModelProvider.NewInstanceFactory() {
        /**
         * Takes every dependency from BaseApplication and returns the new view model whatever
         * modelClass was asked for, which relies on the unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val menuRepository = application.getMenuRepository()
            val userRepository = application.getUserRepository()
            val screenLayoutRepository = application.getScreenLayoutRepository()
            val skinRepository = application.getSkinRepository()
            val userCapabilitiesHelper = application.getUserCapabilitiesHelper()
            return BurgerMenuFragmentViewModel(
                menuRepository,
                userRepository,
                screenLayoutRepository,
                skinRepository,
                userCapabilitiesHelper
            ) as T
        }
    }

    companion object {
        /**
         * The minimum age, in minutes, of the last successful load before refreshMenu reloads.
         */
        private const val CACHE_MINUTES = 10
    }
}
