/*
 * Registers one native module, an RNCStoreReviewModule built on the given React context, and no
 * view managers; MainApplication appends this package to the host's list.
 */
package com.ixrenia.fingerhut.android.storeReview;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNCStoreReviewPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNCStoreReviewModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // Contributes no native UI components.
        return Collections.emptyList();
    }
}
