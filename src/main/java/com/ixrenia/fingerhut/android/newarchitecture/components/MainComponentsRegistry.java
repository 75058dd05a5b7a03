/*
 * Loads the fabricjni native library when the class initializes, then lets register() hand a
 * ComponentFactory to native code. The native side creates a C++ counterpart that is held through
 * HybridData, and the returned object keeps that counterpart alive.
 */
package com.ixrenia.fingerhut.android.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

public class MainComponentsRegistry {
    static {
        SoLoader.loadLibrary("fabricjni");
    }

    private final HybridData mHybridData;

    private MainComponentsRegistry(ComponentFactory componentFactory) {
        mHybridData = initHybrid(componentFactory);
    }

    public static MainComponentsRegistry register(ComponentFactory componentFactory) {
        return new MainComponentsRegistry(componentFactory);
    }

    private native HybridData initHybrid(ComponentFactory componentFactory);

}
