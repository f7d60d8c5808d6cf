// Stand-in for Batch's com.batch.android.BatchMessageAction (the Batch SDK is not served): an in-app message action.
package com.batch.android;

import com.batch.android.json.JSONObject;

public class BatchMessageAction {
    private final String action;
    private final JSONObject args;

    public BatchMessageAction(String action, JSONObject args) {
        this.action = action;
        this.args = args;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getArgs() {
        return args;
    }

    public boolean isDismissAction() {
        return "batch.dismiss".equals(action);
    }
}
