/*
 * Configures the React Native host for the app's new-architecture setup: it turns off developer
 * support, takes its package list from PackageList, and points the JS side at the index entry
 * module. When React Native starts, it asks this host for a TurboModule delegate builder and for a
 * JSI module package. That package's single UIManager spec builds the Fabric renderer by
 * registering core and app components into one ComponentFactory and wrapping the instance
 * manager's view managers.
 */
package com.ixrenia.fingerhut.android.newarchitecture;

import android.app.Application;

import com.ixrenia.fingerhut.android.newarchitecture.components.MainComponentsRegistry;
import com.ixrenia.fingerhut.android.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
    public MainApplicationReactNativeHost(Application application) {
        super(application);
    }

    /**
     * Returning false keeps the host from enabling developer tools and from loading the bundle
     * from a development server.
     */
    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Builds a new PackageList around this host on every call and returns the packages it
        // collects.
        return new PackageList(this).getPackages();
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        // Supplies the app's delegate builder to the TurboModules system.
        return new MainApplicationTurboModuleManagerDelegate.Builder();
    }

    @Override
    protected JSIModulePackage getJSIModulePackage() {
        // Anonymous package whose getJSIModules returns a one-element list, so the UIManager spec
        // is the only module this package supplies.
        return new JSIModulePackage() {
            @Override
            public List<JSIModuleSpec> getJSIModules(
                    ReactApplicationContext reactApplicationContext,
                    JavaScriptContextHolder jsContext
            ) {
                // create new array list for container of JSI modules
                List<JSIModuleSpec> specs = new ArrayList<>();

                // add UIManager module
                // The module implements `JSIModuleSpec` interface, which accepts:
                // 1. its type
                // 2. how to produce the module
                specs.add(
                        new JSIModuleSpec() {
                            @Override
                            public JSIModuleType getJSIModuleType() {
                                return JSIModuleType.UIManager;
                            }

                            @Override
                            public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                                // Core components are registered before the app's own components,
                                // and both go into the same factory that the Fabric provider
                                // receives below.
                                ComponentFactory componentFactory = new ComponentFactory();
                                CoreComponentsRegistry.register(componentFactory);
                                // custom components
                                MainComponentsRegistry.register(componentFactory);

                                // The host's instance manager supplies the view managers for this
                                // context; getOrCreateViewManagers builds them if they don't exist
                                // yet.
                                final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

                                ViewManagerRegistry viewManagerRegistry =
                                        new ViewManagerRegistry(
                                                reactInstanceManager.getOrCreateViewManagers(
                                                        reactApplicationContext));

                                // The provider bundles the context, the populated factory, the
                                // default renderer configuration and the view manager registry.
                                return new FabricJSIModuleProvider(
                                        reactApplicationContext,
                                        componentFactory,
                                        ReactNativeConfig.DEFAULT_CONFIG,
                                        viewManagerRegistry);
                            }
                        });

                return specs;
            }
        };
    }


    /**
     * Names the JS entry module, index, that the host uses to locate the bundle's main module.
     */
    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
