// Stand-in for the vendor analytics SDK's ORAInfinityDataContainer (the vendor serves no package).
// Written from its caller in the first commit: OracleBridgeModule.init.
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

import com.oracle.cx.mobilesdk.ORAInfinityConfigSettings;
import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

/**
 * The data container of the module whose settings are ORAInfinityConfigSettings (video events).
 */
public class ORAInfinityDataContainer extends ORABaseModuleDataContainer {

    public ORAInfinityDataContainer(Context context) {
        super(context);
    }

    @Override
    protected ORAConfigSettings getModuleSetting(String key) {
        return ORAInfinityConfigSettings.get(key);
    }
}
