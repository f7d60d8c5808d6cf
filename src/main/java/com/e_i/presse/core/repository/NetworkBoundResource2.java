package com.e_i.presse.core.repository;

import com.e_i.presse.core.AppExecutors;

/**
 * A {@link NetworkBoundResource} whose call answers with a {@link NetworkResponse} of the data
 * itself.
 */
public abstract class NetworkBoundResource2<ResultType> extends NetworkBoundResource<ResultType, NetworkResponse<ResultType>> {

    public NetworkBoundResource2(AppExecutors appExecutors) {
        super(appExecutors);
    }
}
