/*
 * Android application that supplies React Native's host and prepares native code loading at start.
 * getReactNativeHost chooses by the build flag IS_NEW_ARCHITECTURE_ENABLED between the anonymous
 * host defined here and MainApplicationReactNativeHost; both are constructed with the application
 * either way. The anonymous host serves the autolinked PackageList plus four app packages.
 * onCreate sets the TurboModules flag from that same build flag before SoLoader is initialised.
 */
package com.ixrenia.fingerhut.android;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.soloader.SoLoader;
import com.ixrenia.fingerhut.android.newarchitecture.MainApplicationReactNativeHost;
import com.ixrenia.fingerhut.android.oracle.OracleBridgePackage;
import com.ixrenia.fingerhut.android.storeReview.RNCStoreReviewPackage;
import com.ixrenia.fingerhut.android.webview.RNCWebViewPackage;
import com.ixrenia.fingerhut.android.widget.bridge.WidgetPackage;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the debug build flag, so release builds run without it.
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // PackageList returns a fresh ArrayList, so the app's packages can be appended to it
            // directly.
            List<ReactPackage> packages = new PackageList(this).getPackages();
            packages.add(new OracleBridgePackage());
            packages.add(new RNCStoreReviewPackage());
            packages.add(new WidgetPackage());
            packages.add(new RNCWebViewPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            // Name of the JS entry module this host loads.
            return "index";
        }
    };

    private final ReactNativeHost mNewArchitectureNativeHost = new MainApplicationReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED ? mNewArchitectureNativeHost : mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate and from the flag getReactNativeHost reads, so TurboModules are
        // on exactly when the new-architecture host is the one handed out.
        ReactFeatureFlags.useTurboModules = BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
        SoLoader.init(this, /* native exopackage */ false);
    }
}
