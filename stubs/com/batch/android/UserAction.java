// Stand-in for Batch's com.batch.android.UserAction (the Batch SDK is not served): an action the app registers
// under an identifier, run when a notification button or message names it.
package com.batch.android;

public class UserAction {
    private final String identifier;
    private final UserActionRunnable runnable;

    public UserAction(String identifier, UserActionRunnable runnable) {
        this.identifier = identifier;
        this.runnable = runnable;
    }

    public String getIdentifier() {
        return identifier;
    }

    public UserActionRunnable getRunnable() {
        return runnable;
    }
}
