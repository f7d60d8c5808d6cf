/*
 * A load ended by a network failure, carrying no data.
 */
package com.e_i.presse.core.repository;

public class ResourceNetworkError<T> extends ResourceBase<T> {

    public ResourceNetworkError() {
        super(Status.NETWORK_ERROR, null, null, 0);
    }
}
