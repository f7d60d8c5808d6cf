/*
 * Feeds an Android paging list whose pages are asked by the key of the last item. loadInitial and
 * loadAfter both go through load, which posts a loading event, asks getPage on the main thread,
 * waits for a final resource, converts it on the paging executor, answers the callback and then
 * posts that resource as an event. The Factory builds a new source on each create and publishes
 * it, so screens can follow the load states of the source in use.
 */
package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.ItemKeyedDataSource;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.view.Event;

import java.util.Collections;
import java.util.List;

/**
 * Pages asked by the key of the last item loaded (null for the first page). Each page is asked
 * with {@link #getPage}, its data turned into list items by {@link #convertSpecificData}; paging
 * goes on while {@link #hasMorePagesToLoad} says so. The load states of the first page and of the
 * following ones are published as events.
 *
 * @param <K> type of the key
 * @param <V> type of the list items
 * @param <D> type of one loaded page
 */
public abstract class ItemKeyedDataSourceBase<K, V, D> extends ItemKeyedDataSource<K, V> {

    protected final boolean isUserAuthenticated;
    protected final AppExecutors appExecutors;
    /**
     * Events for the first page only; the next field carries every later page, and each load posts
     * loading and then its final resource.
     */
    private final MutableLiveData<Event<ResourceBase>> initialLoadState = new MutableLiveData<>();
    private final MutableLiveData<Event<ResourceBase>> furtherLoadState = new MutableLiveData<>();

    public ItemKeyedDataSourceBase(boolean isUserAuthenticated, AppExecutors appExecutors) {
        this.isUserAuthenticated = isUserAuthenticated;
        this.appExecutors = appExecutors;
    }

    public abstract K getKeyFromValue(V item);

    public abstract LiveData<ResourceBase<D>> getPage(K lastKey, int pageSize);

    /**
     * Asked before each append with the last item's key; false answers an empty page at once, and
     * getPage is not called.
     */
    public abstract boolean hasMorePagesToLoad(K lastKey);

    public abstract List<V> convertSpecificData(D data, boolean isInitial);

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadState;
    }

    public LiveData<Event<ResourceBase>> getFurtherLoadState() {
        return furtherLoadState;
    }

    @NonNull
    @Override
    public K getKey(@NonNull V item) {
        return getKeyFromValue(item);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<K> params, @NonNull LoadInitialCallback<V> callback) {
        // The first page is asked with a null key, since no item is loaded yet.
        load(null, params.requestedLoadSize, true, callback::onResult);
    }

    @Override
    public void loadAfter(@NonNull LoadParams<K> params, @NonNull LoadCallback<V> callback) {
        K key = params.key;
        if (!hasMorePagesToLoad(key)) {
            // An empty result tells the paging library that the end of the list is reached.
            callback.onResult(Collections.emptyList());
            return;
        }
        load(key, params.requestedLoadSize, false, callback::onResult);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<K> params, @NonNull LoadCallback<V> callback) {
        // Pages are only appended.
    }

    private interface PageResult<V> {
        void onResult(List<V> items);
    }

    private void load(final K key, final int pageSize, final boolean isInitial, final PageResult<V> result) {
        final MutableLiveData<Event<ResourceBase>> state = isInitial ? initialLoadState : furtherLoadState;
        state.postValue(new Event<>(new ResourceLoading<>()));
        // observeForever needs the main thread, so getPage is asked there too.
        appExecutors.mainThread.execute(() -> {
            final LiveData<ResourceBase<D>> page = getPage(key, pageSize);
            page.observeForever(new Observer<ResourceBase<D>>() {
                @Override
                public void onChanged(ResourceBase<D> resource) {
                    // Loading and initial values are skipped; only success, no data, network error
                    // or error ends the wait.
                    if (resource == null || !resource.isFinal()) {
                        return;
                    }
                    // Detaching at the first final value answers the paging callback only once,
                    // even if the page LiveData emits again.
                    page.removeObserver(this);
                    appExecutors.pagingThread.execute(() -> {
                        List<V> items = Collections.emptyList();
                        // Any other final state, or success with null data, gives an empty list;
                        // after loadAfter, that ends the paging.
                        if (resource.isSuccess() && resource.data != null) {
                            items = convertSpecificData(resource.data, isInitial);
                        }
                        result.onResult(items);
                        // The event carries the resource whatever its outcome, so a failed page is
                        // reported even though the list only got an empty page.
                        state.postValue(new Event<>(resource));
                    });
                }
            });
        });
    }

    /**
     * Builds the data sources and hands out the current one.
     */
    public static abstract class Factory<K, V, D> extends DataSource.Factory<K, V> {

        protected final boolean isUserAuthenticated;
        protected final AppExecutors appExecutors;
        private final MutableLiveData<ItemKeyedDataSourceBase<K, V, D>> dataSource = new MutableLiveData<>();

        public Factory(boolean isUserAuthenticated, AppExecutors appExecutors) {
            this.isUserAuthenticated = isUserAuthenticated;
            this.appExecutors = appExecutors;
        }

        /**
         * Must give a new instance on every call, since the paging library asks for a fresh source
         * after each invalidation.
         */
        public abstract ItemKeyedDataSourceBase<K, V, D> createDataSource();

        public LiveData<ItemKeyedDataSourceBase<K, V, D>> getDataSource() {
            return dataSource;
        }

        @NonNull
        @Override
        public DataSource<K, V> create() {
            ItemKeyedDataSourceBase<K, V, D> source = createDataSource();
            // postValue, as create may run off the main thread; observers then switch to the
            // newest source and its load states.
            dataSource.postValue(source);
            return source;
        }
    }
}
