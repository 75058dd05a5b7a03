/*
 * Gives each test its own collection server, which writes received events to a temp file that
 * events and awaitEvents read back as JSON. On close it stops the server, shuts down the SDK task
 * queue, clears the singletons by reflection and resets every setting to its default. Construct it
 * first, call pointSdkHere after any config file load, and close it last.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import server.collector.CollectionServer;

/**
 * The collection-server stand-in on 127.0.0.1 for a test, and the SDK's process-wide state
 * (singletons, setting values) put back afterwards, since Robolectric keeps statics between tests.
 */
public final class SdkTestSupport implements AutoCloseable {
    private final Path eventsFile;
    private final HttpServer server;

    public SdkTestSupport() throws IOException {
        eventsFile = Files.createTempFile("collected", ".jsonl");
        // pointSdkHere reads the bound port back from getAddress, so the 0 passed here never
        // reaches the SDK.
        server = CollectionServer.start(0, eventsFile);
    }

    /** Points the SDK's end point at this collector and sends every 100 ms. */
    public void pointSdkHere(Context context) {
        ORABaseConfig config = ORABaseDataCollector.getInstance().getConfig(context);
        // Set through ORABaseConfig, so the value must be a valid JSON array and observers are
        // notified.
        config.setValue(ORABaseConfigSettings.END_POINT_CONFIG,
                "[\"http://127.0.0.1:" + server.getAddress().getPort() + "/events\"]");
        config.setValue(ORABaseConfigSettings.SEND_INTERVAL_MILLIS, "100");
    }

    /** The events collected so far, one per line, each with its batch's static values. */
    public List<JSONObject> events() throws IOException, JSONException {
        List<JSONObject> events = new ArrayList<>();
        // Each call rereads the whole file, so the list always starts from the first collected
        // event.
        for (String line : Files.readAllLines(eventsFile, StandardCharsets.UTF_8)) {
            events.add(new JSONObject(line));
        }
        return events;
    }

    /** Waits up to 10 s for at least count events. */
    public List<JSONObject> awaitEvents(int count) throws Exception {
        // Polls every 50 ms. After 10 s it returns what has arrived, possibly fewer than count.
        long end = System.currentTimeMillis() + 10_000;
        while (events().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return events();
    }

    @Override
    public void close() throws Exception {
        server.stop(0);
        Field queue = ORABaseDataCollector.class.getDeclaredField("mTaskQueue");
        queue.setAccessible(true);
        ((ExecutorService) queue.get(ORABaseDataCollector.getInstance())).shutdownNow();
        for (Class<?> singleton : new Class<?>[] {ORABaseDataCollector.class, ORADataCollector.class,
                ORAModuleIdentifierManager.class}) {
            Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // Clearing sInstance makes the next getInstance build new objects with a fresh config
            // and task queue.
            instance.set(null, null);
        }
        List<ORAConfigSettings> settings = new ArrayList<>();
        settings.addAll(java.util.Arrays.asList(ORABaseConfigSettings.values()));
        settings.addAll(java.util.Arrays.asList(ORAInfinityConfigSettings.values()));
        for (ORAConfigSettings setting : settings) {
            Field value = setting.getClass().getDeclaredField("mValue");
            value.setAccessible(true);
            // The default is taken with a null context, which ORABaseConfigSettings.getDefault
            // ignores.
            value.set(setting, setting.getDefault(null));
        }
        Files.deleteIfExists(eventsFile);
    }
}
