// Stand-in for Batch's com.batch.android.BatchNotificationAction (the Batch SDK is not served): a notification
// button. getSupportActions turns each one into a NotificationCompat action whose tap runs the UserAction
// registered under its identifier (through Batch.Actions), with its arguments.
package com.batch.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BatchNotificationAction {
    public String actionIdentifier;
    public String label;
    public JSONObject actionArguments;
    public boolean hasUserInterface;

    public static List<NotificationCompat.Action> getSupportActions(Context context,
                                                                    List<BatchNotificationAction> actions,
                                                                    BatchPushPayload payload,
                                                                    int notificationId) {
        Batch.Actions.listen(context);
        List<NotificationCompat.Action> result = new ArrayList<>();
        int index = 0;
        for (BatchNotificationAction action : actions) {
            // hasUserInterface and the payload are ignored in this stub, so every button sends a
            // broadcast, whereas Batch uses hasUserInterface to choose between opening the app and
            // running the action in the background.
            Intent intent = new Intent(Batch.Actions.INTENT_ACTION)
                    .setPackage(context.getPackageName())
                    .putExtra(Batch.Actions.EXTRA_IDENTIFIER, action.actionIdentifier)
                    .putExtra(Batch.Actions.EXTRA_ARGUMENTS,
                            action.actionArguments == null ? "{}" : action.actionArguments.toString());
            int requestCode = notificationId * 16 + index++;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            result.add(new NotificationCompat.Action(0, action.label, pendingIntent));
        }
        return result;
    }
}
