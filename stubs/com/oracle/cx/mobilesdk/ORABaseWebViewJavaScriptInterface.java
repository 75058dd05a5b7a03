// Stand-in for the vendor analytics SDK's ORABaseWebViewJavaScriptInterface (the vendor serves no
// package). Written from its caller in the first commit: ORAWebViewJavaScriptInterface hands it
// the event names that it does not handle, still URL-encoded.
package com.oracle.cx.mobilesdk;

import android.webkit.JavascriptInterface;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles the core events a page sends, in the payload form [name, [pageId, title, uri, {params},
 * ...]]: triggerScreenViewEvent (content group at position 4) and triggerCustomEvent. Other names,
 * and payloads that do not parse, are logged and dropped.
 */
class ORABaseWebViewJavaScriptInterface {
    private static final String TAG = "ORABaseWebViewJSInterface";

    private final ORABaseDataCollector mBaseDataCollector;

    ORABaseWebViewJavaScriptInterface(ORABaseDataCollector baseDataCollector) {
        mBaseDataCollector = baseDataCollector;
    }

    @JavascriptInterface
    public void sendJsEvent(String data) {
        try {
            final JSONArray jsonArray = new JSONArray(URLDecoder.decode(data, "UTF-8"));
            final String eventTypeName = jsonArray.getString(0);
            final JSONArray eventTypeInfo = jsonArray.getJSONArray(1);
            final ORAEventMeta eventMeta = new ORAEventMeta(
                    ORAUtils.jsonArrayElementToString(eventTypeInfo, 0),
                    ORAUtils.jsonArrayElementToString(eventTypeInfo, 1),
                    ORAUtils.jsonArrayElementToString(eventTypeInfo, 2),
                    ORAUtils.jsonArrayElementToMap(eventTypeInfo, 3));
            switch (eventTypeName) {
                case "triggerScreenViewEvent":
                    mBaseDataCollector.triggerScreenViewEvent(eventMeta,
                            ORAUtils.jsonArrayElementToString(eventTypeInfo, 4));
                    break;
                case "triggerCustomEvent":
                    mBaseDataCollector.triggerCustomEvent(eventMeta);
                    break;
                default:
                    ORALogger.w(TAG, "Unknown event from embedded webview dropped: " + eventTypeName);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            ORALogger.e(TAG, "Unable to read event from embedded webview: " + data, e);
        }
    }
}
