// Stand-in for the vendor analytics SDK's ORAEventMeta (the vendor serves no package). Written
// from its callers in the first commit: OracleBridgeModule, ORAVideoView and
// ORAWebViewJavaScriptInterface.
package com.oracle.cx.mobilesdk;

import java.util.Map;

/**
 * What every event carries: its page id, title, path (uri) and the caller's own parameters. The
 * collector turns these into the event's wt.pi, wt.ti and dcsuri values.
 */
public class ORAEventMeta {
    private final String pageId;
    private final String title;
    private final String uri;
    private final Map<String, String> customParams;

    public ORAEventMeta(String pageId, String title, String uri, Map<String, String> customParams) {
        this.pageId = pageId;
        this.title = title;
        this.uri = uri;
        this.customParams = customParams;
    }

    public ORAEventMeta(String uri, String title, Map<String, String> customParams) {
        this(null, title, uri, customParams);
    }

    String getPageId() {
        return pageId;
    }

    String getTitle() {
        return title;
    }

    String getUri() {
        return uri;
    }

    Map<String, String> getCustomParams() {
        return customParams;
    }
}
