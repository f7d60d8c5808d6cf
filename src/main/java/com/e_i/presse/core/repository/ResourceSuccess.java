/*
 * Finished load holding its data; message null, return code zero.
 */
package com.e_i.presse.core.repository;

public class ResourceSuccess<T> extends ResourceBase<T> {

    public ResourceSuccess(T data) {
        super(Status.SUCCESS, data, null, 0);
    }
}
