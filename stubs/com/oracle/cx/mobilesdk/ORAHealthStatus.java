// Stand-in for the vendor analytics SDK's ORAHealthStatus (the vendor serves no package).
// ORAEventSender hands it to each ORATaskEventSender, which reports every post here.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.utils.ORALogger;

/**
 * Counts the events delivered and the posts that failed, and logs each outcome.
 */
final class ORAHealthStatus {
    private static final String TAG = "ORAHealthStatus";

    private long mEventsSent;
    private long mFailedSends;

    synchronized void onSendResult(String endPoint, int responseCode, int eventCount) {
        if (responseCode / 100 == 2) {
            mEventsSent += eventCount;
        } else {
            mFailedSends++;
        }
        ORALogger.d(TAG, endPoint + " answered " + responseCode + " to " + eventCount
                + " events; sent " + mEventsSent + ", failed sends " + mFailedSends);
    }
}
