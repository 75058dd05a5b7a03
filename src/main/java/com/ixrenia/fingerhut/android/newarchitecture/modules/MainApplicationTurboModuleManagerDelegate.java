/*
 * Supplies the TurboModule manager delegate whose C++ half lives in the app's own native module
 * library. The host passes a Builder, the Builder creates the delegate from a context and a
 * package list, and the native methods then run on that delegate.
 */
package com.ixrenia.fingerhut.android.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

    protected MainApplicationTurboModuleManagerDelegate(ReactApplicationContext context,
                                                        List<ReactPackage> packages) {
        super(context, packages);
    }

    /**
     * Shared across every instance; volatile so that a value set by one thread is seen by other
     * threads before they try to load the library again.
     */
    private static volatile boolean sIsSoLibraryLoaded;

    @Override
    protected synchronized void maybeLoadOtherSoLibraries() {
        if (!sIsSoLibraryLoaded) {
            // load the library (containing the corresponding C++ implementation)
            SoLoader.loadLibrary("fingerhut_appmodules");

            sIsSoLibraryLoaded = true;
        }
    }

    @Override
    protected native HybridData initHybrid();

    /**
     * Package-private native check that answers whether the C++ side can create a module with the
     * given name.
     */
    native boolean canCreateTurboModule(String moduleName);

    public static class Builder
            extends ReactPackageTurboModuleManagerDelegate.Builder {

        @Override
        protected MainApplicationTurboModuleManagerDelegate build(
                ReactApplicationContext context, List<ReactPackage> packages) {
            return new MainApplicationTurboModuleManagerDelegate(context, packages);
        }
    }
}
