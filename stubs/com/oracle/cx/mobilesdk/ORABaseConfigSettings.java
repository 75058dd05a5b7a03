// Stand-in for the vendor analytics SDK's ORABaseConfigSettings (the vendor serves no package).
// Written from its callers in the first commit (ORAEventSender, ORAModuleIdentifierManager): the
// core settings that the event pipeline reads, shaped like ORAInfinityConfigSettings.
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

import java.util.Map;

/**
 * The core settings of the event pipeline. Their keys are the ones used in the config file.
 */
public enum ORABaseConfigSettings implements ORAConfigSettings {

    /**
     * A JSON array of the URLs that each batch is posted to. The default "[]" sends nowhere.
     */
    END_POINT_CONFIG("ora_dc_end_point_config", "End Point Config",
            String.class.getSimpleName(), "[]", new ORAJSONArrayValidator(), new ORAConfigParserConverter()),

    /**
     * A JSON array of the module names whose identifiers must be in before events are sent. It
     * has no default: without it in the config file, sending never starts.
     */
    MODULES("ora_dc_modules", "Modules",
            String.class.getSimpleName(), null, new ORAJSONArrayValidator(), new ORAConfigParserConverter()),

    /**
     * Milliseconds between two scheduled sends. Whole numbers above zero.
     */
    SEND_INTERVAL_MILLIS("ora_dc_send_interval_millis", "Send Interval Millis",
            Integer.class.getSimpleName(), "10000", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            try {
                return Integer.parseInt(value) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }, new ORAConfigParserConverter()),

    /**
     * Most events kept in the store; the oldest go first. Whole numbers above zero.
     */
    MAX_PERSISTED_EVENTS("ora_dc_max_persisted_events", "Max Persisted Events",
            Integer.class.getSimpleName(), "1000", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            try {
                return Integer.parseInt(value) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }, new ORAConfigParserConverter()),

    /**
     * Share of MAX_PERSISTED_EVENTS above which stored events are sent at once, as a fraction
     * above 0 and at most 1.
     */
    AUTO_SEND_THRESHOLD_PERCENT("ora_dc_auto_send_threshold_percent", "Auto Send Threshold Percent",
            Double.class.getSimpleName(), "0.8", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            try {
                final double doubleValue = Double.parseDouble(value);
                return doubleValue > 0 && doubleValue <= 1;
            } catch (NumberFormatException | NullPointerException e) {
                return false;
            }
        }
    }, new ORAConfigParserConverter())

    ;

    private final String mKey;
    private final String mConfigType;
    private String mValue;
    private final String mDefaultValue;
    private final String mHumanReadableString;
    private final ORAConfigValidator mValidator;
    private final ORAConfigParserConverter mParser;

    ORABaseConfigSettings(
            String key,
            String humanReadableString,
            String configType,
            String defaultValue,
            ORAConfigValidator validator,
            ORAConfigParserConverter parser) {
        mKey = key;
        mHumanReadableString = humanReadableString;
        mConfigType = configType;
        mDefaultValue = defaultValue;
        mValue = defaultValue;
        mValidator = validator;
        mParser = parser;
    }

    /**
     * @return The setting with this key, or null if there is none.
     */
    public static ORAConfigSettings get(String settingKey) {
        for (ORABaseConfigSettings setting : ORABaseConfigSettings.values()) {
            if (setting.keyName().equals(settingKey))
                return setting;
        }
        return null;
    }

    @Override
    public synchronized void setValue(String value) {
        if (mValidator.isValid(value)) {
            mValue = value;
        }
    }

    @Override
    public synchronized String getDefault(Context context) {
        return mDefaultValue;
    }

    @Override
    public synchronized String getValue() {
        return mValue;
    }

    @Override
    public String keyName() {
        return mKey;
    }

    @Override
    public boolean isValid(String value) {
        return mValidator.isValid(value);
    }

    @Override
    public synchronized int getIntValue() {
        return mParser.parseInt(mValue);
    }

    @Override
    public synchronized boolean getBoolValue() {
        return mParser.parseBool(mValue);
    }

    @Override
    public synchronized String getStringValue() {
        return mParser.parseString(mValue);
    }

    @Override
    public synchronized double getDoubleValue() {
        return mParser.parseDouble(mValue);
    }

    @Override
    public synchronized Map getMapValue() {
        return mParser.parseMap(mValue);
    }

    @Override
    public synchronized String[] getStringArray() {
        return mParser.parseStringArray(mValue);
    }

    @Override
    public String keyDescription() {
        return mHumanReadableString;
    }

    @Override
    public String getConfigType() {
        return mConfigType;
    }
}
