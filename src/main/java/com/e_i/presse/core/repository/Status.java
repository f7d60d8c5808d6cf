package com.e_i.presse.core.repository;

/**
 * State of a {@link ResourceBase}.
 */
public enum Status {
    INITIAL, LOADING, SUCCESS, NO_DATA, NETWORK_ERROR, ERROR
}
