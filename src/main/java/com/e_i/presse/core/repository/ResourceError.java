package com.e_i.presse.core.repository;

/**
 * A failed load: the message and return code the server or the caller gave, and the data already at
 * hand if any.
 */
public class ResourceError<T> extends ResourceBase<T> {

    public ResourceError(String message) {
        this(message, 0, null);
    }

    public ResourceError(String message, int returnCode) {
        this(message, returnCode, null);
    }

    public ResourceError(String message, int returnCode, T data) {
        super(Status.ERROR, data, message, returnCode);
    }
}
