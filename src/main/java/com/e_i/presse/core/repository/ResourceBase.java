package com.e_i.presse.core.repository;

/**
 * The state of a load and what it holds: loading (maybe with cached data), success with its data,
 * no data, a network error, or an error with the server's message and return code.
 */
public abstract class ResourceBase<T> {

    public final Status status;
    public final T data;
    public final String message;
    public final int returnCode;

    protected ResourceBase(Status status, T data, String message, int returnCode) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.returnCode = returnCode;
    }

    public T getData() {
        return data;
    }

    /**
     * True once the load has ended, whatever its outcome.
     */
    public boolean isFinal() {
        return status != Status.LOADING && status != Status.INITIAL;
    }

    public boolean isInitial() {
        return status == Status.INITIAL;
    }

    public boolean isLoading() {
        return status == Status.LOADING;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isNoData() {
        return status == Status.NO_DATA;
    }

    public boolean isNetworkError() {
        return status == Status.NETWORK_ERROR;
    }

    public boolean isError() {
        return status == Status.ERROR;
    }
}
