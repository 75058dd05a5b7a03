// Stand-in for the vendor analytics SDK's ORAEventManager (the vendor serves no package). Written
// from its callers: ORAEventSender counts the store through it; the stand-in collector and task
// sender use it over the first commit's ORAEventDatabaseAccessor.
package com.oracle.cx.mobilesdk;

import android.content.Context;

/**
 * The event store: the SQLite table of ORAEventDatabaseAccessor, holding at most
 * MAX_PERSISTED_EVENTS events (the oldest are dropped first).
 */
final class ORAEventManager {
    private final ORAEventDatabaseAccessor mDatabase;

    ORAEventManager(Context context) {
        mDatabase = new ORAEventDatabaseAccessor(context);
    }

    synchronized void addEvent(ORAEventMap eventMap) {
        mDatabase.insertEvent(eventMap);
        final int overflow = mDatabase.getEventsCount() - ORABaseConfigSettings.MAX_PERSISTED_EVENTS.getIntValue();
        if (overflow > 0) {
            mDatabase.removeEvents(overflow);
        }
    }

    synchronized int getEventCount() {
        return mDatabase.getEventsCount();
    }

    synchronized ORAEventBatch getEvents(int maxCount) {
        return mDatabase.getEvents(maxCount);
    }

    synchronized void removeEvents(int count) {
        mDatabase.removeEvents(count);
    }
}
