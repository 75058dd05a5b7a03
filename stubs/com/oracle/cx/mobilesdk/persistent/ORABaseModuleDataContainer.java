// Stand-in for the vendor analytics SDK's ORABaseModuleDataContainer (the vendor serves no
// package). Written from the caller in the first commit (OracleBridgeModule, through
// ORAInfinityDataContainer.loadFromConfigFile).
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

import com.oracle.cx.mobilesdk.ORABaseConfig;
import com.oracle.cx.mobilesdk.ORABaseConfigSettings;
import com.oracle.cx.mobilesdk.ORABaseDataCollector;
import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;
import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a module's settings from the config file that ships in the app's assets. The file is one
 * JSON object whose keys are setting keys, e.g.
 * {"ora_dc_end_point_config": ["https://..."], "ora_dc_modules": []}. Core settings and the
 * module's own are applied through the SDK config; unknown keys are logged and skipped. Then the
 * event pipeline starts.
 */
public abstract class ORABaseModuleDataContainer {
    private static final String TAG = "ORABaseModuleDataContainer";

    static final String CONFIG_FILE = "oracle.json";

    private final Context mContext;

    protected ORABaseModuleDataContainer(Context context) {
        mContext = context;
    }

    /**
     * @return The module's setting with this key, or null if the module has none.
     */
    protected abstract ORAConfigSettings getModuleSetting(String key);

    public void loadFromConfigFile() {
        final JSONObject config;
        try (InputStream in = mContext.getAssets().open(CONFIG_FILE)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            config = new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            ORALogger.e(TAG, "Unable to load " + CONFIG_FILE, e);
            return;
        }

        final ORABaseDataCollector collector = ORABaseDataCollector.getInstance();
        final ORABaseConfig baseConfig = collector.getConfig(mContext);
        final Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            ORAConfigSettings setting = ORABaseConfigSettings.get(key);
            if (setting == null) {
                setting = getModuleSetting(key);
            }
            if (setting == null) {
                ORALogger.w(TAG, "Unknown setting " + key + " in " + CONFIG_FILE);
                continue;
            }
            baseConfig.setValue(setting, config.opt(key).toString());
        }
        collector.start();
    }
}
