/*
 * Caches the menu data for a homepage key and fetches it again when the base class requires it or
 * when the requested homepage key has changed. getHorizontalMenu and getMainMenu set homePageKey,
 * then wrap the base liveData so that only one final response is forwarded as the requested menu
 * part. A successful response records the key and saves non-empty menus to storage. loadFromCache
 * falls back to these stored menus when nothing is held in memory. A separate stored map of
 * boolean folder states is toggled by changeFolderState.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuBlock
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.storage.preferences.HorizontalMenuStorage
import com.e_i.presse.storage.preferences.MainMenuFolderStateStorage
import com.e_i.presse.storage.preferences.MainMenuStorage
import com.e_i.presse.webservice.menu.MenuDto
import com.e_i.presse.webservice.menu.MenuWebservice

class MenuRepository(
        private val mainMenuStorage: MainMenuStorage,
        private val horizontalMenuStorage: HorizontalMenuStorage,
        private val mainMenuFolderStateStorage: MainMenuFolderStateStorage,
        appExecutors: AppExecutors) : CachedRepository<MenuDto, MenuWebservice>(appExecutors)
{
    /**
     * Null until the first successful response, so the first mustFetchData call sees null != ""
     * and fetches.
     */
    private var lastRequestedHomepageKey:String? = null
    private var homePageKey:String = ""

    /**
     * The web service is built from the current homePageKey, so the key must be set before
     * liveData is read, as the two menu getters do.
     */
    override fun getWebService(): MenuWebservice
        = MenuWebservice(homePageKey)

    /**
     * Adds a key check to the base rule. For example, a layout with key X after a successful fetch
     * for key Y forces a new fetch, even if the cached object is still fresh.
     */
    override fun mustFetchData(obj: MenuDto?): Boolean
    {
        return super.mustFetchData(obj) || lastRequestedHomepageKey != homePageKey
    }

    fun changeFolderState(key: String)
    {
        mainMenuFolderStateStorage.loadFromStorageSynchronized()?.apply {
            // Flips the stored flag: true becomes false and false becomes true. A key with no
            // entry is stored as false. If storage returns null, nothing is saved.
            this[key] = this[key]?.let { !it } ?: false
            mainMenuFolderStateStorage.saveToStorage(this)
        }
    }
    override val CACHE_DURATION_IN_MINUTES: Int = 5

    fun getHorizontalMenu(currentLayout: HomeLayout?): LiveData<ResourceBase<List<MenuBase>>>
    {
        // A null layout or null key falls back to an empty string before the shared source is
        // read.
        homePageKey = currentLayout?.key ?: ""
        val result = MediatorLiveData<ResourceBase<List<MenuBase>>>()
        val source = liveData
        // Non-final emissions are ignored. The first final one removes the source, so later
        // updates are not forwarded. Null data or an unsuccessful response posts no data, and
        // otherwise the horizontal menu is posted.
        result.addSource(source) { menuResponse ->
            if(menuResponse?.isFinal == true)
            {
                result.removeSource(source)
                menuResponse.data?.apply {
                    when (menuResponse.isSuccess)
                    {
                        true -> result.postValue(ResourceSuccess(horizontalMenu))
                        else -> result.postValue(ResourceNoData())
                    }
                } ?: result.postValue(ResourceNoData())
            }
        }
        return result
    }
    /**
     * Same flow as getHorizontalMenu, but it posts the main menu part of the response.
     */
    fun getMainMenu(currentLayout: HomeLayout?): LiveData<ResourceBase<List<MenuBlock>>>
    {
        homePageKey = currentLayout?.key ?: ""
        val result = MediatorLiveData<ResourceBase<List<MenuBlock>>>()
        val source = liveData
        result.addSource(source) { menuResponse ->
            if(menuResponse?.isFinal == true)
            {
                result.removeSource(source)
                menuResponse.data?.apply {
                    when (menuResponse.isSuccess)
                    {
                        true ->
                        {
                            result.postValue(ResourceSuccess(mainMenu))
                        }
                        else -> result.postValue(ResourceNoData())
                    }
                } ?: result.postValue(ResourceNoData())
            }
        }
        return result
    }
    val mainMenuStorageState get() = mainMenuFolderStateStorage.loadFromStorage()

    override fun handleResponse(response: NetworkResponse<MenuDto>)
    {
        super.handleResponse(response)
        // Only a successful response records the key. After a failure mustFetchData still sees a
        // mismatch and fetches again. Null or empty menu lists leave the previously stored menus
        // untouched.
        if(response.successful)
        {
            lastRequestedHomepageKey = homePageKey
            response.result?.mainMenu?.apply {
                if(this.isNotEmpty())
                {
                    mainMenuStorage.saveToStorage(response.result!!.mainMenu)
                }
            }
            response.result?.horizontalMenu?.apply {
                if(this.isNotEmpty())
                {
                    horizontalMenuStorage.saveToStorage(response.result!!.horizontalMenu)
                }
            }
        }
    }
    /**
     * With no object in memory, a MenuDto is built from the stored main and horizontal menus.
     * postValue delivers it asynchronously and does not set it at once.
     */
    override fun loadFromCache(): LiveData<MenuDto?>
    {
        // if there is anything cached then load it from there as it is or else make a dummy webservice response
        return if(currentObject != null)
        {
            super.loadFromCache()
        } else
        {
            MediatorLiveData<MenuDto>().apply {
                val menuDto = MenuDto().apply {
                    mainMenu = mainMenuStorage.loadFromStorageSynchronized()
                    horizontalMenu = horizontalMenuStorage.loadFromStorageSynchronized()
                }
                postValue(menuDto)
            }
        }
    }
}
