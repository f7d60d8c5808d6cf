package com.e_i.presse.core.repository;

/**
 * The outcome of one network call: its result, or the error that stopped it.
 */
public class NetworkResponse<T> {

    public final boolean successful;
    public final T result;
    public final Throwable error;

    public NetworkResponse(T result) {
        this.successful = true;
        this.result = result;
        this.error = null;
    }

    public NetworkResponse(Throwable error) {
        this.successful = false;
        this.result = null;
        this.error = error;
    }

}
