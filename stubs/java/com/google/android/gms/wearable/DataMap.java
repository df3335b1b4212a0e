// Stand-in for Google Play Services' Wearable API, which the registry does not serve.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> values = new HashMap<>();

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    /**
     * A key holding another type throws ClassCastException here, unlike the library's DataMap,
     * which returns null.
     */
    public Asset getAsset(String key) {
        return (Asset) values.get(key);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        return (ArrayList<String>) values.get(key);
    }
}
