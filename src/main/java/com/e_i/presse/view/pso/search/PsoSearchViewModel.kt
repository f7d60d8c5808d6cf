/*
 * Drives the PSO search screen by holding the current search, which is either a URL or a
 * SearchParameters object, and by swapping the paging data source factory each time that search
 * changes. performSearch and refresh store the search state first and then install a factory built
 * from those fields, so the fields must be set before refresh runs. The view model also feeds the
 * search form: categories load once at construction, and location lookups replace one another.
 * Instances come from the nested Factory, which decides whether ads are placed in the results.
 */
package com.e_i.presse.view.pso.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.view.PageKeyedPagedListViewModelBase
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.pso.PsoRepository
import com.e_i.presse.repository.pso.datasource.PsoDataSource
import com.ei.extensions.getAppString

/**
 * The first factory given to the base class has neither a URL nor parameters, so results come from
 * that empty search until performSearch or refresh installs another factory.
 */
class PsoSearchViewModel private constructor(private val psoRepository: PsoRepository,
                                             private val shouldDfpAdsBePlaced: Boolean,
                                             private val appExecutors: AppExecutors) : PageKeyedPagedListViewModelBase<ItemBase, PsoResults>(
    { PsoDataSource.Factory(null,
                            null,
                            psoRepository,
                            shouldDfpAdsBePlaced,
                            SessionData.adSpacing,
                            SessionData.isUserAuthenticated,
                            appExecutors)}, appExecutors)
{
    // When non-null, getPageSize reports this value; when null, it falls back to the
    // application-wide number of contents per page.
    var psoPageSize: Int? = null

    private var searchParameters: SearchParameters? = null
    var searchUrl: String? = null
        private set

    val categoryLiveData = MediatorLiveData<List<Category>>()
    val locationsLiveData = MediatorLiveData<List<Location>>()
    private var locationsSource: LiveData<*>? = null


    init
    {
        loadCategories()
    }

    // Searching by parameters clears searchUrl, so both kinds of search never feed the data source
    // at once; the URL overload does the reverse.
    fun performSearch(searchParameters: SearchParameters)
    {
        searchUrl = null
        this.searchParameters = searchParameters

        refresh(false)
    }

    fun performSearch(url: String?)
    {
        searchUrl = url
        searchParameters = null

        refresh(false)
    }

    override fun getPageSize() = psoPageSize ?: ApplicationData.numberOfContentsPerPage

    /* private methods
    ------------------------------------------------------------------------------------------- */
    private fun createDateSourceFactory(): PsoDataSource.Factory
    {
        return PsoDataSource.Factory(searchUrl,
                                     searchParameters,
                                     psoRepository,
                                     shouldDfpAdsBePlaced,
                                     SessionData.adSpacing,
                                     SessionData.isUserAuthenticated,
                                     appExecutors)
    }

    private fun loadCategories()
    {
        val categories = psoRepository.getCategories()

        // The repository result is observed only until it is final. Removing the source inside the
        // observer makes the load one-shot, and non-final states are ignored.
        categoryLiveData.addSource(categories)
        { source ->
            if (source != null && source.isFinal)
            {
                categoryLiveData.removeSource(categories)

                if(source.isSuccess)
                {
                    source.data?.let {
                        val categoriesList: ArrayList<Category> = ArrayList()
                        // A leading entry with the form's category label goes before the
                        // repository's categories, so 5 loaded categories are posted as a list of
                        // 6.
                        categoriesList.add(Category("", getAppString(R.string.pso_search_form_category)))
                        categoriesList.addAll(it)

                        categoryLiveData.postValue(categoriesList)
                    }
                }
            }
        }
    }

    // With reset true, the URL is dropped and default parameters replace the current search; with
    // false, the stored search is kept and only a new factory is installed.
    fun refresh(reset: Boolean)
    {
        if(reset)
        {
            searchUrl = null
            searchParameters = SearchParameters()
        }

        setDataSourceFactory {
            createDateSourceFactory()
        }
    }

    fun searchLocations(searchedText: String)
    {
        val locations = psoRepository.searchLocation(searchedText)
        // Detaching the previous query means a slower earlier response can no longer overwrite the
        // results for the latest text.
        locationsSource?.let { locationsLiveData.removeSource(it) }
        locationsSource = locations

        locationsLiveData.addSource(locations)
        { source ->
            if (source != null && !source.isLoading)
            {
                // The source is detached as soon as it stops loading, whatever the outcome. Only a
                // final state posts data, so a state that is neither loading nor final ends the
                // query with no update.
                locationsLiveData.removeSource(locations)

                if(source.isFinal)
                {
                    source.data?.let { locationsLiveData.postValue(it) }
                }
            }
        }
    }

    class Factory(private val application: BaseApplication) : ViewModelProvider.NewInstanceFactory()
    {
        override fun <T : ViewModel> create(modelClass: Class<T>): T
        {
            // Without a global configuration, native GAM ads are considered switched on
            val nativeGamAdsSwitchOn = (application.globalConfigurationRepository.value == null
                                        || application.globalConfigurationRepository.value!!.nativeGamAdsSwitchOn)

            // Ads are placed only when all three checks pass: user capabilities allow ads, the
            // native switch is on, and the session authorisation allows Google ads. A null
            // authorisation counts as false.
            val shouldDfpAdsBePlaced = application.userCapabilitiesHelper.shouldAdsBeDisplayed() &&
                                       nativeGamAdsSwitchOn &&
                                       SessionData.userAuthorisation?.isGoogleAdsAuthorised ?: false

            @Suppress("UNCHECKED_CAST")
            return PsoSearchViewModel(application.psoRepository,
                                      shouldDfpAdsBePlaced,
                                      application.appExecutors) as T
        }
    }

}
