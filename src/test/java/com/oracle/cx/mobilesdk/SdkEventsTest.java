/*
 * Drives the SDK's video view and web view bridge under Robolectric and checks which events reach
 * a local collector and with which fields. Each test opens an SdkTestSupport, loads the infinity
 * config file and then points the SDK at the collector. Closing the try-with-resources block puts
 * the SDK's shared state back. The expected event lists assume that clip load and clip completion
 * events are disabled.
 */
package com.oracle.cx.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.oracle.cx.mobilesdk.persistent.ORAInfinityDataContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkEventsTest {
    /**
     * The Robolectric application supplies the files directory, the system services and the
     * content resolver that the tests use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void videoViewSendsTheEnabledClipEvents() throws Exception {
        try (SdkTestSupport collector = new SdkTestSupport()) {
            // The config file is loaded before pointSdkHere so that the collector's end point and
            // send interval are written after it.
            new ORAInfinityDataContainer(app).loadFromConfigFile();
            collector.pointSdkHere(app);
            String path = app.getFilesDir() + "/clips/intro.mp4";
            // Registers 8000 ms of media with no preparation delay for this path, so setDataSource
            // and prepare succeed on a file that does not exist.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();

            ORAVideoView view = new ORAVideoView(app);
            ShadowVideoView shadow = shadowOf(view);
            // The shadow reports 8000 ms, the same as the media info, so the seek to 2000 ms below
            // is exactly one 25 % step.
            shadow.setDuration(8000);
            view.setVideoPath(path);
            // Robolectric does not prepare the video itself, so the test calls the listener the
            // view left on its shadow, as the platform would.
            shadow.getOnPreparedListener().onPrepared(player);   // load meta, play (load is off)
            view.start();
            view.seekTo(2000);                                   // the 25 % point
            // Runs the main looper tasks due within the next 400 ms, so anything the view posted
            // to the main thread after the seek runs before completion and pause are reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            shadow.getOnCompletionListener().onCompletion(player); // completion is off
            view.pause();

            List<String> kinds = new ArrayList<>();
            // awaitEvents returns once four events exist, and the exact list check below fails if
            // more have arrived.
            for (JSONObject event : collector.awaitEvents(4)) {
                kinds.add(event.getString("wt.sys"));
                assertEquals("intro.mp4", event.getString("wt.ti"));
                // The uri is "/video/" plus wt.sys without its first five characters, for example
                // "clip_load_meta" gives "/video/load_meta" and "clip_quartile" gives
                // "/video/quartile".
                assertEquals("/video/" + event.getString("wt.sys").substring(5), event.getString("dcsuri"));
            }
            assertEquals(Arrays.asList("clip_load_meta", "clip_play", "clip_quartile", "clip_pause"), kinds);
        }
    }

    /**
     * A volume change made before any video is set must send nothing, and for a content URI the
     * last path segment is the clip title.
     */
    @Test
    public void volumeBeforeAnyVideoIsIgnoredAndAMediaIdNamesTheClip() throws Exception {
        try (SdkTestSupport collector = new SdkTestSupport()) {
            new ORAInfinityDataContainer(app).loadFromConfigFile();
            collector.pointSdkHere(app);
            ORAVideoView view = new ORAVideoView(app);
            app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            // A content observer on the system settings URI only learns of the volume change
            // through notifyChange, and idle() then runs its callback on the main looper.
            app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
            shadowOf(Looper.getMainLooper()).idle();

            view.setVideoURI(Uri.parse("content://media/external/video/media/42"));
            view.pause();
            List<JSONObject> events = collector.awaitEvents(1);
            // awaitEvents stops at the first event, so the sleep covers about three 100 ms send
            // cycles. If the size is then still 1, the volume change sent no event.
            Thread.sleep(300);
            assertEquals(1, collector.events().size());
            assertEquals("clip_pause", events.get(0).getString("wt.sys"));
            // The title is "42", the last segment of the URI, because the URI has no file name.
            assertEquals("42", events.get(0).getString("wt.ti"));
        }
    }

    @Test
    public void pageEventsArriveAndNonJsonIsDropped() throws Exception {
        try (SdkTestSupport collector = new SdkTestSupport()) {
            new ORAInfinityDataContainer(app).loadFromConfigFile();
            collector.pointSdkHere(app);
            WebView webView = new WebView(app);
            // Robolectric's shadow keeps each registered interface by name, which is how the test
            // gets the bridge back to call it as page script would.
            ORADataCollector.getInstance().addJavascriptInterface(webView);
            ORAWebViewJavaScriptInterface page = (ORAWebViewJavaScriptInterface)
                    shadowOf(webView).getJavascriptInterface("ORAWebViewJavaScriptInterface");

            page.sendJsEvent("not json");
            page.sendJsEvent("%5B%22trigger%2");   // a payload cut inside its last escape
            // A URL-encoded JSON array holds the trigger name and its arguments. By the asserts
            // below these are page id, title, uri, custom parameters, content group, a sixth value
            // that is not checked, and four parallel lists: subtotals, units, ids and skus.
            page.sendJsEvent(URLEncoder.encode("[\"triggerProductEvent\", [\"pdp\", \"Sweater\", \"/product/view\","
                    + " {\"src\": \"web\"}, \"Apparel\", \"view\", [\"49.99\", \"19.99\"], [\"1\", \"2\"],"
                    + " [\"P1\", \"P2\"], [\"S1\", \"S2\"]]]", "UTF-8"));

            List<JSONObject> events = collector.awaitEvents(1);
            // As above, the wait gives the two bad payloads time to send something, and the size
            // of 1 shows they sent nothing.
            Thread.sleep(300);
            assertEquals(1, collector.events().size());
            JSONObject product = events.get(0);
            assertEquals("product", product.getString("wt.sys"));
            assertEquals("/product/view", product.getString("dcsuri"));
            assertEquals("Sweater", product.getString("wt.ti"));
            assertEquals("pdp", product.getString("wt.pi"));
            assertEquals("web", product.getString("src"));
            assertEquals("Apparel", product.getString("wt.cg_n"));
            // Each list is joined with ";" in its order, so ["49.99", "19.99"] becomes
            // "49.99;19.99".
            assertEquals("49.99;19.99", product.getString("wt.product_subtotals"));
            assertEquals("1;2", product.getString("wt.product_units"));
            assertEquals("P1;P2", product.getString("wt.product_ids"));
            assertEquals("S1;S2", product.getString("wt.product_skus"));
            // Counts the bridge's error lines that quote either bad payload. The encoded good
            // payload also contains "%22trigger", so an error about it would push the count above
            // two.
            int logged = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ORAWebViewJavaScriptInterface")) {
                logged += item.type == Log.ERROR && (item.msg.contains("not json") || item.msg.contains("%22trigger")) ? 1 : 0;
            }
            assertEquals(2, logged);
        }
    }
}
