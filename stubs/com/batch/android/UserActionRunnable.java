// Stand-in for Batch's com.batch.android.UserActionRunnable (the Batch SDK is not served).
package com.batch.android;

import android.content.Context;

import com.batch.android.json.JSONObject;

public interface UserActionRunnable {
    void performAction(Context context, String identifier, JSONObject args);
}
