package com.e_i.presse.core.webservice;

import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.WebServiceException;

/**
 * The listener of a JSON webservice: resultParsed gets the response's result. Each call is forwarded to the
 * delegate, if one was set (RepositoryBase attaches one to turn the calls into its LiveData). Java, so that Kotlin
 * subclasses may override resultParsed with a nullable or a non-null parameter.
 */
public class WebServiceListenerBase2<D> implements WebServiceListener {

    private WebServiceListenerBase2<D> delegate;

    public WebServiceListenerBase2() {
    }

    public WebServiceListenerBase2<D> getDelegate() {
        return delegate;
    }

    public void setDelegate(WebServiceListenerBase2<D> delegate) {
        this.delegate = delegate;
    }

    public void resultParsed(D result) {
        if (delegate != null) delegate.resultParsed(result);
    }

    @Override
    public void onServiceStarted(WebService webService) {
        if (delegate != null) delegate.onServiceStarted(webService);
    }

    @Override
    public void onError(WebServiceException e, WebService webService) {
        if (delegate != null) delegate.onError(e, webService);
    }

    @Override
    public void onServiceFinished(WebService webService) {
        if (delegate != null) delegate.onServiceFinished(webService);
    }
}
