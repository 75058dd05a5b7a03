// Stand-in for the vendor analytics SDK's ORABaseDataCollector (the vendor serves no package).
// Written from its callers in the first commit (ORAEventSender, ORAModuleIdentifierManager,
// ORAWebViewJavaScriptInterface): the core of the pipeline, which stores each triggered event and
// runs the first commit's ORAEventSender on its task queue.
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One task queue (a single thread) does all store and send work, in the order it was handed in.
 * The config comes first (getConfig), then start() opens the store and the sender; events
 * triggered before start() are dropped with a log line.
 */
public final class ORABaseDataCollector {
    private static final String TAG = "ORABaseDataCollector";

    private static ORABaseDataCollector sInstance;

    private final ScheduledExecutorService mTaskQueue = Executors.newSingleThreadScheduledExecutor();
    private ORABaseConfig mConfig;
    private ORAEventManager mEventManager;
    private ORAEventSender mEventSender;

    private ORABaseDataCollector() {
    }

    public static synchronized ORABaseDataCollector getInstance() {
        if (sInstance == null) {
            sInstance = new ORABaseDataCollector();
        }
        return sInstance;
    }

    /**
     * Gives the config, made on the first call with the given context's application context.
     */
    public synchronized ORABaseConfig getConfig(Context context) {
        if (mConfig == null) {
            mConfig = new ORABaseConfig(context.getApplicationContext());
        }
        return mConfig;
    }

    /**
     * Opens the event store and the sender once; later calls change nothing.
     */
    public synchronized void start() {
        if (mEventSender != null) {
            return;
        }
        mEventManager = new ORAEventManager(mConfig.getContext());
        mEventSender = new ORAEventSender(mConfig, mEventManager, new ORAHealthStatus(), mTaskQueue);
    }

    void addOperation(Runnable operation) {
        mTaskQueue.execute(operation);
    }

    synchronized void resumeEventTransmission() {
        if (mEventSender != null) {
            mEventSender.resumeSend();
        }
    }

    synchronized void scheduleSendAll() {
        if (mEventSender != null) {
            mEventSender.startSending(true, true);
        }
    }

    void triggerScreenViewEvent(ORAEventMeta eventMeta, String contentGroup) {
        final Map<String, String> values = new HashMap<>();
        putValue(values, "wt.cg_n", contentGroup);
        triggerEvent(eventMeta, ORABaseEventConstants.SYS_SCREEN_VIEW, ORABaseEventConstants.DL_0,
                ORABaseEventConstants.EVENT_TYPE_VIEW, values);
    }

    void triggerCustomEvent(ORAEventMeta eventMeta) {
        triggerEvent(eventMeta, ORABaseEventConstants.SYS_CUSTOM, ORABaseEventConstants.DL_0,
                ORABaseEventConstants.EVENT_TYPE_CUSTOM, null);
    }

    /**
     * Builds the event's map from its meta (path, title, page id, own parameters) and values, stores
     * it, and sends at once what lies beyond the store's auto-send threshold.
     */
    void triggerEvent(ORAEventMeta eventMeta, String sysType, String diagLevel, String eventType,
                      Map<String, String> values) {
        final ORAEventManager eventManager;
        final ORAEventSender eventSender;
        synchronized (this) {
            eventManager = mEventManager;
            eventSender = mEventSender;
        }
        if (eventManager == null) {
            ORALogger.w(TAG, "Event " + sysType + " dropped: the SDK config is not loaded");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        if (eventMeta.getCustomParams() != null) {
            params.putAll(eventMeta.getCustomParams());
        }
        if (values != null) {
            params.putAll(values);
        }
        final ORAEventMap eventMap = new ORAEventMap(eventMeta.getUri(), eventMeta.getTitle(),
                eventMeta.getPageId(), sysType, diagLevel, eventType, params);
        addOperation(new Runnable() {
            @Override
            public void run() {
                eventManager.addEvent(eventMap);
                eventSender.sendExtraEventsFromStore();
            }
        });
    }

    /**
     * Puts the value unless it is null (ORAEventMap would store a null as the text "null").
     */
    static void putValue(Map<String, String> values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }
}
