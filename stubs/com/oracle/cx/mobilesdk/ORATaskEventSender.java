// Stand-in for the vendor analytics SDK's ORATaskEventSender (the vendor serves no package).
// Written from its callers in the first commit (ORAEventSender): one run posts stored events, or
// one given event, as an ORAEventBatch JSON payload to each end point of END_POINT_CONFIG.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A send task. A run does nothing while paused. Stored events are posted oldest first, at most
 * count of them (all when count is negative, up to MAX_PERSISTED_EVENTS), and leave the store
 * only once every end point has answered 2xx; otherwise they stay for the next run.
 * This stand-in keeps no real-time queue apart from the store, so mixStore changes nothing.
 */
final class ORATaskEventSender implements Runnable {
    private static final String TAG = "ORATaskEventSender";

    private final ORABaseConfig mConfig;
    private final ORAHealthStatus mHealthStatus;
    private final ORAEventManager mEventStore;
    private final int mCount;
    private final ORAEventMap mEventMap;
    private volatile boolean mPaused;

    ORATaskEventSender(boolean mixStore, ORABaseConfig config, ORAHealthStatus status,
                       ORAEventManager eventStore, boolean paused) {
        this(mixStore, config, status, eventStore, paused, -1);
    }

    ORATaskEventSender(boolean mixStore, ORABaseConfig config, ORAHealthStatus status,
                       ORAEventManager eventStore, boolean paused, int count) {
        mConfig = config;
        mHealthStatus = status;
        mEventStore = eventStore;
        mPaused = paused;
        mCount = count;
        mEventMap = null;
    }

    /**
     * Sends the one event map, which is not stored.
     */
    ORATaskEventSender(ORABaseConfig config, ORAHealthStatus status, boolean paused, ORAEventMap eventMap) {
        mConfig = config;
        mHealthStatus = status;
        mEventStore = null;
        mPaused = paused;
        mCount = 1;
        mEventMap = eventMap;
    }

    @Override
    public void run() {
        // An exception escaping a periodic task would cancel all its later runs.
        try {
            runTask();
        } catch (RuntimeException e) {
            ORALogger.e(TAG, "Sending failed", e);
        }
    }

    void runTask() {
        if (mPaused) {
            ORALogger.d(TAG, "Sending is paused");
            return;
        }
        if (mEventMap != null) {
            final ORAEventBatch batch = new ORAEventBatch(mConfig.getContext());
            batch.addEvent(0, mEventMap);
            send(batch);
            return;
        }
        if (mCount == 0) {
            return;
        }
        final ORAEventBatch batch = mEventStore.getEvents(
                mCount < 0 ? ORABaseConfigSettings.MAX_PERSISTED_EVENTS.getIntValue() : mCount);
        if (batch.size() > 0 && send(batch)) {
            mEventStore.removeEvents(batch.size());
        }
    }

    void pause() {
        mPaused = true;
    }

    void resume() {
        mPaused = false;
    }

    /**
     * @return Whether every end point took the batch.
     */
    private boolean send(ORAEventBatch batch) {
        final byte[] payload = batch.getPayload();
        try {
            final JSONArray endPoints = new JSONArray(ORABaseConfigSettings.END_POINT_CONFIG.getValue());
            boolean delivered = endPoints.length() > 0;
            for (int i = 0; i < endPoints.length(); i++) {
                final int responseCode = post(endPoints.getString(i), payload);
                mHealthStatus.onSendResult(endPoints.getString(i), responseCode, batch.size());
                delivered &= responseCode / 100 == 2;
            }
            return delivered;
        } catch (JSONException | IOException e) {
            ORALogger.e(TAG, "Unable to send " + batch.size() + " events", e);
            return false;
        }
    }

    private int post(String endPoint, byte[] payload) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(endPoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(payload.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
