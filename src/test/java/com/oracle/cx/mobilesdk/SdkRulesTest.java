/*
 * Checks the SDK's rules one piece at a time: setting defaults and validators, how a batch splits
 * values into static and per-event parts, when stored events are held back or sent early, and that
 * a failed insert leaves no open transaction. Tests that send events point the SDK at the local
 * collector. The other tests open SdkTestSupport only so that its close restores setting values
 * and singletons.
 */
package com.oracle.cx.mobilesdk;

import static com.oracle.cx.mobilesdk.ORAInfinityConfigSettings.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oracle.cx.mobilesdk.persistent.ORAInfinityDataContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsValidatorsAndDefaults() throws Exception {
        try (SdkTestSupport ignored = new SdkTestSupport()) {
            // These three Boolean settings must default to false and every other Boolean setting
            // to true. keyName labels the assert that fails.
            List<ORAInfinityConfigSettings> off = Arrays.asList(
                    VIDEO_LOAD_AUTO_ENABLED, VIDEO_COMPLETION_AUTO_ENABLED, VIDEO_ERROR_AUTO_ENABLED);
            for (ORAInfinityConfigSettings setting : ORAInfinityConfigSettings.values()) {
                if (setting.getConfigType().equals("Boolean")) {
                    assertEquals(setting.keyName(), !off.contains(setting), setting.getBoolValue());
                }
            }
            assertEquals(25, VIDEO_PCT_INC.getIntValue());
            assertEquals(60, VIDEO_BEACON_RATE.getIntValue());
            assertEquals(15, VIDEO_BIN.getIntValue());

            // setValue goes through the validator, and the asserts require it to accept "yes" as
            // true and "FALSE" as false.
            VIDEO_PLAY_AUTO_ENABLED.setValue("yes");
            assertTrue(VIDEO_PLAY_AUTO_ENABLED.getBoolValue());
            VIDEO_PLAY_AUTO_ENABLED.setValue("FALSE");
            assertFalse(VIDEO_PLAY_AUTO_ENABLED.getBoolValue());
            // Each bad value is rejected and 25 stays: 0 and 101 fall just outside the accepted
            // range, 12.5 is not whole and "" is not a number. 100 is accepted at the top.
            for (String bad : new String[] {"0", "101", "12.5", ""}) {
                VIDEO_PCT_INC.setValue(bad);
                assertEquals(25, VIDEO_PCT_INC.getIntValue());
            }
            VIDEO_PCT_INC.setValue("100");
            assertEquals(100, VIDEO_PCT_INC.getIntValue());
            // 65000 must pass the beacon rate's validator and 65001 must fail the bin's.
            assertTrue(VIDEO_BEACON_RATE.isValid("65000"));
            assertFalse(VIDEO_BIN.isValid("65001"));

            // Lookup by key is exact and case-sensitive: the lower-case key finds VIDEO_BIN and
            // the upper-case key finds nothing.
            assertSame(VIDEO_BIN, ORAInfinityConfigSettings.get("ora_dc_video_bin"));
            assertNull(ORAInfinityConfigSettings.get("ORA_DC_VIDEO_BIN"));
            // The ids are fixed numbers, so renumbering these settings fails here.
            assertEquals(1, VIDEO_LOAD_AUTO_ENABLED.id);
            assertEquals(14, VIDEO_ERROR_AUTO_ENABLED.id);

            ORAJSONArrayValidator endPoints = new ORAJSONArrayValidator();
            assertTrue(endPoints.isValid("[]"));
            assertFalse(endPoints.isValid("{}"));
            assertFalse(endPoints.isValid(""));
        }
    }

    @Test
    public void batchStaticAndTrimmedEvents() throws Exception {
        try (SdkTestSupport ignored = new SdkTestSupport()) {
            // The stored wallet_id is expected to appear in the payload's static part and to win
            // over the event's own "other".
            new ORASharedPrefsManager(ORAModuleIdentifierManager.ORA_MODULE_IDENTIFIERS_STORE_SPACE, app)
                    .set("wallet_id", "w-1");
            // The events are added with ids 9, 5 and 6, and the payload lists them by id: 5 (b=3),
            // 6 (c=y), then 9 (c=x).
            ORAEventBatch batch = new ORAEventBatch(app);
            // Key "A" must count as "a": below, get("a") on this stored map gives "1" and "a" ends
            // up static.
            batch.addEvent(9, event("A", "1", "b", "2", "c", "x", "wallet_id", "other"));
            batch.addEvent(5, event("a", "1", "b", "3"));
            batch.addEvent(6, event("a", "1", "b", "2", "c", "y"));

            // Only a has the same value in every event, so only a is static. b is 2, 3, 2 and c is
            // missing from event 5.
            assertEquals(Collections.singletonMap("a", "1"), batch.getStaticParams().getEventMap());
            JSONObject payload = new JSONObject(batch.getJSONPayload());
            JSONObject statics = payload.getJSONObject("static");
            assertEquals("1", statics.getString("a"));
            assertEquals("w-1", statics.getString("wallet_id"));
            JSONArray events = payload.getJSONArray("events");
            // Once a leaves for the static part, event 5 holds only b.
            assertEquals("{\"b\":\"3\"}", events.getJSONObject(0).toString());
            assertEquals("y", events.getJSONObject(1).getString("c"));
            assertEquals("x", events.getJSONObject(2).getString("c"));
            // Static keys are removed from each event's JSON, including this event's own
            // wallet_id.
            assertFalse(events.getJSONObject(2).has("a") || events.getJSONObject(2).has("wallet_id"));
            assertEquals("1", batch.get(2).get("a"));        // the stored maps keep their keys

            ORAEventBatch first = batch.extractBatch(3);       // ids 5 to 7, so 9 stays
            assertEquals(2, first.size());
            assertEquals(1, batch.size());
            assertEquals("x", batch.get(0).get("c"));
            // The extracted batch's static part is expected to lack wallet_id, unlike the batch
            // built with the app context.
            assertFalse(new JSONObject(first.getJSONPayload()).getJSONObject("static").has("wallet_id"));
        }
    }

    @Test
    public void moduleReadinessHoldsTheSenderBack() throws Exception {
        try (SdkTestSupport collector = new SdkTestSupport()) {
            new ORAInfinityDataContainer(app).loadFromConfigFile();
            collector.pointSdkHere(app);
            // The sender must wait until the "wallet" module's identifiers are present.
            ORABaseDataCollector.getInstance().getConfig(app).setValue(ORABaseConfigSettings.MODULES, "[\"wallet\"]");

            ORADataCollector.getInstance().triggerCustomEvent(new ORAEventMeta("/held", "Held", null));
            // After 500 ms, about five send intervals, nothing has arrived and the event sits in
            // the store.
            Thread.sleep(500);
            assertEquals(0, collector.events().size());
            assertEquals(1, new ORAEventDatabaseAccessor(app).getEventsCount());

            // Putting the wallet identifiers in releases the held event, and it arrives carrying
            // wallet_id.
            ORAModuleIdentifierManager.getInstance(app).put("wallet", Collections.singletonMap("wallet_id", "w-1"));
            JSONObject held = collector.awaitEvents(1).get(0);
            assertEquals("/held", held.getString("dcsuri"));
            assertEquals("w-1", held.getString("wallet_id"));
        }
    }

    @Test
    public void eventsBeyondTheAutoSendThresholdGoAtOnce() throws Exception {
        try (SdkTestSupport collector = new SdkTestSupport()) {
            new ORAInfinityDataContainer(app).loadFromConfigFile();
            collector.pointSdkHere(app);
            ORABaseConfig config = ORABaseDataCollector.getInstance().getConfig(app);
            // A 60 s interval keeps the scheduled send out of the test's time, so any event that
            // arrives was sent because of the threshold.
            config.setValue(ORABaseConfigSettings.SEND_INTERVAL_MILLIS, "60000");
            config.setValue(ORABaseConfigSettings.MAX_PERSISTED_EVENTS, "4");
            config.setValue(ORABaseConfigSettings.AUTO_SEND_THRESHOLD_PERCENT, "0.5");   // 2 events

            // With a threshold of 2, a store of 3 is one over, so only the oldest, "one", goes at
            // once and two stay stored.
            for (String name : new String[] {"one", "two", "three"}) {
                ORADataCollector.getInstance().triggerButtonClickEvent(new ORAEventMeta("/button", name, null));
            }
            assertEquals("one", collector.awaitEvents(1).get(0).getString("wt.ti"));
            Thread.sleep(300);
            assertEquals(1, collector.events().size());
            assertEquals(2, new ORAEventDatabaseAccessor(app).getEventsCount());
        }
    }

    @Test
    public void aFailedInsertEndsItsTransaction() {
        ORAEventDatabaseAccessor store = new ORAEventDatabaseAccessor(app);
        store.getWritableDatabase().execSQL("DROP TABLE events");   // the insert now returns -1
        // The insert on the dropped table must throw, and the next assert requires the transaction
        // to be ended even though it threw.
        assertThrows(IllegalStateException.class, () -> store.insertEvent(event("a", "1")));
        assertFalse(store.getWritableDatabase().inTransaction());
    }

    /**
     * Pairs alternating keys and values, so callers pass an even count. An odd count throws on the
     * last key.
     */
    private static ORAEventMap event(String... keysAndValues) {
        ORAEventMap event = new ORAEventMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            event.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return event;
    }
}
