/*
 * Hosts the React Native component "Fingerhut" behind a splash screen, pins the font scale to 1,
 * and forwards deep-link URIs to JavaScript. Launch intents and intents delivered to the running
 * activity both go to handleIntent. It emits a "PIOHandleOpenURL" event carrying the URI string,
 * either at once if a React context exists or after the context finishes initializing.
 */
package com.ixrenia.fingerhut.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is replaced by one whose configuration has fontScale 1, so the user's
        // system font size has no effect on this activity's resources.
        super.attachBaseContext(initFontScale(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreen.show(this);
        // Null is passed in place of savedInstanceState, so the superclass receives no saved state
        // to restore.
        super.onCreate(null);
        initFontScale(this);
        // The launch intent may carry a deep link, for example when the app is cold-started from a
        // link.
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later links reach here when the existing activity instance is reused instead of a new
        // one being created.
        handleIntent(intent);
    }

    @Override
    protected String getMainComponentName() {
        return "Fingerhut";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MainActivityDelegate(this, getMainComponentName());
    }

    public static class MainActivityDelegate extends ReactActivityDelegate {
        public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactRootView createRootView() {
            ReactRootView reactRootView = new ReactRootView(getContext());
            // If you opted-in for the New Architecture, we enable the Fabric Renderer.
            reactRootView.setIsFabric(BuildConfig.IS_NEW_ARCHITECTURE_ENABLED);
            return reactRootView;
        }
    }

    /**
     * Initialize display font scale, don't mind with device font setting
     */
    private static Context initFontScale(Context context) {
        // force System default font scale and re-init configuration
        Configuration configuration = context.getResources().getConfiguration();
        // With fontScale 1, an sp value scales exactly like dp.
        configuration.fontScale = 1; // Standard font size
        return context.createConfigurationContext(configuration);
    }

    private void handleIntent(Intent intent) {
        // Intents without a data URI, such as a plain launcher start, emit nothing.
        if (intent != null && intent.getData() != null) {
            final Uri deepLinkURL = intent.getData();

            ReactInstanceManager instanceManager = getReactNativeHost().getReactInstanceManager();
            // This is null until the React instance has been created.
            ReactContext reactContext = instanceManager.getCurrentReactContext();
            if (reactContext != null) {
                // If the app is already running, just handle the intent
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("PIOHandleOpenURL", deepLinkURL.toString());
            } else {
                // If the app is not running, wait for React context to initialize
                instanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("PIOHandleOpenURL", deepLinkURL.toString());
                        // Removing the listener makes the link emit once, not again on later
                        // context initializations.
                        instanceManager.removeReactInstanceEventListener(this);
                    }
                });
            }
        }
    }
}
