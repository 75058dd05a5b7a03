// Stand-in for the vendor analytics SDK's ORAUtils (the vendor serves no package). Written from
// its callers in the first commit: ORAEventMap, ORAEventBatch, ORAEventDatabaseAccessor and
// ORAWebViewJavaScriptInterface.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ORAUtils {
    private static final String TAG = "ORAUtils";

    private ORAUtils() {
    }

    /**
     * The system's default HTTP user agent, or null where the system sets none.
     */
    static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    static Charset getUTF8CharSet() {
        return StandardCharsets.UTF_8;
    }

    static String join(String... parts) {
        final StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Copies the map into a JSON object. Entries with a null value are left out.
     */
    static JSONObject mapToJson(Map<String, String> map) {
        final JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                ORALogger.e(TAG, "Unable to put " + entry.getKey() + " into JSON", e);
            }
        }
        return json;
    }

    /**
     * @return The element at the index as text, or null if it is missing or JSON null.
     */
    static String jsonArrayElementToString(JSONArray array, int index) {
        return array.isNull(index) ? null : array.optString(index);
    }

    /**
     * @return The JSON object at the index as a map of text values (JSON nulls left out), or null
     * if that element is not an object.
     */
    static Map<String, String> jsonArrayElementToMap(JSONArray array, int index) {
        final JSONObject json = array.optJSONObject(index);
        if (json == null) {
            return null;
        }
        final Map<String, String> map = new HashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            if (!json.isNull(key)) {
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    /**
     * @return The JSON array at the index with its elements as text, or null if that element is
     * not an array.
     */
    static String[] jsonArrayElementToStringArray(JSONArray array, int index) {
        final JSONArray json = array.optJSONArray(index);
        if (json == null) {
            return null;
        }
        final String[] strings = new String[json.length()];
        for (int i = 0; i < json.length(); i++) {
            strings[i] = json.optString(i);
        }
        return strings;
    }
}
