/*
 * Drives OracleBridgeModule as JS would. It takes the module from its package, initialises it, and
 * points the SDK at the local collector from SdkTestSupport. It then sends two screen views and
 * two events and checks what arrives. Try-with-resources closes the collector once the checks
 * finish.
 */
package com.ixrenia.fingerhut.android.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.oracle.cx.mobilesdk.ORABaseConfigSettings;
import com.oracle.cx.mobilesdk.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OracleBridgeModuleTest {

    @Test
    public void screenViewsAndEventsReachTheCollector() throws Exception {
        try (SdkTestSupport collector = new SdkTestSupport()) {
            ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
            OracleBridgeModule module =
                    (OracleBridgeModule) new OracleBridgePackage().createNativeModules(context).get(0);

            // init runs before pointSdkHere, so the redirect overrides the endpoint the module has
            // just loaded.
            module.init();
            // The shipped config file names the example domain; the test points the SDK here.
            assertTrue(ORABaseConfigSettings.END_POINT_CONFIG.getValue().contains("collect.shop.example"));
            collector.pointSdkHere(context);

            module.createView("Home");
            module.createView("Cart");
            module.createEvent("AddToBag");
            module.createEvent("Checkout");

            // Waits for four events; each carries its name in wt.ti and its path in dcsuri.
            List<JSONObject> events = collector.awaitEvents(4);
            Map<String, String> pathByName = new HashMap<>();
            for (JSONObject event : events) {
                // Keyed by name, so screen views must arrive with /screen/view and events with
                // /button.
                pathByName.put(event.getString("wt.ti"), event.getString("dcsuri"));
            }
            Map<String, String> expected = new HashMap<>();
            expected.put("Home", "/screen/view");
            expected.put("Cart", "/screen/view");
            expected.put("AddToBag", "/button");
            expected.put("Checkout", "/button");
            // The size is checked on its own because a duplicate name would collapse into one map
            // entry.
            assertEquals(4, events.size());
            assertEquals(expected, pathByName);
        }
    }
}
