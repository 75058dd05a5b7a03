/*
 * Exposes three JS-callable methods to React Native for analytics. init loads the SDK's data
 * container settings from its config file. createView and createEvent log the name and send a
 * screen-view or custom event through the SDK's shared collector.
 */
package com.ixrenia.fingerhut.android.oracle;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.oracle.cx.mobilesdk.ORADataCollector;
import com.oracle.cx.mobilesdk.ORAEventMeta;
import com.oracle.cx.mobilesdk.persistent.ORAInfinityDataContainer;

public class OracleBridgeModule extends ReactContextBaseJavaModule {

    OracleBridgeModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "OracleModule";
    }


    @ReactMethod
    public void init() {
        ORAInfinityDataContainer dataContainer = new ORAInfinityDataContainer(
                getReactApplicationContext().getApplicationContext()
        );
        dataContainer.loadFromConfigFile();
    }

    @ReactMethod
    public void createView(String screenName) {
        Log.d(getName(), String.format("view created %s", screenName));
        // The name goes in the second field with the fixed "/screen/view" string, and the other
        // two fields are null; the screen view is filed under the "Content Group" label.
        ORAEventMeta viewEventMeta = new ORAEventMeta(null, screenName, "/screen/view", null);
        ORADataCollector.getInstance().triggerScreenViewEvent(viewEventMeta, "Content Group");
    }

    @ReactMethod
    public void createEvent(String screenName) {
        Log.d(getName(), String.format("event created %s", screenName));
        // Same layout as the screen-view metadata, but with the "/button" string, and sent as a
        // custom event with no group label.
        ORAEventMeta eventMeta = new ORAEventMeta(null, screenName, "/button", null);
        ORADataCollector.getInstance().triggerCustomEvent(eventMeta);
    }
}
