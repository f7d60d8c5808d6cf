// Stand-in for Batch's com.batch.android.BatchNotificationInterceptor (the Batch SDK is not served): lets the app
// change a push's notification before it is posted.
package com.batch.android;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public abstract class BatchNotificationInterceptor {
    public NotificationCompat.Builder getPushNotificationCompatBuilder(Context context,
                                                                      NotificationCompat.Builder defaultBuilder,
                                                                      Bundle pushIntentExtras,
                                                                      int notificationId) {
        return defaultBuilder;
    }
}
