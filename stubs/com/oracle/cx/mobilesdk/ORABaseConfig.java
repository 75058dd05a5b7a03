// Stand-in for the vendor analytics SDK's ORABaseConfig (the vendor serves no package). Written
// from its callers in the first commit: ORAEventSender observes it and asks it for the context.
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;
import com.oracle.cx.mobilesdk.persistent.ORACoreDataContainer;
import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.Observable;

/**
 * Applies setting values: a valid value is set on the setting, kept in the core data container
 * and announced to the observers with the setting as argument. An invalid value is logged and
 * changes nothing.
 */
public final class ORABaseConfig extends Observable {
    private static final String TAG = "ORABaseConfig";

    private final Context mContext;

    ORABaseConfig(Context context) {
        mContext = context;
    }

    Context getContext() {
        return mContext;
    }

    public synchronized void setValue(ORAConfigSettings setting, String value) {
        if (!setting.isValid(value)) {
            ORALogger.w(TAG, "Invalid value for " + setting.keyName() + ": " + value);
            return;
        }
        setting.setValue(value);
        new ORACoreDataContainer(mContext).setValue(setting, value);
        setChanged();
        notifyObservers(setting);
    }
}
