/*
 * Receives analytics events from JavaScript running in an Android WebView and forwards them to
 * typed trigger methods on ORADataCollector. The exposed sendJsEvent hands the raw string to
 * sendEvent, which URL-decodes it as UTF-8 and parses a JSON array whose element 0 is an event
 * name and element 1 an info array. The first four info entries always become an ORAEventMeta;
 * later entries are read by fixed index per event type, with helper methods assembling video and
 * product metadata. Names not handled here go to the base class, and parse or decode failures are
 * logged rather than thrown back to JavaScript.
 */
package com.oracle.cx.mobilesdk;

import android.webkit.JavascriptInterface;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends the base interface so the same JavaScript method name covers both the event types
 * switched on below and those the base class handles.
 */
class ORAWebViewJavaScriptInterface extends ORABaseWebViewJavaScriptInterface {

    private static final String TAG = "ORAWebViewJavaScriptInterface";

    /**
     * Index in the info array where video events carry their metadata object, read as a
     * string-to-string map.
     */
    private static final int VIDEO_META_INDEX_IN_JSON = 4;

    /**
     * Several constants share index 4 because each event type reads only its own set; position 4
     * is the first slot after the four common meta entries.
     */
    private static final int EVENT_AD_NAME_INDEX_IN_JSON = 4;
    private static final int EVENT_CONVERSION_NAME_INDEX_IN_JSON = 5;
    private static final int EVENT_SEARCH_PHRASE_INDEX_IN_JSON = 4;
    private static final int EVENT_SEARCH_RESULT_INDEX_IN_JSON = 5;
    private static final int EVENT_MEDIA_NAME_INDEX_IN_JSON = 5;
    private static final int EVENT_MEDIA_TYPE_INDEX_IN_JSON = 6;
    private static final int EVENT_MEDIA_EVENT_TYPE_INDEX_IN_JSON = 7;
    private static final int EVENT_AD_NAMES_INDEX_IN_JSON = 4;

    /**
     * Product and cart events share this layout: content group at 4, type at 5, value arrays at 6
     * through 9, and the invoice number at 10 read by cart transactions only.
     */
    private static final int PRODUCT_CONTENT_GROUP_INDEX_IN_JSON = 4;
    private static final int PRODUCT_TYPE_INDEX_IN_JSON = 5;
    private static final int PRODUCT_SUB_TOTAL_INDEX_IN_JSON = 6;
    private static final int PRODUCT_UNIT_INDEX_IN_JSON = 7;
    private static final int PRODUCT_ID_INDEX_IN_JSON = 8;
    private static final int PRODUCT_SKU_INDEX_IN_JSON = 9;
    private static final int PRODUCT_INVOICE_NUMBER_INDEX_IN_JSON = 10;

    /**
     * Target for the typed trigger calls; the base class is built from this collector's base
     * collector.
     */
    private ORADataCollector mDataCollector;

    /**
     * Calls dataCollector.getBaseDataCollector() before storing the field, so a null collector
     * fails at once with a NullPointerException.
     */
    ORAWebViewJavaScriptInterface(ORADataCollector dataCollector) {
        super(dataCollector.getBaseDataCollector());
        this.mDataCollector = dataCollector;
    }

    @Override
    @JavascriptInterface
    public void sendJsEvent(String data) {
        // Only these three exception types are caught and logged with the raw input; any other
        // exception is not caught here.
        try {

            sendEvent(data);

        } catch (JSONException e) {
            ORALogger.e(TAG, ORAUtils.join("JSONException parsing JSON from embedded webview: ",data," ",e.toString()), e);
        } catch (UnsupportedEncodingException e) {
            ORALogger.e(TAG, ORAUtils.join("UnsupportedEncodingException decoding JSON from embedded webview: ",data," ",e.toString()), e);
        } catch (IllegalArgumentException e) {
            // URLDecoder.decode throws IllegalArgumentException for a malformed percent escape,
            // such as a trailing "%" or "%zz".
            ORALogger.e(TAG, ORAUtils.join("IllegalArgumentException decoding JSON from embedded webview: ",data," ",e.toString()), e);
        }


    }

    /**
     * Decodes, parses and dispatches one event. Example: a payload decoding to
     * ["triggerSearchEvent",[m0,m1,m2,{...},"shoes","12"]] builds the meta from m0 to m3 and the
     * map, then calls triggerSearchEvent with "shoes" and "12".
     */
    private void sendEvent(String data) throws JSONException, UnsupportedEncodingException {

        // URL decoding also turns "+" into a space, so a literal plus sign inside the JSON must
        // arrive encoded as %2B or it becomes a space.
        String decodeURI = URLDecoder.decode(data, "UTF-8");
        JSONArray jsonArray = new JSONArray(decodeURI);

        // org.json getString throws JSONException when element 0 is missing, so an empty array
        // never reaches the switch.
        String eventTypeName = jsonArray.getString(0);
        // Elements 0-3 of the event info hold the common event meta; event-specific values follow.
        final JSONArray eventTypeInfo = jsonArray.getJSONArray(1);

        // Built before the switch for every event, including the default branch; if element 1 is
        // not an array, getJSONArray(1) throws first and even an unhandled name never reaches the
        // base class.
        ORAEventMeta oraEventMeta = new ORAEventMeta(
                ORAUtils.jsonArrayElementToString(eventTypeInfo,0),
                ORAUtils.jsonArrayElementToString(eventTypeInfo,1),
                ORAUtils.jsonArrayElementToString(eventTypeInfo,2),
                ORAUtils.jsonArrayElementToMap(eventTypeInfo,3)
        );

        // The case labels are the EventsTypes strings, so the JavaScript side must send exactly
        // those names; any other string, including one differing only in case, falls to default.
        switch (eventTypeName){
            case EventsTypes.VIDEO_LOAD_META:{
                Map <String,String>videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo,VIDEO_META_INDEX_IN_JSON);

                // With no metadata map, the event is dropped without a trigger call or a log
                // entry; the same check guards every video case.
                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoLoadMetaEvent(oraEventMeta,videoMeta);

                break;
            }
            case EventsTypes.VIDEO_COMPLETION:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoCompletionEvent(oraEventMeta,videoMeta);

                break;
            }

            case EventsTypes.CONVERSION_EVENT:{
                // Conversion events reuse index 4 for the event name and read the conversion name
                // from index 5.
                String eventName = ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_AD_NAME_INDEX_IN_JSON);
                String conversionName = ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_CONVERSION_NAME_INDEX_IN_JSON);

                mDataCollector.triggerConversionEvent(oraEventMeta, eventName, conversionName);

                break;
            }

            case EventsTypes.VIDEO_VOLUME_CHANGE:{
                final Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoVolumeChangeEvent( oraEventMeta, videoMeta);

                break;
            }

            case EventsTypes.VIDEO_PAUSE:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoPauseEvent(oraEventMeta,videoMeta);
                break;
            }

            case EventsTypes.VIDEO_RESUME:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoResumeEvent(oraEventMeta, videoMeta);
                break;
            }

            case EventsTypes.VIDEO_SEEK:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoSeekEvent(oraEventMeta,videoMeta);
                break;
            }

            case EventsTypes.AD_IMPRESSION_EVENT:{
                // Index 4 is read as an array of ad names here, where other types read the same
                // slot as a single string.
                String [] adNames = ORAUtils.jsonArrayElementToStringArray(eventTypeInfo,EVENT_AD_NAMES_INDEX_IN_JSON);
                mDataCollector.triggerAdImpressionEvent(oraEventMeta, adNames);
                break;
            }

            case EventsTypes.VIDEO_LOAD:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoLoadEvent(oraEventMeta,videoMeta);
                break;
            }

            case EventsTypes.MEDIA_EVENT:{
                // Media values sit at 5, 6 and 7; index 4 is read separately below and passed as
                // the second argument to triggerMediaEvent.
                ORAEventMedia oraEventMedia = new ORAEventMedia(
                        ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_MEDIA_NAME_INDEX_IN_JSON),
                        ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_MEDIA_TYPE_INDEX_IN_JSON),
                        ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_MEDIA_EVENT_TYPE_INDEX_IN_JSON)
                );
                mDataCollector.triggerMediaEvent(oraEventMeta,ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_AD_NAME_INDEX_IN_JSON),oraEventMedia);
                break;
            }

            case EventsTypes.CONTENT_VIEW_EVENT:{
                // Content view events carry their single value in index 4.
                String contentView = ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_AD_NAME_INDEX_IN_JSON);
                mDataCollector.triggerContentViewEvent(oraEventMeta, contentView);
                break;
            }

            case EventsTypes.VIDEO_ERROR:{
                final Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoErrorEvent(oraEventMeta,videoMeta);
                break;
            }

            case EventsTypes.VIDEO_PLAY:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoPlayEvent(oraEventMeta, videoMeta);
                break;
            }

            case EventsTypes.VIDEO_BEACON:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();

                mDataCollector.triggerVideoBeaconEvent(oraEventMeta,videoMeta);
                break;
            }

            case EventsTypes.DRAG_AND_DROP_EVENT:{
                // Drag-and-drop and button clicks send only the common meta and read no further
                // entries.
                mDataCollector.triggerDragAndDropEvent(oraEventMeta);
                break;
            }

            case EventsTypes.VIDEO_QUARTILE:{
                Map <String,String> videoMetaMap = ORAUtils.jsonArrayElementToMap(eventTypeInfo, VIDEO_META_INDEX_IN_JSON);

                if (videoMetaMap == null) break;

                ORAVideoMeta videoMeta = buildCommonVideoEvent(videoMetaMap).build();
                mDataCollector.triggerVideoQuartileEvent(oraEventMeta, videoMeta);
                break;
            }

            case EventsTypes.PRODUCT_EVENT:{
                // Product and cart events build their product arrays the same way; both also pass
                // the content group from index 4 as a separate argument.
                ORAProductMeta meta = getOraProductMeta(eventTypeInfo);

                mDataCollector.triggerProductEvent(oraEventMeta,ORAUtils.jsonArrayElementToString(eventTypeInfo, PRODUCT_CONTENT_GROUP_INDEX_IN_JSON), meta);
                break;
            }

            case EventsTypes.SEARCH_EVENT:{
                String searchPhrase = ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_SEARCH_PHRASE_INDEX_IN_JSON);
                String searchResult = ORAUtils.jsonArrayElementToString(eventTypeInfo, EVENT_SEARCH_RESULT_INDEX_IN_JSON);

                mDataCollector.triggerSearchEvent(oraEventMeta,searchPhrase,searchResult);
                break;
            }

            case EventsTypes.BUTTON_CLICK_EVENT:{
                mDataCollector.triggerButtonClickEvent(oraEventMeta);
                break;
            }

            case EventsTypes.AD_CLICK_EVENT:{
                String adName = ORAUtils.jsonArrayElementToString(eventTypeInfo,EVENT_AD_NAME_INDEX_IN_JSON);

                mDataCollector.triggerAdClickEvent( oraEventMeta, adName);
                break;
            }
            case EventsTypes.CART_TRANSACTION_EVENT:{
                ORAProductMeta meta = getOraProductMeta(eventTypeInfo);

                // Only cart transactions read index 10, the invoice number, and pass it as the
                // last argument.
                mDataCollector.triggerCartTransactionEvent(oraEventMeta,ORAUtils.jsonArrayElementToString(eventTypeInfo, PRODUCT_CONTENT_GROUP_INDEX_IN_JSON),meta,ORAUtils.jsonArrayElementToString(eventTypeInfo,PRODUCT_INVOICE_NUMBER_INDEX_IN_JSON));

                break;
            }

            default:{
                // Passes the original still-encoded string, not decodeURI, and calls the base
                // implementation directly, so this override is not re-entered.
                super.sendJsEvent(data);
                break;
            }
        }

    }

    /**
     * Reads four arrays at fixed indexes 6 to 9 and the type string at index 5 from the info
     * array, and passes them to ORAProductMeta in constructor order.
     */
    private ORAProductMeta getOraProductMeta(JSONArray jsonArray) throws JSONException {

        String [] productIds = ORAUtils.jsonArrayElementToStringArray(jsonArray, PRODUCT_ID_INDEX_IN_JSON);
        String [] productSkus = ORAUtils.jsonArrayElementToStringArray(jsonArray,PRODUCT_SKU_INDEX_IN_JSON );
        String [] productQuantities = ORAUtils.jsonArrayElementToStringArray(jsonArray,PRODUCT_UNIT_INDEX_IN_JSON );
        String [] productUnitPrices = ORAUtils.jsonArrayElementToStringArray(jsonArray,PRODUCT_SUB_TOTAL_INDEX_IN_JSON );

        // The last three constructor arguments are always null on this path because the JavaScript
        // payload supplies no values for them.
        return new ORAProductMeta(ORAUtils.jsonArrayElementToString(jsonArray, PRODUCT_TYPE_INDEX_IN_JSON),productUnitPrices,productQuantities,productIds,productSkus,null,null,null);
    }

    /**
     * Copies known keys from the map into a new builder and returns it unbuilt so each caller
     * finishes it with build(). A key missing from the map gives null through Map.get, so that
     * field stays null; clipTitle is not read from the map and remains null in every meta built
     * here.
     */
    private ORAVideoMeta.ORAVideoMetaBuilder buildCommonVideoEvent(Map<String, String> videoMetaMap) {
        ORAVideoMeta.ORAVideoMetaBuilder videoMetaBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(
                videoMetaMap.get("clipName"),
                videoMetaMap.get("clipType")
        );

        videoMetaBuilder.clipDurationInSeconds(videoMetaMap.get("clipDurationInSeconds"));
        videoMetaBuilder.clipDurationInMinutes(videoMetaMap.get("clipDurationInMinutes"));
        videoMetaBuilder.clipSource(videoMetaMap.get("clipSource"));
        videoMetaBuilder.clipDurationBasedOnBins(videoMetaMap.get("clipDurationBasedOnBins"));
        videoMetaBuilder.clipExtension(videoMetaMap.get("clipExtension"));
        videoMetaBuilder.clipProvider(videoMetaMap.get("clipProvider"));
        videoMetaBuilder.clipScreenMode(videoMetaMap.get("clipScreenMode"));
        videoMetaBuilder.clipResolution(videoMetaMap.get("clipResolution"));
        videoMetaBuilder.playerResolution(videoMetaMap.get("playerResolution"));
        videoMetaBuilder.clipVolume(videoMetaMap.get("clipVolume"));
        videoMetaBuilder.clipCurrentDurationInMinutes(videoMetaMap.get("clipCurrentDurationInMinutes"));
        videoMetaBuilder.clipCurrentDurationInSeconds(videoMetaMap.get("clipCurrentDurationInSeconds"));
        videoMetaBuilder.clipPercentage(videoMetaMap.get("clipPercentage"));

        return videoMetaBuilder;
    }

    /**
     * Event names expected in element 0 of the JavaScript payload; each string matches the name of
     * the data collector method that the switch calls for it.
     */
    private static class EventsTypes {

        /**
         * Throws so the holder cannot be instantiated, even by reflection through this private
         * constructor.
         */
        private EventsTypes() {
            throw new UnsupportedOperationException();
        }

        static final String VIDEO_LOAD_META = "triggerVideoLoadMetaEvent";
        static final String VIDEO_COMPLETION = "triggerVideoCompletionEvent";
        static final String CONVERSION_EVENT = "triggerConversionEvent";
        static final String VIDEO_VOLUME_CHANGE = "triggerVideoVolumeChangeEvent";
        static final String VIDEO_PAUSE = "triggerVideoPauseEvent";
        static final String VIDEO_RESUME = "triggerVideoResumeEvent";
        static final String VIDEO_SEEK = "triggerVideoSeekEvent";
        static final String AD_IMPRESSION_EVENT = "triggerAdImpressionEvent";
        static final String VIDEO_LOAD = "triggerVideoLoadEvent";
        static final String MEDIA_EVENT = "triggerMediaEvent";
        static final String CONTENT_VIEW_EVENT = "triggerContentViewEvent";
        static final String VIDEO_ERROR = "triggerVideoErrorEvent";
        static final String VIDEO_PLAY = "triggerVideoPlayEvent";
        static final String VIDEO_BEACON = "triggerVideoBeaconEvent";
        static final String DRAG_AND_DROP_EVENT = "triggerDragAndDropEvent";
        static final String VIDEO_QUARTILE = "triggerVideoQuartileEvent";
        static final String PRODUCT_EVENT = "triggerProductEvent";
        static final String SEARCH_EVENT = "triggerSearchEvent";
        static final String BUTTON_CLICK_EVENT = "triggerButtonClickEvent";
        static final String AD_CLICK_EVENT = "triggerAdClickEvent";
        static final String CART_TRANSACTION_EVENT = "triggerCartTransactionEvent";
    }

}
