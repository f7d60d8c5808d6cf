// Stand-in for Batch's com.batch.android.BatchMessageCTA (the Batch SDK is not served): an in-app message button.
package com.batch.android;

import com.batch.android.json.JSONObject;

public class BatchMessageCTA extends BatchMessageAction {
    private final String label;

    public BatchMessageCTA(String label, String action, JSONObject args) {
        super(action, args);
        this.label = label == null ? "" : label;
    }

    public String getLabel() {
        return label;
    }
}
