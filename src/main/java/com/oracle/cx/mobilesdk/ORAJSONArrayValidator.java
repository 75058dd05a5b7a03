/*
 * Accepts a setting value only if it is a non-empty string that org.json can parse as a JSON
 * array; parse errors are logged and treated as invalid.
 */
package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import org.json.JSONArray;
import org.json.JSONException;

class ORAJSONArrayValidator extends ORAConfigValidator {
    private static final String TAG = "ORAJSONArrayValidator";

    @Override
    boolean isValid(String value) {
        // Null or "" is rejected before any parsing is attempted.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return isValidJsonArray(value);
    }


    private boolean isValidJsonArray(String s) {
        return getJSONArrayFromString(s) != null;
    }

    private JSONArray getJSONArrayFromString(String s) {
        try {
            return new JSONArray(s);
        } catch (JSONException je) {
            ORALogger.e(TAG, "JSON parsing exception", je);
        }
        return null;
    }
}
