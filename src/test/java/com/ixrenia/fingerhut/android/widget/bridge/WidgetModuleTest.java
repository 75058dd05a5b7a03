/*
 * Drives WidgetModule as the JS side would. A session is already stored under
 * RN_ENCRYPTED_STORAGE_SHARED_PREF, updateWidgetValues is called with a role and customer JSON,
 * and the main looper is drained so both widget sizes redraw. A customer shows its account,
 * minimum due and formatted due date, while an empty string redraws both widgets signed out.
 */
package com.ixrenia.fingerhut.android.widget.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrenia.fingerhut.android.R;
import com.ixrenia.fingerhut.android.widget.ui.AccountSnapshotLargeWidget;
import com.ixrenia.fingerhut.android.widget.ui.AccountSnapshotSmallWidget;
import com.ixrenia.fingerhut.android.widget.ui.AccountSnapshotWidgetsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetModuleTest {

  @Test
  public void updateWidgetValuesRedrawsBothWidgetsWithTheCustomerOrSignedOut() {
    // Sets BASE_API_URL before any repository is built, so any fetch the widgets start goes to the
    // local customer service.
    AccountSnapshotWidgetsTest.useCustomerServiceStandIn();
    Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    int[] ids = {
        widgets.createWidget(AccountSnapshotLargeWidget.class, R.layout.widget_account_no_data),
        widgets.createWidget(AccountSnapshotSmallWidget.class, R.layout.widget_account_no_data)};
    // The JS side stored the session; the module hands over the customer.
    app.getSharedPreferences("RN_ENCRYPTED_STORAGE_SHARED_PREF", Context.MODE_PRIVATE).edit()
        .putString("user_session", "{\"token\":\"token-fetti-adv\",\"id\":\"42\"}").commit();
    WidgetModule module = (WidgetModule) new WidgetPackage()
        .createNativeModules(new ReactApplicationContext(app)).get(0);

    // Worked example: the accountNumber ending 9876 shows as ...9876, 20.0 becomes $20.00 and
    // 2027-03-09 becomes 3/9/2027.
    module.updateWidgetValues("credit", "{\"userRole\":\"Credit\",\"credit\":{\"accountNumber\":\"5400000011119876\","
        + "\"minimumPaymentDue\":{\"currency\":\"USD\",\"amount\":20.0},\"nextPaymentDueDate\":\"2027-03-09\","
        + "\"openToBuy\":{\"currency\":\"USD\",\"amount\":500.0},\"delinquent\":false,\"daysDelinquent\":0}}");
    // Redraws are posted to the main looper, so it must be idled before the views are read.
    shadowOf(Looper.getMainLooper()).idle();
    for (int id : ids) {
      String s = AccountSnapshotWidgetsTest.shown(widgets.getViewFor(id));
      assertTrue(s, s.contains(" Advantage Account ...9876\nwidgetAdvMinDue=Min Due: $20.00\n"
          + "widgetAdvDueDate=Due Date: 3/9/2027\n"));
    }

    // An empty customer string counts as signed out for both widgets even though the session is
    // still stored.
    module.updateWidgetValues("credit", "");
    shadowOf(Looper.getMainLooper()).idle();
    for (int id : ids) {
      String s = AccountSnapshotWidgetsTest.shown(widgets.getViewFor(id));
      assertTrue(s, s.contains("widgetDescription=Sign in to see your account information.\nwidgetSignIn=Sign In\n"));
    }
  }
}
