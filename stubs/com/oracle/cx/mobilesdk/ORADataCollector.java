// Stand-in for the vendor analytics SDK's ORADataCollector (the vendor serves no package). Written
// from its callers in the first commit: OracleBridgeModule, ORAVideoView and
// ORAWebViewJavaScriptInterface. Each trigger turns its meta and values into one event of the
// ORABaseDataCollector pipeline (store, then ORAEventSender).
package com.oracle.cx.mobilesdk;

import android.text.TextUtils;
import android.webkit.WebView;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point for events. Video events carry the clip's details; product and cart
 * events carry the product lists joined with ';'.
 */
public final class ORADataCollector {
    /**
     * The name under which a page's script reaches ORAWebViewJavaScriptInterface.
     */
    static final String JAVASCRIPT_INTERFACE_NAME = "ORAWebViewJavaScriptInterface";

    private static ORADataCollector sInstance;

    private ORADataCollector() {
    }

    public static synchronized ORADataCollector getInstance() {
        if (sInstance == null) {
            sInstance = new ORADataCollector();
        }
        return sInstance;
    }

    ORABaseDataCollector getBaseDataCollector() {
        return ORABaseDataCollector.getInstance();
    }

    /**
     * Lets the pages of this WebView send events through their script (sendJsEvent).
     */
    public void addJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(new ORAWebViewJavaScriptInterface(this), JAVASCRIPT_INTERFACE_NAME);
    }

    /**
     * @return The current value of the setting with this key, or null if there is none.
     */
    String getSettingValue(String key) {
        ORAConfigSettings setting = ORAInfinityConfigSettings.get(key);
        if (setting == null) {
            setting = ORABaseConfigSettings.get(key);
        }
        return setting == null ? null : setting.getValue();
    }

    public void triggerScreenViewEvent(ORAEventMeta eventMeta, String contentGroup) {
        getBaseDataCollector().triggerScreenViewEvent(eventMeta, contentGroup);
    }

    public void triggerCustomEvent(ORAEventMeta eventMeta) {
        getBaseDataCollector().triggerCustomEvent(eventMeta);
    }

    public void triggerButtonClickEvent(ORAEventMeta eventMeta) {
        trigger(eventMeta, ORAEventConstants.SYS_BUTTON, ORAEventConstants.DL_41, null, null);
    }

    public void triggerDragAndDropEvent(ORAEventMeta eventMeta) {
        trigger(eventMeta, ORAEventConstants.SYS_DRAG_AND_DROP, ORAEventConstants.DL_41, null, null);
    }

    public void triggerContentViewEvent(ORAEventMeta eventMeta, String contentView) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.content_view", contentView);
        trigger(eventMeta, ORAEventConstants.SYS_CONTENT, ORAEventConstants.DL_41, null, values);
    }

    public void triggerSearchEvent(ORAEventMeta eventMeta, String searchPhrase, String searchResult) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.search_phrase", searchPhrase);
        ORABaseDataCollector.putValue(values, "wt.search_results", searchResult);
        trigger(eventMeta, ORAEventConstants.SYS_SEARCH, ORAEventConstants.DL_41, null, values);
    }

    public void triggerAdClickEvent(ORAEventMeta eventMeta, String adName) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.ad_click", adName);
        trigger(eventMeta, ORAEventConstants.SYS_AD_CLICK, ORAEventConstants.DL_41, null, values);
    }

    public void triggerAdImpressionEvent(ORAEventMeta eventMeta, String[] adNames) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.ad_impressions", join(adNames));
        trigger(eventMeta, ORAEventConstants.SYS_AD_IMPRESSION, ORAEventConstants.DL_41, null, values);
    }

    public void triggerConversionEvent(ORAEventMeta eventMeta, String eventName, String conversionName) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.conversion", conversionName);
        trigger(eventMeta, ORAEventConstants.SYS_CONVERSION, ORAEventConstants.DL_60, eventName, values);
    }

    public void triggerMediaEvent(ORAEventMeta eventMeta, String eventName, ORAEventMedia eventMedia) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.media_name", eventMedia.getMediaName());
        ORABaseDataCollector.putValue(values, "wt.media_type", eventMedia.getMediaType());
        ORABaseDataCollector.putValue(values, "wt.media_event", eventMedia.getMediaEventType());
        trigger(eventMeta, ORAEventConstants.SYS_MEDIA, ORAEventConstants.DL_40,
                eventName == null ? ORAEventConstants.EVENT_TYPE_MEDIA : eventName, values);
    }

    public void triggerProductEvent(ORAEventMeta eventMeta, String contentGroup, ORAProductMeta productMeta) {
        trigger(eventMeta, ORAEventConstants.SYS_PRODUCT, ORAEventConstants.DL_41, null,
                productValues(contentGroup, productMeta));
    }

    public void triggerCartTransactionEvent(ORAEventMeta eventMeta, String contentGroup,
                                            ORAProductMeta productMeta, String invoiceNumber) {
        final Map<String, String> values = productValues(contentGroup, productMeta);
        ORABaseDataCollector.putValue(values, "wt.invoice", invoiceNumber);
        trigger(eventMeta, ORAEventConstants.SYS_TRANSACTION, ORAEventConstants.DL_60,
                ORAEventConstants.EVENT_TYPE_CART, values);
    }

    public void triggerVideoLoadEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_LOAD, ORAEventConstants.CLIP_LOAD);
    }

    public void triggerVideoLoadMetaEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_LOAD_META, ORAEventConstants.CLIP_LOAD_META);
    }

    public void triggerVideoPlayEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_PLAY, ORAEventConstants.CLIP_PLAY);
    }

    public void triggerVideoPauseEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_PAUSE, ORAEventConstants.CLIP_PAUSE);
    }

    public void triggerVideoResumeEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_RESUME, ORAEventConstants.CLIP_RESUME);
    }

    public void triggerVideoSeekEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_SEEK, ORAEventConstants.CLIP_SEEK);
    }

    public void triggerVideoQuartileEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_QUARTILE, ORAEventConstants.CLIP_QUARTILE);
    }

    public void triggerVideoBeaconEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_BEACON, ORAEventConstants.CLIP_BEACON);
    }

    public void triggerVideoCompletionEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_COMPLETION, ORAEventConstants.CLIP_COMPLETION);
    }

    public void triggerVideoErrorEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_ERROR, ORAEventConstants.CLIP_ERROR);
    }

    public void triggerVideoVolumeChangeEvent(ORAEventMeta eventMeta, ORAVideoMeta videoMeta) {
        triggerVideo(eventMeta, videoMeta, ORAEventConstants.SYS_CLIP_VOLUME_CHANGE, ORAEventConstants.CLIP_VOLUME_CHANGE);
    }

    private void triggerVideo(ORAEventMeta eventMeta, ORAVideoMeta videoMeta, String sysType, String clipEvent) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.clip_ev", clipEvent);
        ORABaseDataCollector.putValue(values, "wt.clip_name", videoMeta.getClipName());
        ORABaseDataCollector.putValue(values, "wt.clip_type", videoMeta.getClipType());
        ORABaseDataCollector.putValue(values, "wt.clip_title", videoMeta.getClipTitle());
        ORABaseDataCollector.putValue(values, "wt.clip_secs", videoMeta.getClipDurationInSeconds());
        ORABaseDataCollector.putValue(values, "wt.clip_mins", videoMeta.getClipDurationInMinutes());
        ORABaseDataCollector.putValue(values, "wt.clip_current_secs", videoMeta.getClipCurrentDurationInSeconds());
        ORABaseDataCollector.putValue(values, "wt.clip_current_mins", videoMeta.getClipCurrentDurationInMinutes());
        ORABaseDataCollector.putValue(values, "wt.clip_perc", videoMeta.getClipPercentage());
        ORABaseDataCollector.putValue(values, "wt.clip_ext", videoMeta.getClipExtension());
        ORABaseDataCollector.putValue(values, "wt.clip_provider", videoMeta.getClipProvider());
        ORABaseDataCollector.putValue(values, "wt.clip_src", videoMeta.getClipSource());
        ORABaseDataCollector.putValue(values, "wt.clip_volume", videoMeta.getClipVolume());
        ORABaseDataCollector.putValue(values, "wt.player_res", videoMeta.getPlayerResolution());
        ORABaseDataCollector.putValue(values, "wt.clip_res", videoMeta.getClipResolution());
        ORABaseDataCollector.putValue(values, "wt.clip_screen", videoMeta.getClipScreenMode());
        ORABaseDataCollector.putValue(values, "wt.clip_bins", videoMeta.getClipDurationBasedOnBins());
        trigger(eventMeta, sysType, ORAEventConstants.DL_40, ORAEventConstants.EVENT_TYPE_MEDIA, values);
    }

    private static Map<String, String> productValues(String contentGroup, ORAProductMeta productMeta) {
        final Map<String, String> values = new HashMap<>();
        ORABaseDataCollector.putValue(values, "wt.cg_n", contentGroup);
        ORABaseDataCollector.putValue(values, "wt.product_type", productMeta.getType());
        ORABaseDataCollector.putValue(values, "wt.product_subtotals", join(productMeta.getProductSubTotal()));
        ORABaseDataCollector.putValue(values, "wt.product_units", join(productMeta.getProductUnit()));
        ORABaseDataCollector.putValue(values, "wt.product_ids", join(productMeta.getProductId()));
        ORABaseDataCollector.putValue(values, "wt.product_skus", join(productMeta.getProductSku()));
        ORABaseDataCollector.putValue(values, "wt.product_names", join(productMeta.getProductName()));
        ORABaseDataCollector.putValue(values, "wt.product_categories", join(productMeta.getProductCategory()));
        ORABaseDataCollector.putValue(values, "wt.product_brands", join(productMeta.getProductBrand()));
        return values;
    }

    private static String join(String[] values) {
        return values == null ? null : TextUtils.join(";", values);
    }

    private void trigger(ORAEventMeta eventMeta, String sysType, String diagLevel, String eventType,
                         Map<String, String> values) {
        getBaseDataCollector().triggerEvent(eventMeta, sysType, diagLevel, eventType, values);
    }
}
