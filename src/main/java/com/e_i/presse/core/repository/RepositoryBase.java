package com.e_i.presse.core.repository;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.webservice.JsonWebserviceBase2;
import com.e_i.presse.core.webservice.WebServiceListenerBase2;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

/**
 * Base of the repositories: runs webservices and turns their outcome into a {@link ResourceBase}
 * LiveData.
 */
public abstract class RepositoryBase {

    protected final AppExecutors appExecutors;

    public RepositoryBase(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
    }

    public AppExecutors getAppExecutors() {
        return appExecutors;
    }

    /**
     * Starts the webservice. The LiveData gives loading when it starts, then success with the
     * parsed result (no data when the result is null or nothing was parsed), a network error when
     * the server could not be reached or answered with an HTTP error, or the error with the
     * server's message and return code.
     */
    @SuppressWarnings("unchecked")
    protected <D> LiveData<ResourceBase<D>> startWebService(JsonWebserviceBase2<D, ?, ?> webService) {
        final MutableLiveData<ResourceBase<D>> result = new MutableLiveData<>();
        WebServiceListener listener = webService.getWsListener();
        if (listener instanceof WebServiceListenerBase2) {
            ((WebServiceListenerBase2<D>) listener).setDelegate(new WebServiceListenerBase2<D>() {
                private boolean isFinal;

                @Override
                public void resultParsed(D data) {
                    isFinal = true;
                    set(result, data != null ? new ResourceSuccess<>(data) : new ResourceNoData<>());
                }

                @Override
                public void onServiceStarted(WebService webService) {
                    set(result, new ResourceLoading<>());
                }

                @Override
                public void onError(WebServiceException e, WebService webService) {
                    isFinal = true;
                    if (e instanceof ConnectionException || e instanceof NetworkException) {
                        set(result, new ResourceNetworkError<>());
                    } else {
                        set(result, new ResourceError<>(e.getMessage(), e.getReturnCode()));
                    }
                }

                @Override
                public void onServiceFinished(WebService webService) {
                    if (!isFinal) {
                        isFinal = true;
                        set(result, new ResourceNoData<>());
                    }
                }
            });
        }
        webService.start();
        return result;
    }

    /**
     * Starts a webservice that reports to its own listener.
     */
    protected void startWebService(WebService webService) {
        webService.start();
    }

    private static <D> void set(MutableLiveData<ResourceBase<D>> liveData, ResourceBase<D> value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
