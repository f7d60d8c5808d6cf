package com.e_i.presse.core.repository;

/**
 * A load under way, with the data already at hand if any.
 */
public class ResourceLoading<T> extends ResourceBase<T> {

    public ResourceLoading() {
        this(null);
    }

    public ResourceLoading(T data) {
        super(Status.LOADING, data, null, 0);
    }
}
