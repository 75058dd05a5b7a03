/*
 * Tracks which declared modules are ready and stores their identifiers in two SharedPreferences
 * namespaces, behind a process-wide singleton. The constructor seeds the ready map with false for
 * each declared module, but only when the map is empty, so saved flags survive restarts. put
 * accepts identifiers only from a module listed in the stored MODULES JSON array, marks that
 * module ready, and once every declared module is ready tells ORABaseDataCollector to resume
 * transmission and schedule a send. clearAll wipes both namespaces.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.persistent.ORACoreDataContainer;
import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton that allows to store module's identifiers
 */
public class ORAModuleIdentifierManager {

    static final String ORA_MODULE_STATE_MAP = "com.oracle.cx.modules.statemap";
    static final String ORA_MODULE_IDENTIFIERS_STORE_SPACE = "com.oracle.cx.modules.namespace";

    private static ORAModuleIdentifierManager sInstance;

    private final ORACoreDataContainer coreDataContainer;
    private final Context context;

    private static final String TAG = "ORABaseModuleDataContainer";

    private ORAModuleIdentifierManager(Context context) {
        this.context = context;
        this.coreDataContainer = new ORACoreDataContainer(context);
        initStateMapFromConfig();
    }

    public synchronized static ORAModuleIdentifierManager getInstance(Context context) {
        // Only the context from the first call is kept; later calls return the same instance and
        // ignore their argument.
        if (sInstance == null) {
            sInstance = new ORAModuleIdentifierManager(context);
        }
        return sInstance;
    }

    /**
     * Store modules identifiers to generic data container
     */
    void put(String moduleName, Map<String, String> identifiers) {
        // If the stored module list is not a valid JSON array, parseStringArray returns an empty
        // array, so every module name is rejected here.
        List<String> allDeclaredModules = Arrays.asList(
                parseStringArray(coreDataContainer.getValue(ORABaseConfigSettings.MODULES)));

        if (!allDeclaredModules.contains(moduleName)) {
            ORALogger.d(TAG, "Module " + moduleName +" is not declared in oracle.json");
            return;
        }

        ORASharedPrefsManager sharedPrefsManager = getSharedPrefsManager(ORA_MODULE_IDENTIFIERS_STORE_SPACE);

        // All modules share one flat namespace, so a key sent by two modules keeps the value from
        // the later put. A null map still marks the module ready.
        if (identifiers != null) {
            for (Map.Entry<String, String> entry : identifiers.entrySet()) {
                sharedPrefsManager.set(entry.getKey(), entry.getValue());
            }
        }

        // On a repeat put for a ready module, only the identifiers change; the ready flag is
        // already true.
        if (!isModuleReady(moduleName)) {
            setModuleReady(moduleName);
        } else {
            ORALogger.d(TAG, "Module " + moduleName + " has updated identifiers");
        }

        // Checked on every put, so after all modules are ready, each later put resumes
        // transmission and schedules a send again.
        if (checkIfAllModulesAreReady()) {
            ORABaseDataCollector.getInstance().resumeEventTransmission();
            ORABaseDataCollector.getInstance().scheduleSendAll();
        }
    }

    Map<String, String> getIdentifiers() {
        return getSharedPrefsManager(ORA_MODULE_IDENTIFIERS_STORE_SPACE).getAll();
    }

    private void setModuleReady(String moduleName) {
        getSharedPrefsManager(ORA_MODULE_STATE_MAP).set(moduleName, true);
        ORALogger.d(TAG, "Module "  + moduleName + " is ready");
    }

    private boolean isModuleReady(String moduleName) {
        return getSharedPrefsManager(ORA_MODULE_STATE_MAP).getBoolean(moduleName);
    }

    private ORASharedPrefsManager getSharedPrefsManager(String sharedSettingsName) {
        return new ORASharedPrefsManager(sharedSettingsName, context);
    }

    private void initStateMapFromConfig() {
        String[] declaredModules = ORABaseConfigSettings.MODULES.getStringArray();
        if (declaredModules == null) {
            ORALogger.d(TAG, "Module section (ora_dc_modules) is not declared in oracle.json");
            return;
        }
        ORASharedPrefsManager modulesManager = getSharedPrefsManager(ORA_MODULE_STATE_MAP);
        // Keeping an existing map preserves ready flags; a module added to the config later has no
        // entry, which getBoolean reads as false.
        if (!modulesManager.getAll().isEmpty()) {
            return;
        }
        for (String moduleName : declaredModules) {
            modulesManager.set(moduleName, false);
        }
    }

    public void clearAll() {
        // The singleton does not reseed the cleared state map, so any declared module counts as
        // not ready until it calls put again.
        getSharedPrefsManager(ORA_MODULE_IDENTIFIERS_STORE_SPACE).delete();
        getSharedPrefsManager(ORA_MODULE_STATE_MAP).delete();
    }

    boolean checkIfAllModulesAreReady() {
        // An empty stored module list means not ready, before any JSON parsing takes place.
        if (coreDataContainer.getValue(ORABaseConfigSettings.MODULES).equals("")) {
            return false;
        }
        List<String> allDeclaredModules = Arrays.asList(
                parseStringArray(coreDataContainer.getValue(ORABaseConfigSettings.MODULES)));
        List<String> readyModules = getRuntimeReadyModules();

        // For example, config "[]" with no ready flags counts as all ready.
        if (allDeclaredModules.isEmpty() && readyModules.isEmpty()) {
            return true;
        }

        if (readyModules.isEmpty()) {
            return false;
        }

        // With declared ["a","b"], ready ["a"] gives false and ready ["a","b","c"] gives true,
        // because extra ready modules are ignored.
        return readyModules.containsAll(allDeclaredModules);
    }

    private String[] parseStringArray(String jsonArrayValue) {
        String[] stringArray;
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayValue);
            stringArray = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                // optString converts non-string elements to text, so the number 5 becomes "5".
                stringArray[i] = jsonArray.optString(i);
            }
        } catch (JSONException e) {
            ORALogger.i(TAG, "Invalid Json array: " + jsonArrayValue + ", Err: " + e.getMessage());
            stringArray = new String[0];
        }
        return stringArray;
    }

    private List<String> getRuntimeReadyModules() {
        List<String> readyModules = new ArrayList<>();
        ORASharedPrefsManager modulesManager = getSharedPrefsManager(ORA_MODULE_STATE_MAP);
        Map<String, Boolean> modules = modulesManager.getAll();

        for (Map.Entry<String, Boolean> entry : modules.entrySet()) {
            // Unboxing expects every entry in this namespace to be a Boolean; only the boolean set
            // overload writes here, through setModuleReady and initStateMapFromConfig.
            if (entry.getValue()) {
                readyModules.add(entry.getKey());
            }
        }
        return readyModules;
    }
}
