/*
 * A load ended without data, for example a null parse.
 */
package com.e_i.presse.core.repository;

public class ResourceNoData<T> extends ResourceBase<T> {

    public ResourceNoData() {
        super(Status.NO_DATA, null, null, 0);
    }
}
