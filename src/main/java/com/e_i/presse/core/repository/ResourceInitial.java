/*
 * State before any load began, holding no data or message.
 */
package com.e_i.presse.core.repository;

public class ResourceInitial<T> extends ResourceBase<T> {

    public ResourceInitial() {
        super(Status.INITIAL, null, null, 0);
    }
}
