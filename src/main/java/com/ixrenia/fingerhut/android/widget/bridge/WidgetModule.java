/*
 * A React Native native module that lets JavaScript push widget data. Each updateWidgetValues call
 * either stores or clears the customer JSON through WidgetRepository. It then broadcasts an
 * app-widget update addressed to this app. getName supplies the name under which JavaScript finds
 * the module.
 */
package com.ixrenia.fingerhut.android.widget.bridge;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ixrenia.fingerhut.android.utils.LogUtils;
import com.ixrenia.fingerhut.android.widget.data.WidgetRepository;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

@SuppressWarnings("unused")
public class WidgetModule extends ReactContextBaseJavaModule {
  private static final String TAG = "WidgetModule";

  /**
   * This extra is set to true on every update broadcast this module sends, so a receiver can check
   * it to know where the broadcast came from.
   */
  public static final String EXTRA_RN_UPDATE = "RN_UPDATE";

  public WidgetModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void updateWidgetValues(String accountType, String valuesJsonStr) {
    LogUtils.logd(TAG, "updateWidgetValues: " + accountType + ", " + valuesJsonStr);

    if (valuesJsonStr.isEmpty()) {
      // for empty customer, we assume user signed out
      WidgetRepository.removeCustomerData(getReactApplicationContext());
    } else {
      WidgetRepository.saveCustomerData(getReactApplicationContext(), valuesJsonStr);
    }

    updateWidgets();
  }

  private void updateWidgets() {
    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.putExtra(EXTRA_RN_UPDATE, true);
    // Addressed to this app: its manifest receivers get no implicit broadcast on Android 8 and later.
    intent.setPackage(getReactApplicationContext().getPackageName());
    getReactApplicationContext().sendBroadcast(intent);
  }

  @NonNull
  @Override
  public String getName() {
    // Returns the TAG string, so JavaScript reaches this module under the name WidgetModule.
    return TAG;
  }
}
