package com.ixrenia.fingerhut.android;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's application for the tests: SoLoader in test mode, then the app's own start.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
