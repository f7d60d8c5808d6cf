package com.e_i.presse.core.repository;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.core.AppExecutors;

/**
 * Serves data from the local source and fetches it from the network when {@link #shouldFetch} asks
 * for it. Order: loading (with the local data), then the call; a successful answer is saved on the
 * disk executor and the local data read again is given as success; a failed one gives an error
 * with the local data.
 *
 * @param <ResultType> the data handed to the callers
 * @param <RequestType> the answer of the network call
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    protected final AppExecutors appExecutors;
    private final MediatorLiveData<ResourceBase<ResultType>> result = new MediatorLiveData<>();
    private boolean started;

    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
    }

    protected abstract LiveData<ResultType> loadFromDb();

    protected abstract boolean shouldFetch(ResultType data);

    protected abstract LiveData<RequestType> createCall();

    protected abstract void saveCallResult(RequestType item);

    protected void onFetchFailed() {
    }

    /**
     * A {@link NetworkResponse} tells itself whether it succeeded; any other answer succeeds when
     * it is there.
     */
    protected boolean isSuccessful(RequestType response) {
        if (response instanceof NetworkResponse) {
            return ((NetworkResponse<?>) response).successful;
        }
        return response != null;
    }

    private String errorMessage(RequestType response) {
        if (response instanceof NetworkResponse && ((NetworkResponse<?>) response).error != null) {
            return ((NetworkResponse<?>) response).error.getMessage();
        }
        return null;
    }

    public LiveData<ResourceBase<ResultType>> asLiveData() {
        if (!started) {
            started = true;
            start();
        }
        return result;
    }

    private void start() {
        setValue(new ResourceLoading<>(null));
        final LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> setValue(new ResourceSuccess<>(newData)));
            }
        });
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<RequestType> apiResponse = createCall();
        result.addSource(dbSource, newData -> setValue(new ResourceLoading<>(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (isSuccessful(response)) {
                appExecutors.diskIO.execute(() -> {
                    saveCallResult(response);
                    appExecutors.mainThread.execute(() -> {
                        LiveData<ResultType> newSource = loadFromDb();
                        result.addSource(newSource, newData -> setValue(new ResourceSuccess<>(newData)));
                    });
                });
            } else {
                onFetchFailed();
                final String message = errorMessage(response);
                result.addSource(dbSource, newData -> setValue(new ResourceError<>(message, 0, newData)));
            }
        });
    }

    private void setValue(ResourceBase<ResultType> newValue) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.setValue(newValue);
        } else {
            result.postValue(newValue);
        }
    }
}
