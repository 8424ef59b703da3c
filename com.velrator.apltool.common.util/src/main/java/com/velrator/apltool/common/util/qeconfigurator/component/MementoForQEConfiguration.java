/*
 * Keeps a serialized model's string attributes in a hash map, written by putString and read by
 * contains or getString.
 */
package com.velrator.apltool.common.util.qeconfigurator.component;

import java.util.HashMap;
import java.util.Map;

public class MementoForQEConfiguration {
    private Map<String, String> attributes = new HashMap<>();

    public MementoForQEConfiguration(String type, String id) {
        // Do nothing
    }


    public boolean contains(String key) {
        return attributes.containsKey(key);
    }


    /**
     * Absent keys yield an empty string; use contains to tell them apart from a stored empty
     * value.
     */
    public String getString(String key) {
        if (!contains(key)) {
            return "";
        }
        return attributes.get(key);
    }


    public void putString(String key, String value) {
        attributes.put(key, value);
    }
}
