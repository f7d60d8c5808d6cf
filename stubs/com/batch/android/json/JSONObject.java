// Stand-in for Batch's com.batch.android.json.JSONObject (the Batch SDK is not served): a JSON object over org.json.
package com.batch.android.json;

import java.util.Iterator;

public class JSONObject {
    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    /**
     * Parse errors throw org.json.JSONException in this stub, unlike Batch, whose JSON classes
     * throw their own com.batch.android.json.JSONException.
     */
    public JSONObject(String source) throws org.json.JSONException {
        json = new org.json.JSONObject(source);
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JSONObject put(String name, Object value) throws org.json.JSONException {
        json.put(name, value instanceof JSONObject ? ((JSONObject) value).json
                : value instanceof JSONArray ? ((JSONArray) value).array : value);
        return this;
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public Object get(String name) throws org.json.JSONException {
        return wrap(json.get(name));
    }

    public String getString(String name) throws org.json.JSONException {
        return json.getString(name);
    }

    public JSONObject getJSONObject(String name) throws org.json.JSONException {
        return new JSONObject(json.getJSONObject(name));
    }

    public JSONArray getJSONArray(String name) throws org.json.JSONException {
        return new JSONArray(json.getJSONArray(name));
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    public int length() {
        return json.length();
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) return new JSONObject((org.json.JSONObject) value);
        if (value instanceof org.json.JSONArray) return new JSONArray((org.json.JSONArray) value);
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
