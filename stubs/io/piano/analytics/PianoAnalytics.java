// Stand-in for Piano Analytics' io.piano.analytics.PianoAnalytics (the Piano SDK is not served). No collect server
// is reached: events sent are kept (getSentEvents) with the properties set, the user and the privacy mode, so a
// test can read what the app tracked. Events are dropped in opt-out mode, as the SDK does.
package io.piano.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PianoAnalytics {
    private static PianoAnalytics instance;

    private Configuration configuration;
    private String privacyMode;
    private String user;
    private final Map<String, Object> properties = new HashMap<>();
    private final List<Event> sentEvents = new ArrayList<>();
    private final Set<String> includedProperties = new HashSet<>();

    private PianoAnalytics() {
    }

    public static synchronized PianoAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new PianoAnalytics();
        }
        return instance;
    }

    public enum PrivacyVisitorMode {
        OPTIN("optin"), OPTOUT("optout"), NO_CONSENT("no-consent"), NO_STORAGE("no-storage"), EXEMPT("exempt");

        private final String value;

        PrivacyVisitorMode(String value) {
            this.value = value;
        }

        public String stringValue() {
            return value;
        }
    }

    public enum PrivacyStorageFeature {
        VISITOR, CRASH, LIFECYCLE, PRIVACY, USER
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        if (privacyMode == null) {
            privacyMode = configuration.getPrivacyDefaultMode();
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void privacySetMode(String mode) {
        privacyMode = mode;
    }

    public String privacyGetMode() {
        return privacyMode;
    }

    public void privacyIncludeStorageKey(PrivacyStorageFeature feature, String[] modes) {
    }

    public void privacyIncludeProperty(String property, String[] modes) {
        includedProperties.add(property);
    }

    public void privacyIncludeProperties(String[] properties) {
        includedProperties.addAll(Arrays.asList(properties));
    }

    public void privacyIncludeProperties(String[] properties, String[] modes) {
        includedProperties.addAll(Arrays.asList(properties));
    }

    public void privacyIncludeEvent(String eventName, String[] modes) {
    }

    /**
     * The persistent flag is ignored, and the property is not added to events sent, unlike the
     * SDK, which adds set properties to later events.
     */
    public void setProperty(String key, Object value, boolean persistent) {
        properties.put(key, value);
    }

    public Map<String, Object> getProperties() {
        return new HashMap<>(properties);
    }

    public void setUser(String id) {
        user = id;
    }

    public void deleteUser() {
        user = null;
    }

    public String getUser() {
        return user;
    }

    public void sendEvent(Event event) {
        sendEvents(java.util.Collections.singletonList(event));
    }

    /**
     * Only opt-out drops events here; the SDK's per-mode include lists are not applied, so no
     * event or property is filtered in other modes.
     */
    public void sendEvents(List<Event> events) {
        if (PrivacyVisitorMode.OPTOUT.stringValue().equals(privacyMode)) {
            return;
        }
        synchronized (sentEvents) {
            sentEvents.addAll(events);
        }
    }

    public List<Event> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }
}
