/*
 * Sends stored events to the server by running an ORATaskEventSender periodically on the shared
 * ScheduledExecutorService. The periodic schedule only starts when the endpoint configuration is a
 * non-empty, valid JSON array and every module identifier is ready. A config observer cancels the
 * schedule whenever endpoints become invalid, and rebuilds it when any of five send-related
 * settings change. pauseSend and resumeSend cancel and recreate that same schedule. Separate
 * one-off sends run either on the calling thread or through the ORABaseDataCollector operation
 * queue.
 */
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;
import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * The task responsible for sending the events in the store to the server.
 */
final class ORAEventSender {
    private static final String TAG = ORAEventSender.class.getSimpleName();

    private final ORABaseConfig mConfig;
    private final ORAEventManager mEventStore;
    private final ScheduledExecutorService mTaskQueue;
    private final ORAHealthStatus mHealthStatus;

    /**
     * This is the periodic task, and it is replaced when a relevant config change arrives.
     * pauseSend and resumeSend act on whichever instance is current.
     */
    private ORATaskEventSender mEventSender;

    private int mAutoSendEventCount;
    private int mSendIntervalMillis;
    private boolean mPaused;
    Boolean pausedBySDK;

    /**
     * This stays null until a schedule is first created. Each scheduling path cancels the old
     * future before overwriting it, so only one periodic send runs at a time.
     */
    private ScheduledFuture mScheduledSendFuture;

    /**
     * Constructor. A new scheduled task is created and added.
     */
    ORAEventSender(final ORABaseConfig config, final ORAEventManager eventStore,
                    final ORAHealthStatus status, final ScheduledExecutorService taskQueue) {
        mConfig = config;
        mEventStore = eventStore;
        mHealthStatus = status;
        mTaskQueue = taskQueue;

        // This must run before any scheduling so that mSendIntervalMillis holds the configured
        // period.
        updateConfig();

        mConfig.addObserver(new Observer() {
            @Override
            public void update(Observable o, final Object setting) {

                final ORAConfigSettings key = (ORAConfigSettings) setting;

                // stop the scheduled sending if the end point configuration is invalid
                if (!isValidEndPointConfig()) {
                    if (mScheduledSendFuture != null) {
                        // cancel(false) lets a send that is already running finish, and it stops
                        // further runs.
                        mScheduledSendFuture.cancel(false);
                    }
                    return;
                }
                // Changes to any other setting leave the current schedule as it is.
                if (    key == ORABaseConfigSettings.MAX_PERSISTED_EVENTS ||
                        key == ORABaseConfigSettings.AUTO_SEND_THRESHOLD_PERCENT ||
                        key == ORABaseConfigSettings.SEND_INTERVAL_MILLIS ||
                        key == ORABaseConfigSettings.END_POINT_CONFIG ||
                        key == ORABaseConfigSettings.MODULES) {

                    ORALogger.d(TAG, "Updating configuration & re-initiating event sender.");
                    updateConfig();
                    if (mScheduledSendFuture != null) {
                        mScheduledSendFuture.cancel(false);
                    }


                    // The new task picks up the current pause state. If the modules are not ready,
                    // no schedule is created and the old one stays cancelled.
                    mEventSender = new ORATaskEventSender(false, mConfig, mHealthStatus, mEventStore, mPaused);
                    ORAModuleIdentifierManager moduleManager = ORAModuleIdentifierManager.getInstance(mConfig.getContext());
                    if (moduleManager.checkIfAllModulesAreReady()) {
                        // An initial delay of 0 sends at once, and after that a send runs every
                        // mSendIntervalMillis.
                        mScheduledSendFuture = mTaskQueue.scheduleAtFixedRate(
                                mEventSender, 0, mSendIntervalMillis,
                                TimeUnit.MILLISECONDS);
                    }
                }
            }
        });

        mEventSender = new ORATaskEventSender(false, mConfig, mHealthStatus, mEventStore, mPaused);

        if (isValidEndPointConfig()) {
            ORAModuleIdentifierManager moduleManager = ORAModuleIdentifierManager.getInstance(mConfig.getContext());
            if (moduleManager.checkIfAllModulesAreReady()) {
                mScheduledSendFuture = mTaskQueue.scheduleAtFixedRate(
                        mEventSender, 0,
                        mSendIntervalMillis,
                        TimeUnit.MILLISECONDS);
            }
        }
    }

    private boolean isValidEndPointConfig() {
        try {
            final String endPoints = ORABaseConfigSettings.END_POINT_CONFIG.getValue();

            // an empty json array would be  '[]'
            JSONArray endPointsArray = new JSONArray(endPoints);
            if (endPointsArray.length() <=0) {
                return false;
            }

            return ORABaseConfigSettings.END_POINT_CONFIG.isValid(endPoints);
        } catch (Exception e) {
            ORALogger.w(TAG, e.getMessage());

            return false;
        }
    }

    /**
     * Sends events using an event sender initiated with the given parameters, either on the
     * background queue or on the calling thread.
     *
     * @param mixStore     Set to true to send both real-time and storage events.
     * @param background Whether to send in background thread.
     */
    void startSending(final boolean mixStore, final boolean background) {
        startSendingWithCount(mixStore, background, -1);
    }

    private void startSendingWithCount(final boolean mixStore, final boolean background, final int count) {
        final ORATaskEventSender eventSender = new ORATaskEventSender(mixStore, mConfig, mHealthStatus, mEventStore, mPaused, count);
        if (background) {
            // In the background case the task goes onto the collector's operation queue. Otherwise
            // runTask blocks the caller until it is done.
            ORABaseDataCollector.getInstance().addOperation(eventSender);
        } else {
            eventSender.runTask();
        }
    }

    private void updateConfig() {
        // For example, 1000 max persisted events times a threshold of 0.8 gives 800. The int cast
        // truncates, so 1000 × 0.3335 gives 333.
        mAutoSendEventCount =
                (int) (ORABaseConfigSettings.MAX_PERSISTED_EVENTS.getIntValue() *
                        ORABaseConfigSettings.AUTO_SEND_THRESHOLD_PERCENT.getDoubleValue());

        mSendIntervalMillis = ORABaseConfigSettings.SEND_INTERVAL_MILLIS.getIntValue();
    }

    /**
     * Cancels the current scheduled periodic task.
     */
    void pauseSend() {
        // The flag is set first so that tasks created after this point are built in the paused
        // state.
        mPaused = true;
        if (mScheduledSendFuture != null) {
            mScheduledSendFuture.cancel(false);
        }
        mEventSender.pause();
        ORALogger.d(TAG, "EventSender paused");
    }

    /**
     * Reschedules the periodic task. Does nothing unless all modules are ready.
     */
    void resumeSend() {
        ORAModuleIdentifierManager moduleManager = ORAModuleIdentifierManager.getInstance(mConfig.getContext());
        // If any module is not ready, resume does nothing and mPaused stays true.
        if (moduleManager.checkIfAllModulesAreReady()) {
            mPaused = false;
            if (mScheduledSendFuture != null) {
                mScheduledSendFuture.cancel(false);
            }
            mScheduledSendFuture = mTaskQueue.scheduleAtFixedRate(mEventSender, 0, mSendIntervalMillis,
                    TimeUnit.MILLISECONDS);
            mEventSender.resume();
            ORALogger.d(TAG, "EventSender resumed");
        }
    }

    boolean isPaused() {
        return mPaused;
    }

    /**
     * Sends the events beyond <b>mAutoSendEventCount</b> if the current count of events is at least <b>mAutoSendEventCount</b>.
     */
    void sendExtraEventsFromStore() {
        final int eventCount = mEventStore.getEventCount();

        // For example, with a threshold of 800 and 850 stored events, 50 are sent at once on the
        // calling thread. Exactly 800 events passes a count of 0.
        if (eventCount >= mAutoSendEventCount) {
            final int realTimeEventCount = eventCount - mAutoSendEventCount;
            startSendingWithCount(false, false, realTimeEventCount);
            ORALogger.v(TAG, "Sending extra events from store.");
        }
    }

    ORAHealthStatus getHealthStatus() {
        return mHealthStatus;
    }

    void startEventSendingImmediately(final ORAEventMap eventMap) {
        // This task is built from the single event map and is not given the event store.
        final ORATaskEventSender eventSender = new ORATaskEventSender(mConfig, mHealthStatus, mPaused, eventMap);
        ORABaseDataCollector.getInstance().addOperation(eventSender);
    }


}
