/*
 * Keeps analytics events in a SQLite table, one row per event, with the event's parameters stored
 * as JSON text, and returns them as ORAEventBatch objects. insertEvent adds one row at a time,
 * getEvents reads the oldest rows up to a limit, and removeEvents deletes the oldest rows. Both
 * reading and deleting order by createdTime, so removing n rows after sending a batch of n targets
 * the same oldest rows. The database is opened for writing in the constructor, and every method
 * uses that one shared handle.
 */
package com.oracle.cx.mobilesdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ORAEventDatabaseAccessor extends SQLiteOpenHelper {

    /**
     * The tag is 23 characters long, which fits the log-tag length limit on older Android
     * versions.
     */
    private static final String TAG = "ORAEventDatabaseAccesso";
    private static final String DATABASE_NAME = "ora.db";
    private static final int DATABASE_VERSION = 1;

    private static final String EVENTS_TABLE_NAME = "events";
    private static final String EVENT_ID = "EventId";
    private static final String EVENT_BODY = "EventBody";
    private static final String EVENT_CREATED_TIME = "createdTime";



    /**
     * AUTOINCREMENT keeps row ids rising and never reuses them. createdTime is filled by SQLite
     * with CURRENT_TIMESTAMP when a row is inserted, so callers only supply the body.
     */
    private static final String PARAM_TABLE_CREATE_TEMPLATE =
            "CREATE TABLE IF NOT EXISTS %s " +
                    "(%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "%s BLOB, " +
                    "%s DATETIME DEFAULT CURRENT_TIMESTAMP" +
                    ");";

    private static final String PARAM_TABLE_CREATE =
            String.format(PARAM_TABLE_CREATE_TEMPLATE,
                    EVENTS_TABLE_NAME, EVENT_ID, EVENT_BODY, EVENT_CREATED_TIME);

    private final SQLiteDatabase mDatabase;
    private final Context mContext;

    /**
     * Constructor. Opens the application's database file and loads the schema.
     *
     * @param context The context where the database is to be stored.
     */
    ORAEventDatabaseAccessor(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Opening here runs onCreate on the first use of the database file, so the table exists
        // before any other method runs. Any disk error is raised from the constructor.
        mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // IF NOT EXISTS lets the statement run without error when the table is already there.
        db.execSQL(PARAM_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) { }

    /**
     * Inserts an event into the database as a JSON object.
     */
    void insertEvent(final ORAEventMap eventMap) {
        final ContentValues values = new ContentValues();
        // If insert returns -1, the exception skips setTransactionSuccessful, so endTransaction in
        // the finally block rolls back and nothing is committed.
        mDatabase.beginTransaction();
        try {
            // The body is stored as JSON text even though the column type is BLOB.
            String jsonPayload =ORAUtils.mapToJson(eventMap.getEventMap()).toString();
            values.put(EVENT_BODY, jsonPayload);
            if (-1 == mDatabase.insert(EVENTS_TABLE_NAME, null, values)) {
                throw new IllegalStateException("Unable to insert parameter into database.");
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Gets a batch of events from database
     */
     ORAEventBatch getEvents(final long maxEventsPerBatch) {
        // The context is passed to the batch so that its JSON payload can include module
        // identifiers.
        final ORAEventBatch batch = new ORAEventBatch(mContext);
        Cursor cursor = null;
        try {
            // Rows are sorted by createdTime in ascending order and limited to maxEventsPerBatch,
            // so the oldest events come first.
            cursor = mDatabase.query(EVENTS_TABLE_NAME, null, null, null, null, null, EVENT_CREATED_TIME,
                    String.valueOf(maxEventsPerBatch));
            while (cursor.moveToNext()) {
                long eventID = cursor.getLong(cursor.getColumnIndex(EVENT_ID));
                ORAEventMap eventMap = new ORAEventMap();
                String json = cursor.getString(cursor.getColumnIndex(EVENT_BODY));
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = jsonObject.get(key);
                        // Every JSON value is cast to String, matching the string-only maps that
                        // insertEvent serialised.
                        eventMap.put(key, (String)value);
                    }

                } catch (final JSONException jsonEx) {
                    ORALogger.e(TAG, "JSONException: Unable to parse json ", jsonEx);
                }
                // If a row's JSON fails to parse before any key was copied, the map stays empty
                // and the row is left out of the batch, but it stays in the table.
                if(eventMap.getEventMap().size() != 0)
                    batch.addEvent(eventID, eventMap);
            }

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return batch;
    }

    /**
     * Removes batch of events from database
     * @param recordCount    Number of events to remove from database
     */
    void removeEvents(final long recordCount) {
        // The oldest events are removed first.
        String sql = String.format(
                "DELETE FROM %s WHERE %s IN (SELECT %s FROM %s ORDER BY %s LIMIT %s);",
                EVENTS_TABLE_NAME, EVENT_ID, EVENT_ID,
                EVENTS_TABLE_NAME, EVENT_CREATED_TIME, recordCount);

        // The subquery picks the recordCount oldest ids by createdTime, the same order getEvents
        // reads them in.
        mDatabase.execSQL(sql);
    }

    /**
     * Removes all events from the database.
     */
    void reset() {
        // A where clause of "1" matches every row, so the whole table is cleared.
        mDatabase.delete(EVENTS_TABLE_NAME, "1", null);
    }


    /**
     * Get the number of records in the database.
     * @return         The number of records in the database.
     */
     int getEventsCount() {
        // queryNumEntries returns a long, and it is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(mDatabase, EVENTS_TABLE_NAME);
     }
}
