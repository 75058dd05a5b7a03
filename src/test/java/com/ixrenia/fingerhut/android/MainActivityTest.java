/*
 * Robolectric tests of app start-up. The first launches MainActivity from a deep link and checks
 * the splash dialog, the font scale and the React root. The second checks which host the
 * application hands out and the JS names of its modules. The third builds the new-architecture
 * host directly and checks its packages.
 */
package com.ixrenia.fingerhut.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.common.UIManagerType;
import com.ixrenia.fingerhut.android.newarchitecture.MainApplicationReactNativeHost;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void deepLinkStartShowsSplashOverReactRootAtFontScaleOne() {
        // The system font scale is raised so the test can check that the activity's own
        // configuration is held at 1.0 while the system value stays 1.3.
        RuntimeEnvironment.setFontScale(1.3f);
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://e.shop.example/pub/acc/account"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the browsable VIEW intent through the package manager checks that the manifest
        // routes this link to MainActivity.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), resolved.activityInfo.name);

        // setClass makes the intent explicit while keeping its data and category.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link.setClass(app, MainActivity.class))
                .setup().get();

        // The splash is a dialog whose content view has an ImageView as its first child.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertTrue(splash.findViewById(android.R.id.content) instanceof ViewGroup);
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);

        assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);
        assertEquals(1.3f, Resources.getSystem().getConfiguration().fontScale, 0.001f);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's first content child must be the ReactRootView.
        ReactRootView root = (ReactRootView) content.getChildAt(0);
        // DEFAULT is the legacy UI manager rather than Fabric, which matches the old-architecture
        // host.
        assertEquals(UIManagerType.DEFAULT, root.getUIManagerType());
        // Checks the JS component name that the root runs.
        assertEquals("Fingerhut", root.getJSModuleName());
    }

    @Test
    public void hostPackagesYieldTheAppModulesByTheirJsNames() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        // The test build expects the new-architecture flag off, so the application hands out the
        // anonymous host from MainApplication.
        assertFalse(host instanceof MainApplicationReactNativeHost);
        List<ReactPackage> packages = host.getReactInstanceManager().getPackages();
        assertTrue(packages.stream().anyMatch(p -> p instanceof MainReactPackage));

        Set<String> names = new HashSet<>();
        for (ReactPackage reactPackage : packages) {
            // TurboReactPackage instances are skipped; only the remaining packages are asked for
            // their modules.
            if (reactPackage instanceof TurboReactPackage) continue;
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                names.add(module.getName());
            }
        }
        // These are the names JS uses to look the modules up. containsAll tolerates extra modules,
        // and the collected set is printed if the check fails.
        assertTrue(names.toString(), names.containsAll(Set.of(
                "SplashScreen", "OracleModule", "FingerhutStoreReview", "WidgetModule", "RNCWebView")));
    }

    @Test
    public void newArchitectureHostServesTheAutolinkedPackages() {
        // Built directly, regardless of the flag, so its package list is checked even though the
        // application hands out the other host.
        ReactNativeHost host = new MainApplicationReactNativeHost(RuntimeEnvironment.getApplication());
        // Expects developer support off, unlike the anonymous host, which follows
        // BuildConfig.DEBUG.
        assertFalse(host.getUseDeveloperSupport());
        List<ReactPackage> packages = host.getReactInstanceManager().getPackages();
        assertTrue(packages.stream().anyMatch(p -> p instanceof MainReactPackage));
        assertTrue(packages.stream().anyMatch(p -> p instanceof SplashScreenReactPackage));
    }
}
