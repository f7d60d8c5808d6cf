/*
 * Feeds an Android paging list with numbered pages. loadInitial asks for page 1, and loadAfter for
 * the number the previous load handed back. Both go through load, which posts a loading event,
 * asks getPage on the main thread, waits for a final resource, converts it on the paging executor,
 * works out the next page number, answers the callback and then posts the resource as an event.
 * The Factory builds a new source on each create and publishes it.
 */
package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.view.Event;

import java.util.Collections;
import java.util.List;

/**
 * Pages numbered from 1. Each page is asked with {@link #getPage}, and its data turned into list
 * items by {@link #convertSpecificData}. Paging stops after {@link #getMaxPage()} (none when null),
 * or at the first page that fails or gives no item. The load states of the first page and of the
 * following ones are published as events.
 *
 * @param <V> type of the list items
 * @param <D> type of one loaded page
 */
public abstract class PageKeyedDataSourceBase<V, D> extends PageKeyedDataSource<Integer, V> {

    protected final boolean isUserAuthenticated;
    protected final AppExecutors appExecutors;
    private final MutableLiveData<Event<ResourceBase>> initialLoadState = new MutableLiveData<>();
    private final MutableLiveData<Event<ResourceBase>> furtherLoadState = new MutableLiveData<>();

    public PageKeyedDataSourceBase(boolean isUserAuthenticated, AppExecutors appExecutors) {
        this.isUserAuthenticated = isUserAuthenticated;
        this.appExecutors = appExecutors;
    }

    public abstract LiveData<ResourceBase<D>> getPage(int pageNumber, int pageSize);

    /**
     * Read after each successful page; null means no upper bound.
     */
    public abstract Integer getMaxPage();

    public abstract List<V> convertSpecificData(D data, boolean isInitial);

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadState;
    }

    public LiveData<Event<ResourceBase>> getFurtherLoadState() {
        return furtherLoadState;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, V> callback) {
        // No page comes before page 1, so the previous key is null.
        load(1, params.requestedLoadSize, true, (items, next) -> callback.onResult(items, null, next));
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, V> callback) {
        // params.key is the next number a previous load gave; a null next key stops appending, so
        // loadAfter is not called with it.
        load(params.key, params.requestedLoadSize, false, callback::onResult);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, V> callback) {
        // Pages are only appended.
    }

    private interface PageResult<V> {
        void onResult(List<V> items, Integer nextPage);
    }

    private void load(final int pageNumber, final int pageSize, final boolean isInitial, final PageResult<V> result) {
        final MutableLiveData<Event<ResourceBase>> state = isInitial ? initialLoadState : furtherLoadState;
        state.postValue(new Event<>(new ResourceLoading<>()));
        appExecutors.mainThread.execute(() -> {
            final LiveData<ResourceBase<D>> page = getPage(pageNumber, pageSize);
            // observeForever needs the main thread, which is why getPage is asked there.
            page.observeForever(new Observer<ResourceBase<D>>() {
                @Override
                public void onChanged(ResourceBase<D> resource) {
                    // Loading and initial values are skipped; only a final state ends the wait.
                    if (resource == null || !resource.isFinal()) {
                        return;
                    }
                    // Detaching at the first final value answers the paging callback only once.
                    page.removeObserver(this);
                    appExecutors.pagingThread.execute(() -> {
                        List<V> items = Collections.emptyList();
                        // Stays null unless the page succeeded with items and is below the last
                        // page; a null next page ends the list.
                        Integer next = null;
                        if (resource.isSuccess() && resource.data != null) {
                            items = convertSpecificData(resource.data, isInitial);
                            Integer maxPage = getMaxPage();
                            // With getMaxPage() at 3, page 2 with items gives 3 and page 3 gives
                            // null, since 3 < 3 fails; an empty page 2 gives null whatever the
                            // maximum.
                            if (!items.isEmpty() && (maxPage == null || pageNumber < maxPage)) {
                                next = pageNumber + 1;
                            }
                        }
                        result.onResult(items, next);
                        // The event carries the resource whatever its outcome, so a failed page is
                        // reported even though the list got no items.
                        state.postValue(new Event<>(resource));
                    });
                }
            });
        });
    }

    /**
     * Builds the data sources and hands out the current one.
     */
    public static abstract class Factory<V, D> extends DataSource.Factory<Integer, V> {

        protected final boolean isUserAuthenticated;
        protected final AppExecutors appExecutors;
        private final MutableLiveData<PageKeyedDataSourceBase<V, D>> dataSource = new MutableLiveData<>();

        public Factory(boolean isUserAuthenticated, AppExecutors appExecutors) {
            this.isUserAuthenticated = isUserAuthenticated;
            this.appExecutors = appExecutors;
        }

        /**
         * Must give a new instance on every call, since the paging library asks for a fresh source
         * after each invalidation.
         */
        public abstract PageKeyedDataSourceBase<V, D> createDataSource();

        public LiveData<PageKeyedDataSourceBase<V, D>> getDataSource() {
            return dataSource;
        }

        @NonNull
        @Override
        public DataSource<Integer, V> create() {
            PageKeyedDataSourceBase<V, D> source = createDataSource();
            // postValue, as create may run off the main thread; observers then follow the newest
            // source.
            dataSource.postValue(source);
            return source;
        }
    }
}
