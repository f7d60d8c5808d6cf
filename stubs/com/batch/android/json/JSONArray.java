// Stand-in for Batch's com.batch.android.json.JSONArray (the Batch SDK is not served): a JSON array over org.json.
package com.batch.android.json;

public class JSONArray {
    final org.json.JSONArray array;

    public JSONArray() {
        array = new org.json.JSONArray();
    }

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    /**
     * Bad indexes and wrong types throw org.json.JSONException in this stub, unlike Batch, whose
     * JSON classes throw com.batch.android.json.JSONException.
     */
    public Object get(int index) throws org.json.JSONException {
        return JSONObject.wrap(array.get(index));
    }

    public String getString(int index) throws org.json.JSONException {
        return array.getString(index);
    }

    public JSONObject getJSONObject(int index) throws org.json.JSONException {
        return new JSONObject(array.getJSONObject(index));
    }

    public JSONArray getJSONArray(int index) throws org.json.JSONException {
        return new JSONArray(array.getJSONArray(index));
    }

    public JSONArray put(Object value) {
        array.put(value instanceof JSONObject ? ((JSONObject) value).json : value);
        return this;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
