// Stand-in for the vendor analytics SDK's ORACoreDataContainer (the vendor serves no package).
// Written from its callers in the first commit (ORAModuleIdentifierManager) and ORABaseConfig,
// which keeps each applied setting here.
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

import com.oracle.cx.mobilesdk.ORASharedPrefsManager;
import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

/**
 * The settings values kept in the app's private shared preferences, by setting key. A setting
 * never stored reads as "".
 */
public class ORACoreDataContainer {
    static final String CORE_STORE_SPACE = "com.oracle.cx.core.settings";

    private final ORASharedPrefsManager mSettings;

    public ORACoreDataContainer(Context context) {
        mSettings = new ORASharedPrefsManager(CORE_STORE_SPACE, context);
    }

    public String getValue(ORAConfigSettings setting) {
        return mSettings.get(setting.keyName());
    }

    public void setValue(ORAConfigSettings setting, String value) {
        mSettings.set(setting.keyName(), value);
    }
}
