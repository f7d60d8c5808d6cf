// Stand-in for Piano Analytics' io.piano.analytics.Event (the Piano SDK is not served): a name and its properties.
package io.piano.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private final String name;
    private final Map<String, Object> data;

    public Event(String name, Map<String, ?> data) {
        this.name = name;
        this.data = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        return name + data;
    }
}
