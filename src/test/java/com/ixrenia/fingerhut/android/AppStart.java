package com.ixrenia.fingerhut.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrenia.fingerhut.android.oracle.OracleBridgeModule;
import com.ixrenia.fingerhut.android.oracle.OracleBridgePackage;
import com.ixrenia.fingerhut.android.widget.data.WidgetData;
import com.ixrenia.fingerhut.android.widget.ui.AccountSnapshotLargeWidget;
import com.ixrenia.fingerhut.android.widget.ui.AccountSnapshotSmallWidget;
import com.ixrenia.fingerhut.android.widget.ui.AccountSnapshotWidgetsTest;
import com.oracle.cx.mobilesdk.ORABaseConfig;
import com.oracle.cx.mobilesdk.ORABaseConfigSettings;
import com.oracle.cx.mobilesdk.ORABaseDataCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The app's start on this machine, where Robolectric is the Android host: boots MainApplication,
 * launches MainActivity with a deep link, sends its screen view to the analytics end point, places both account widgets, stores a session as the JS
 * side does, sends the system widget update and prints what the widgets show. Run it as the README
 * says, with the customer-service stand-in up and BASE_API_URL pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Uri link = Uri.parse(System.getProperty("link", "shopapp://e.shop.example/pub/acc/account"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, link, app, MainActivity.class)).setup().get();
        System.out.println("MainActivity started for " + activity.getIntent().getData() + ", showing "
                + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());

        // JS's first calls to the analytics module; a run points the SDK at the collector stand-in.
        OracleBridgeModule oracle = (OracleBridgeModule) new OracleBridgePackage()
                .createNativeModules(new ReactApplicationContext(app)).get(0);
        oracle.init();
        String collector = System.getProperty("COLLECTOR_URL");
        if (collector != null) {
            ORABaseConfig config = ORABaseDataCollector.getInstance().getConfig(app);
            config.setValue(ORABaseConfigSettings.END_POINT_CONFIG, "[\"" + collector + "\"]");
            config.setValue(ORABaseConfigSettings.SEND_INTERVAL_MILLIS, "100");
        }
        oracle.createView(link.getPath());
        System.out.println("Screen view " + link.getPath() + " sent to " + ORABaseConfigSettings.END_POINT_CONFIG.getValue());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int large = widgets.createWidget(AccountSnapshotLargeWidget.class, R.layout.widget_account_no_data);
        int small = widgets.createWidget(AccountSnapshotSmallWidget.class, R.layout.widget_account_no_data);
        app.getSharedPreferences("RN_ENCRYPTED_STORAGE_SHARED_PREF", Context.MODE_PRIVATE).edit()
                .putString("user_session", "{\"token\":\"" + System.getProperty("token", "token-fetti-adv") + "\"}")
                .commit();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The fetch answers on OkHttp's threads, which then redraw both widgets.
        for (int i = 0; i < 100 && WidgetData.customer == null; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Widget state: " + WidgetData.getState());
        System.out.println("Large widget:\n" + AccountSnapshotWidgetsTest.shown(widgets.getViewFor(large)));
        System.out.println("Small widget:\n" + AccountSnapshotWidgetsTest.shown(widgets.getViewFor(small)));
    }
}
