package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class used to represent a batch of events.
 *
 * A batch consists of:
 *
 *  A series of event ids mapped to the associated event maps.
 *
 */
final class ORAEventBatch {
    /**
     * Keyed by event id. The TreeMap iterates in ascending id order, and extractBatch, get and the
     * order of events in the payload all rely on that.
     */
    private static final String TAG = "ORAEventBatch";
    private final SortedMap<Long, ORAEventMap> mEvents = new TreeMap<Long, ORAEventMap>();
    private Context mContext;

    /**
     * Constructor. Creates a new batch.
     */
   @Deprecated
    ORAEventBatch() {
    }

    /**
     * Only a batch built with a context adds module identifiers to its static parameters (see
     * addModuleIdentifiers).
     */
    ORAEventBatch(Context context) {
        mContext = context;
    }
    /**
     * Adds an event map to the batch with an associated event id.
     *
     * @param eventId The event id in the form of a long.
     * @param eventMap The event map.
     */
    void addEvent(final long eventId, final ORAEventMap eventMap) {
        mEvents.put(eventId, eventMap);
    }

    /**
     * Obtains a subset of the batch as a separate batch.
     *
     * @param maxCount Maximum number of events to extract.
     * @return A subset of consecutive events as a separate batch.
     */

    ORAEventBatch extractBatch(final int maxCount) {
        // Ids are taken by value, not by count: from the smallest id up to, but not including,
        // smallest + maxCount. With ids 5, 6 and 9 and maxCount 3, only 5 and 6 move.
        final int minTo = Math.min(maxCount, mEvents.size());
        // The sub-batch has no context, so its payload carries no module identifiers.
        final ORAEventBatch subBatch = new ORAEventBatch();

        if (minTo > 0) {
            // The loop walks a copy of the keys, so removing from mEvents inside it does not throw
            // ConcurrentModificationException.
            final SortedSet<Long> consecutiveEventIds = new TreeSet<Long>(mEvents.keySet());
            final SortedSet<Long> subSet = consecutiveEventIds.headSet(consecutiveEventIds.first() + maxCount);

            for (long key : subSet) {
                subBatch.addEvent(key, mEvents.get(key));
                mEvents.remove(key);
            }
        }

        return subBatch;
    }

    /**
     * Returns the number of elements in this batch.
     *
     * @return Number of elements in this batch.
     */
    int size() {
        return mEvents.size();
    }

    /**
     * Gets the payload from the batch in byte[] form
     *
     * @return The payload in byte[] form.
     */
    byte[] getPayload() {
        return getJSONPayload().getBytes(ORAUtils.getUTF8CharSet());
    }

    /**
     * Gets the payload in json format
     *
     * @return  returns the batch in the form of json string that looks like following:
     *              {"static": {"param1": "val_1", "param2": "val_2"},
     *               "events": [{"id_1": 123456789, "param3": "val_3", "param4": "val_4"},
     *                          {"id_1": 987654321, "param5": "val_5", "param6": "val_6"}]}
     */
    String getJSONPayload() {

        // fetch all modules if any and add them to the static parameters

        final ORAEventMap staticParams = getStaticParams();
        // addModuleIdentifiers returns null when there is no context, and putAll ignores a null
        // map. Identifiers are merged before trimming, so any event key with the same name as an
        // identifier is also stripped from each event.
        staticParams.putAll(addModuleIdentifiers());

        final List<ORAEventMap> events = getTrimmedEvents(staticParams);

        final JSONObject jsonPayload = new JSONObject();

        try {
            final JSONObject jsonStaticParams = new JSONObject();
            for (final Map.Entry<String, String> entry : staticParams.getEventMap().entrySet()) {
                jsonStaticParams.put(entry.getKey(), entry.getValue());
            }

            jsonPayload.put("static", jsonStaticParams);

            final JSONArray jsonEvents = new JSONArray();
            for (final ORAEventMap event : events) {
                jsonEvents.put(ORAUtils.mapToJson(event.getEventMap()));
            }

            jsonPayload.put("events", jsonEvents);
            // The indented form goes to the log only; the returned string is compact.
            ORALogger.d(TAG, "json payload: \n" + jsonPayload.toString(3));

        } catch (final JSONException jsonEx) {
            // On failure the payload keeps only what was put before the error, for example {} or
            // just the static object.
            ORALogger.e(TAG, "Unable to convert events to JSON", jsonEx);
        } catch (final RuntimeException runtimeEx) {
            ORALogger.e(TAG, "RuntimeException: Unable to convert events to JSON", runtimeEx);
        }

        return jsonPayload.toString();
    }

    /**
     * Returns copies of the events without the static keys, in ascending id order. The stored maps
     * are not changed.
     */
    List<ORAEventMap> getTrimmedEvents(ORAEventMap staticParams) {
        final List<ORAEventMap> trimmedEvents = new ArrayList<ORAEventMap>();

        for (final Map.Entry<Long, ORAEventMap> eventEntry : mEvents.entrySet()) {

            final ORAEventMap original = eventEntry.getValue();
            final ORAEventMap event = original.cloneEventMap();

            for (final Map.Entry<String, String> paramEntry : staticParams.getEventMap().entrySet()) {
                // Static keys come from the stored maps, which are already lower case, so they
                // match event keys exactly.
                event.remove(paramEntry.getKey());
            }

            trimmedEvents.add(event);
        }
        return trimmedEvents;
    }

    /**
     * For a given event batch this method returns a collection of static event parameters.
     * An event parameter is considered to be static if:
     *  All events contain the parameter.
     *          AND
     *  The value of the parameter for all events is the same.
     *  <br/><br/>
     * Example:
     *  Given the events in the batch: [1] [timestamp=111, value=1, w=5, h=6]
     *                                 [2] [timestamp=222, value=1, w=5, h=6]
     *  Will return [value=1, w=5, h=6]
     *
     * @return Returns a map of parameter names and values.
     */
    ORAEventMap getStaticParams() {

        //  maps the names of any parameter to the set of values it contains.
        final Map<String, Set<String>> params = new HashMap<String, Set<String>>();

        // maps the names of parameter encountered to the number of occurrences.
        final Map<String, Integer> occurrences = new HashMap<String, Integer>();
        // With one event every parameter is static and its trimmed event is empty. With no events
        // the result is empty.
        final ORAEventMap staticParams = new ORAEventMap();

        for (final Map.Entry<Long, ORAEventMap> eventEntry : mEvents.entrySet()) {
            final Map<String, String> eventMap = eventEntry.getValue().getEventMap();
            for (final HashMap.Entry<String, String> paramEntry : eventMap.entrySet()) {
                final String key = paramEntry.getKey();
                final String value = paramEntry.getValue();

                if (params.containsKey(key)) {
                    params.get(key).add(value);
                    // A key occurs at most once per map, so this counts the events that contain
                    // the key.
                    occurrences.put(key, occurrences.get(key) + 1);
                } else {
                    final Set<String> values = new HashSet<String>();
                    values.add(value);

                    params.put(key, values);
                    occurrences.put(key, 1);
                }
            }
        }

        setStaticParams(params, occurrences, staticParams);

        return staticParams;

    }

    /**
     * Gets the event map stored in this batch at the specified position
     *
     * @param row Position of the event that needs to be retrieved
     * @return The event map stored in this batch at the specified position
     */
    ORAEventMap get(final int row) {
        // Copies every value on each call, so the cost grows with batch size. Rows count from the
        // smallest id, and an out-of-range row throws IndexOutOfBoundsException.
        return new LinkedList<ORAEventMap>(mEvents.values()).get(row);
    }

    private void setStaticParams(final Map<String, Set<String>> params, final Map<String, Integer> occurrences, final ORAEventMap staticParams) {
        for (Map.Entry<String, Set<String>> paramEntry : params.entrySet()) {

            // Params is considered to be static only if all records have the same value.
            final Set<String> values = params.get(paramEntry.getKey());
            final String key = paramEntry.getKey();
            // A key is kept only if it has one distinct value and appears in every event. With 3
            // events, a key seen 3 times with values {"1"} is kept; a key seen 2 times is not.
            if (1 == values.size()&& occurrences.get(key) == mEvents.size()) {
                // include if a param is in every record and has the same value
                staticParams.put(key, (String) values.toArray()[0]);
            }
        }
    }

    /**
     * Removes all the elements from this batch
     */
    void remove() {
        mEvents.clear();
    }

    Map<String, String> addModuleIdentifiers() {
        if(mContext == null) {
            // Returns null here, not an empty map, so callers must accept null.
            return null;
        }
        ORAModuleIdentifierManager moduleIdentifierManager = ORAModuleIdentifierManager.getInstance(mContext);
        return moduleIdentifierManager.getIdentifiers();
    }
}
