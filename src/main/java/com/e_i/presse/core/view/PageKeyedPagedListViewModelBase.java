/*
 * Keeps one paged list and two load-state event streams as MediatorLiveData objects that observers
 * can hold for the life of the view model, while the LiveData feeding them are swapped underneath.
 * Each swap detaches the sources held in the current* fields before building and attaching new
 * ones, and onCleared detaches whatever is attached last. The load states come, through switchMap,
 * from each data source that the factory's getDataSource() emits.
 */
package com.e_i.presse.core.view;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;

import java.util.Date;

/**
 * View model base of a list paged by page number. The factory builder is applied once at creation and again on
 * each setDataSourceFactory; the paged list and the load states always follow the current factory.
 *
 * @param <V> type of the list items
 * @param <D> type of one loaded page
 */
public abstract class PageKeyedPagedListViewModelBase<V, D> extends ViewModel {

    protected final AppExecutors appExecutors;
    protected PageKeyedDataSourceBase.Factory<V, D> dataSourceFactory;
    protected final MediatorLiveData<PagedList<V>> pagedListLiveData = new MediatorLiveData<>();
    /**
     * Set only when a non-null factory is installed; a null factory leaves the previous time, or
     * null if none was ever set.
     */
    protected Date lastRefresh;

    private final MediatorLiveData<Event<ResourceBase>> initialLoadState = new MediatorLiveData<>();
    private final MediatorLiveData<Event<ResourceBase>> furtherLoadState = new MediatorLiveData<>();
    /**
     * The LiveData now attached to the mediators, kept so that the next swap or onCleared can
     * remove them; all three are null when there is no factory.
     */
    private LiveData<PagedList<V>> currentPagedList;
    private LiveData<Event<ResourceBase>> currentInitialLoadState;
    private LiveData<Event<ResourceBase>> currentFurtherLoadState;

    public PageKeyedPagedListViewModelBase(Function<Void, PageKeyedDataSourceBase.Factory<V, D>> dataSourceFactoryBuilder,
                                           AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // appExecutors must be assigned first, because setDataSourceFactory reads
        // appExecutors.pagingThread; getPageSize is also called here, during construction.
        setDataSourceFactory(dataSourceFactoryBuilder);
    }

    public int getPageSize() {
        // Serves as both the page size and the initial load hint, and is read again on each
        // setDataSourceFactory, so an override changes both.
        return 20;
    }

    public LiveData<PagedList<V>> getPagedList() {
        return pagedListLiveData;
    }

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadState;
    }

    public LiveData<Event<ResourceBase>> getFurtherLoadState() {
        return furtherLoadState;
    }

    /**
     * Replaces the data source factory with the one the builder gives (none when it gives null) and starts a
     * new paged list from it.
     */
    public void setDataSourceFactory(Function<Void, PageKeyedDataSourceBase.Factory<V, D>> dataSourceFactoryBuilder) {
        // Removing first stops an old paged list or data source from still writing into the
        // mediators after the swap.
        if (currentPagedList != null) pagedListLiveData.removeSource(currentPagedList);
        if (currentInitialLoadState != null) initialLoadState.removeSource(currentInitialLoadState);
        if (currentFurtherLoadState != null) furtherLoadState.removeSource(currentFurtherLoadState);

        dataSourceFactory = dataSourceFactoryBuilder != null ? dataSourceFactoryBuilder.apply(null) : null;
        // With no factory, no source is attached, so each mediator keeps the last value it had
        // rather than becoming null.
        if (dataSourceFactory == null) {
            currentPagedList = null;
            currentInitialLoadState = null;
            currentFurtherLoadState = null;
            return;
        }
        // With placeholders off, the list holds only loaded items, and the first load asks for the
        // same 20 items as each later page.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(getPageSize())
                .setInitialLoadSizeHint(getPageSize())
                .setEnablePlaceholders(false)
                .build();
        currentPagedList = new LivePagedListBuilder<>(dataSourceFactory, config)
                .setFetchExecutor(appExecutors.pagingThread)
                .build();
        // switchMap moves to the state LiveData of each new data source and drops the previous
        // one.
        currentInitialLoadState = Transformations.switchMap(dataSourceFactory.getDataSource(), dataSource -> dataSource.getInitialLoadState());
        currentFurtherLoadState = Transformations.switchMap(dataSourceFactory.getDataSource(), dataSource -> dataSource.getFurtherLoadState());
        pagedListLiveData.addSource(currentPagedList, pagedListLiveData::setValue);
        initialLoadState.addSource(currentInitialLoadState, initialLoadState::setValue);
        furtherLoadState.addSource(currentFurtherLoadState, furtherLoadState::setValue);
        lastRefresh = new Date();
    }

    @Override
    public void onCleared() {
        if (currentPagedList != null) pagedListLiveData.removeSource(currentPagedList);
        if (currentInitialLoadState != null) initialLoadState.removeSource(currentInitialLoadState);
        if (currentFurtherLoadState != null) furtherLoadState.removeSource(currentFurtherLoadState);
        super.onCleared();
    }
}
