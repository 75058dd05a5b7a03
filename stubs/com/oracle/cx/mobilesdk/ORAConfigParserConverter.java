// Stand-in for the vendor analytics SDK's ORAConfigParserConverter (the vendor serves no
// package). Written from its callers in the first commit: the typed getters of the settings enums.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a setting's stored text into the type a caller asks for. Numbers that do not parse throw
 * NumberFormatException; JSON that does not parse gives null.
 */
class ORAConfigParserConverter {
    private static final String TAG = "ORAConfigParserConverter";

    int parseInt(String value) {
        return Integer.parseInt(value);
    }

    boolean parseBool(String value) {
        return Boolean.parseBoolean(value);
    }

    String parseString(String value) {
        return value;
    }

    double parseDouble(String value) {
        return Double.parseDouble(value);
    }

    /**
     * Reads a JSON object such as {"a": "1"} into a map of its keys and text values.
     */
    Map<String, String> parseMap(String value) {
        if (value == null) {
            return null;
        }
        try {
            final JSONObject json = new JSONObject(value);
            final Map<String, String> map = new HashMap<>();
            final Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (JSONException e) {
            ORALogger.e(TAG, "Not a JSON object: " + value, e);
            return null;
        }
    }

    /**
     * Reads a JSON array such as ["a", "b"] into its elements as text. A null value (a setting
     * that has none) gives null.
     */
    String[] parseStringArray(String value) {
        if (value == null) {
            return null;
        }
        try {
            final JSONArray json = new JSONArray(value);
            final String[] strings = new String[json.length()];
            for (int i = 0; i < json.length(); i++) {
                strings[i] = json.getString(i);
            }
            return strings;
        } catch (JSONException e) {
            ORALogger.e(TAG, "Not a JSON array: " + value, e);
            return null;
        }
    }
}
