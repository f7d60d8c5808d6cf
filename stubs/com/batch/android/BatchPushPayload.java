// Stand-in for Batch's com.batch.android.BatchPushPayload (the Batch SDK is not served): the extras of one push.
package com.batch.android;

import android.os.Bundle;

public class BatchPushPayload {
    private final Bundle extras;

    private BatchPushPayload(Bundle extras) {
        this.extras = extras;
    }

    public static BatchPushPayload payloadFromReceiverExtras(Bundle extras) {
        return new BatchPushPayload(new Bundle(extras));
    }

    public Bundle getPushBundle() {
        return extras;
    }
}
