/*
 * Lets JS ask for the in-app Play Store review dialog. requestReview needs a current activity,
 * asks the review manager for review info, and launches the review flow on the same activity only
 * when that request succeeds. Outcomes go to LogUtils, and nothing is reported back to JS.
 */
package com.ixrenia.fingerhut.android.storeReview;

import android.app.Activity;

import com.ixrenia.fingerhut.android.utils.LogUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class RNCStoreReviewModule extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "FingerhutStoreReview";
    private final static String TAG = "StoreReview";

    RNCStoreReviewModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void requestReview() {
        LogUtils.logd(TAG, "Creating PlayStore review request.");
        final Activity activity = getCurrentActivity();
        // Without an activity there is nowhere to show the dialog, so the call ends after logging.
        if (activity == null) {
            LogUtils.loge(TAG, "No current activity to show the review flow in.");
            return;
        }
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        // requestReviewFlow runs asynchronously, and the listener fires on both success and
        // failure, which is why isSuccessful is checked before getResult.
        manager.requestReviewFlow().addOnCompleteListener(requestReviewFlowTask -> {
            if (requestReviewFlowTask.isSuccessful()) {
                LogUtils.logd(TAG, "requestReviewFlowTask completed successfully, launching review flow.");
                ReviewInfo reviewInfo = requestReviewFlowTask.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                // This listener runs when the launch task completes, and it only logs.
                flow.addOnCompleteListener(launchReviewFlowTask ->
                        LogUtils.logd(TAG, "launchReviewFlowTask completed successfully."));
            } else {
                LogUtils.loge(TAG, "requestReviewFlowTask was not successful.");
            }
        });
    }
}
