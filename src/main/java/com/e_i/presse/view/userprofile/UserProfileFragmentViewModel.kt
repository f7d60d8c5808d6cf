/*
 * Backs the user profile screen: it turns the profile layout from its repository into a flat list
 * of display items and exposes the toolbar title, help URL, loading state and logout progress
 * through MediatorLiveData. Each repository source is attached, then removed once it emits a final
 * resource, so later emissions are ignored until refresh or logout runs again. The cached layout
 * is what getMenu, getMessageMenu and the tagging methods read. Before refresh delivers data,
 * those methods return null or do nothing. Items carry block and menu indices so a click can be
 * mapped back through getMenu.
 */
package com.e_i.presse.view.userprofile

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.user.profile.LogoutMenu
import com.e_i.presse.businessmodel.user.profile.MenuBase
import com.e_i.presse.businessmodel.user.profile.MenuBlock
import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.view.Event
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.UserProfileLayoutRepository
import com.e_i.presse.repository.UserRepository

/**
 * The constructor is private, so instances come only from Factory.
 */
class UserProfileFragmentViewModel private constructor(
    private val userProfileLayoutRepository: UserProfileLayoutRepository,
    private val userRepository: UserRepository,
    globalConfigurationRepository: GlobalConfigurationRepository
) : ViewModel() {
    val toolbarTitleLiveData = MediatorLiveData<String?>()
    val helpButtonUrlLiveData = MediatorLiveData<String?>()
    val itemLiveData = MediatorLiveData<List<Item>?>()
    /**
     * This receives every layout resource, including non-final ones, wrapped in Event, so the view
     * can show loading and error states.
     */
    val initialStateLiveData = MediatorLiveData<Event<ResourceBase<*>>?>()
    val logoutLiveData = MediatorLiveData<ResourceBase<String>?>()
    /**
     * This is set only when a final layout resource carries data; otherwise it stays null.
     */
    private var userProfileLayout: UserProfileLayout? = null

    init {
        val globalConfigurationLiveData = globalConfigurationRepository.liveData
        // Only the first final configuration resource is used; after that the source is detached
        // and the URL does not change.
        helpButtonUrlLiveData.addSource(globalConfigurationLiveData) {
            if (it != null && it.isFinal) {
                helpButtonUrlLiveData.removeSource(globalConfigurationLiveData)
                helpButtonUrlLiveData.postValue(it.data?.customerAreaHelpUrl)
            }
        }
    }

    /**
     * Builds the items in this order: messages, then the title if it is not blank, then for each
     * block its optional title followed by its menus, and finally the app version. For a block of
     * three menus, index 0 has radiusTop true and index 2 has radiusBottom true; a single-menu
     * block has both true.
     */
    private fun getItems(userProfileLayout: UserProfileLayout): List<Item> {
        val items = mutableListOf<Item>()

        userProfileLayout.messages?.forEachIndexed { index, message -> items.add(MessageItem(message.label, index)) }

        if (userProfileLayout.title.isNotBlank()) {
            items.add(TitleItem(userProfileLayout.title))
        }

        userProfileLayout.menuBlocks.forEachIndexed { blockIndex, menuBlock ->
            menuBlock.title?.let {
                items.add(MenuBlockTitleItem(it, menuBlock.subTitle, menuBlock.picto))
            }

            // Logout entries get their own subclass so the view can treat them differently while
            // keeping the same indices.
            menuBlock.menus.forEachIndexed { menuIndex, menu ->
                when (menu) {
                    is LogoutMenu -> items.add(
                        LogoutMenuItem(
                            menu.label,
                            blockIndex,
                            menuIndex,
                            menuIndex == 0,
                            menuIndex == menuBlock.menus.size - 1
                        )
                    )
                    else -> items.add(
                        MenuItem(
                            menu.label,
                            blockIndex,
                            menuIndex,
                            menuIndex == 0,
                            menuIndex == menuBlock.menus.size - 1
                        )
                    )
                }
            }
        }

        items.add(AppVersionItem())

        return items
    }

    /**
     * Tags a display only when the tracking URL is non-null, and only for messages that have a
     * menu.
     */
    private fun tagMessageDisplay() {
        userProfileLayout?.let { userProfileLayout ->
            userProfileLayout.trackingInformations?.takeIf { it.url != null }?.url?.let { url ->
                userProfileLayout.messages?.forEach { message ->
                    if (message.menu != null) {
                        AnalyticsHelper.tagUserProfileMessageDisplay(url, message.pianoProperties)
                    }
                }
            }
        }
    }

    fun refresh() {
        val userProfileLayoutLiveData = userProfileLayoutRepository.liveData
        // Each emission is forwarded to initialStateLiveData before it is checked for being final.
        itemLiveData.addSource(userProfileLayoutLiveData) { resource ->
            initialStateLiveData.postValue(Event(resource))

            if (resource.isFinal) {
                itemLiveData.removeSource(userProfileLayoutLiveData)

                val data = resource.data

                if (data != null) {
                    toolbarTitleLiveData.postValue(data.toolbarTitle)
                    itemLiveData.postValue(getItems(data))
                    userProfileLayout = data
                } else {
                    // A final resource without data is posted first as-is, then followed by a
                    // ResourceNoData event.
                    val resourceNoData = ResourceNoData<UserProfileLayout>()
                    initialStateLiveData.postValue(Event(resourceNoData))
                }
            }
        }
    }

    /**
     * Returns null for out-of-range indices or before any layout has been loaded.
     */
    fun getMenu(blockIndex: Int, index: Int): MenuBase? = userProfileLayout?.menuBlocks?.getOrNull(blockIndex)?.menus?.getOrNull(index)

    /**
     * Index is the message position, matching MessageItem.index.
     */
    fun getMessageMenu(index: Int): MenuBase? = userProfileLayout?.messages?.getOrNull(index)?.menu

    /**
     * Forwards every non-null logout resource, and detaches the source after posting its final
     * state.
     */
    fun logout() {
        val userLogoutLiveData = userRepository.logoutUser()
        logoutLiveData.addSource(userLogoutLiveData) {
            if (it != null) {
                if (it.isFinal) {
                    logoutLiveData.removeSource(userLogoutLiveData)
                }

                logoutLiveData.postValue(it)
            }
        }
    }

    fun tagMessageClick(index: Int) {
        userProfileLayout?.let { userProfileLayout ->
            userProfileLayout.trackingInformations?.takeIf { it.url != null }?.url?.let { url ->
                userProfileLayout.messages?.getOrNull(index)?.let { message ->
                    if (message.menu != null) {
                        // As with the display tag, this needs both a tracking URL and a message
                        // that has a menu.
                        AnalyticsHelper.tagUserProfileMessageClick(url, message.pianoProperties)
                    }
                }
            }
        }
    }

    fun tagScreen() {
        userProfileLayout?.let { userProfileLayout ->
            userProfileLayout.trackingInformations?.let { trackingInformations ->
                AnalyticsHelper.tagUserProfileScreen(trackingInformations.url, trackingInformations.pianoProperties)
            }
        }

        tagMessageDisplay()
    }

    abstract class Item
    class MessageItem(val message: String, val index: Int) : Item()
    class TitleItem(val title: String) : Item()
    class MenuBlockTitleItem(val title: String, val subTitle: String?, val picto: MenuBlock.Picto?) : Item()
    /**
     * radiusTop and radiusBottom mark the first and last menu within a block.
     */
    open class MenuItem(val label: String, val blockIndex: Int, val index: Int, val radiusTop: Boolean, val radiusBottom: Boolean) : Item()
    class LogoutMenuItem(label: String, blockIndex: Int, index: Int, radiusTop: Boolean, radiusBottom: Boolean) : MenuItem(label, blockIndex, index, radiusTop, radiusBottom)
    class AppVersionItem : Item()

    /**
     * The repositories are read from the application once, when the factory is built; create
     * ignores modelClass and casts the result to T.
     */
    class Factory(baseApplication: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        private val userProfileLayoutRepository: UserProfileLayoutRepository = baseApplication.userProfileLayoutRepository
        private val userRepository: UserRepository = baseApplication.userRepository
        private val globalConfigurationRepository: GlobalConfigurationRepository = baseApplication.globalConfigurationRepository

        override fun <T : ViewModel> create(modelClass: Class<T>): T = UserProfileFragmentViewModel(userProfileLayoutRepository, userRepository, globalConfigurationRepository) as T
    }
}
