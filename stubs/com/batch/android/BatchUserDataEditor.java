// Stand-in for Batch's com.batch.android.BatchUserDataEditor (the Batch SDK is not served): tag collections and
// attributes of the installation, kept in memory (Batch.User) once saved.
package com.batch.android;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BatchUserDataEditor {
    private final Map<String, Set<String>> tags = new HashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();

    BatchUserDataEditor() {
        synchronized (Batch.User.class) {
            for (Map.Entry<String, Set<String>> e : Batch.User.tags.entrySet()) {
                tags.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
            }
            attributes.putAll(Batch.User.attributes);
        }
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        Set<String> set = tags.get(collection);
        if (set == null) {
            set = new LinkedHashSet<>();
            tags.put(collection, set);
        }
        set.add(tag);
        return this;
    }

    public BatchUserDataEditor removeTag(String collection, String tag) {
        Set<String> set = tags.get(collection);
        if (set != null) {
            set.remove(tag);
        }
        return this;
    }

    public BatchUserDataEditor clearTagCollection(String collection) {
        tags.remove(collection);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    /** Editors are made and saved from any thread, as Batch's are: the saved data changes under Batch.User's lock. */
    public void save() {
        synchronized (Batch.User.class) {
            Batch.User.tags.clear();
            Batch.User.tags.putAll(tags);
            Batch.User.attributes.clear();
            Batch.User.attributes.putAll(attributes);
        }
    }
}
