// Stand-in for Batch's com.batch.android.Batch (the Batch push/in-app SDK is not served). It holds what the app
// registers (configuration, interceptor, dispatchers, lifecycle listener, user actions, tags) and runs a
// registered action when its notification button is tapped. No push server is reached.
package com.batch.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Batch {
    private static Config config;
    private static boolean optedOut;

    private Batch() {
    }

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * Both opt calls ignore context and keep the flag only in a static field, so it resets when
     * the process restarts, unlike Batch, which keeps the opt-out across launches; none of the
     * other methods here check the flag.
     */
    public static void optIn(Context context) {
        optedOut = false;
    }

    public static void optOut(Context context) {
        optedOut = true;
    }

    public static boolean isOptedOut(Context context) {
        return optedOut;
    }

    public static final class Config {
        private final String apiKey;

        public Config(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getApiKey() {
            return apiKey;
        }
    }

    public static final class Push {
        private static BatchNotificationInterceptor interceptor;
        private static boolean notificationsDisabled;

        private Push() {
        }

        public static void setNotificationInterceptor(BatchNotificationInterceptor newInterceptor) {
            interceptor = newInterceptor;
        }

        public static BatchNotificationInterceptor getNotificationInterceptor() {
            return interceptor;
        }

        public static void setNotificationsDisabled(boolean disabled) {
            notificationsDisabled = disabled;
        }

        public static boolean areNotificationsDisabled() {
            return notificationsDisabled;
        }
    }

    public static final class EventDispatcher {
        private static final List<BatchEventDispatcher> dispatchers = new ArrayList<>();

        private EventDispatcher() {
        }

        public enum Type {
            NOTIFICATION_DISPLAY, NOTIFICATION_OPEN, NOTIFICATION_DISMISS,
            MESSAGING_SHOW, MESSAGING_CLOSE, MESSAGING_AUTOCLOSE, MESSAGING_CLOSE_ERROR, MESSAGING_CLICK,
            MESSAGING_WEBVIEW_CLICK
        }

        public interface Payload {
            String getCustomValue(String key);
        }

        public static void addDispatcher(BatchEventDispatcher dispatcher) {
            if (!dispatchers.contains(dispatcher)) {
                dispatchers.add(dispatcher);
            }
        }

        public static boolean removeDispatcher(BatchEventDispatcher dispatcher) {
            return dispatchers.remove(dispatcher);
        }

        /** What the SDK does when a push or message event happens: each dispatcher gets it. */
        public static void dispatch(Type type, Payload payload) {
            for (BatchEventDispatcher dispatcher : new ArrayList<>(dispatchers)) {
                dispatcher.dispatchEvent(type, payload);
            }
        }
    }

    public static final class Messaging {
        private static LifecycleListener lifecycleListener;

        private Messaging() {
        }

        public interface LifecycleListener {
            void onBatchMessageShown(String messageIdentifier);

            void onBatchMessageClosed(String messageIdentifier);

            default void onBatchMessageActionTriggered(String messageIdentifier, int index, BatchMessageAction action) {
            }
        }

        public static void setLifecycleListener(LifecycleListener listener) {
            lifecycleListener = listener;
        }

        public static LifecycleListener getLifecycleListener() {
            return lifecycleListener;
        }
    }

    public static final class Actions {
        static final String INTENT_ACTION = "com.batch.android.stand_in.USER_ACTION";
        static final String EXTRA_IDENTIFIER = "batch_action_identifier";
        static final String EXTRA_ARGUMENTS = "batch_action_arguments";
        private static final Map<String, UserAction> actions = new HashMap<>();
        private static boolean listening;

        private Actions() {
        }

        public static void register(UserAction action) {
            actions.put(action.getIdentifier(), action);
        }

        public static UserAction get(String identifier) {
            return actions.get(identifier);
        }

        /** Runs the action registered under identifier; false when none is. */
        public static boolean perform(Context context, String identifier, JSONObject args) {
            UserAction action = actions.get(identifier);
            if (action == null) {
                return false;
            }
            action.getRunnable().performAction(context, identifier, args == null ? new JSONObject() : args);
            return true;
        }

        static synchronized void listen(Context context) {
            if (listening) {
                return;
            }
            listening = true;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    try {
                        String arguments = intent.getStringExtra(EXTRA_ARGUMENTS);
                        perform(c, intent.getStringExtra(EXTRA_IDENTIFIER),
                                new JSONObject(arguments == null ? "{}" : arguments));
                    } catch (org.json.JSONException e) {
                        android.util.Log.w("Batch", e);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(INTENT_ACTION);
            Context app = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        }
    }

    public static final class User {
        static final Map<String, Set<String>> tags = new HashMap<>();
        static final Map<String, Object> attributes = new HashMap<>();

        private User() {
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        /** The saved tags of a collection (empty when none). */
        public static synchronized Set<String> getTags(String collection) {
            Set<String> set = tags.get(collection);
            return set == null ? new java.util.HashSet<>() : new java.util.HashSet<>(set);
        }

        public static synchronized Object getAttribute(String key) {
            return attributes.get(key);
        }
    }
}
