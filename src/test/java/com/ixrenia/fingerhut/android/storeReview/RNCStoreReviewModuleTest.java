package com.ixrenia.fingerhut.android.storeReview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrenia.fingerhut.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RNCStoreReviewModuleTest {

    @Test
    public void requestReviewRunsPlaysReviewFlowFromTheCurrentActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RNCStoreReviewModule module = (RNCStoreReviewModule) new RNCStoreReviewPackage()
                .createNativeModules(context).get(0);

        module.requestReview();   // no activity yet (app starting or in the background): nothing asked
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());

        context.onHostResume(activity);
        module.requestReview();
        shadowOf(activity.getMainLooper()).idle();

        // Play's library asks for the app's review; with no Play Store on this host the flow
        // fails and the module only logs it.
        List<String> playCore = ShadowLog.getLogsForTag("PlayCore").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        assertTrue(playCore.toString(), playCore.get(0).endsWith("requestInAppReview (" + activity.getPackageName() + ")"));
        assertTrue(playCore.get(1).endsWith("Play Store app is either not installed or not the official version"));
    }
}
