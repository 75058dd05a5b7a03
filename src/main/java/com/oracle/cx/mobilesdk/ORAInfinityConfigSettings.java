/*
 * Holds the video-tracking settings, such as per-event on/off flags, a percent increment, a beacon
 * rate and a bin size; each constant carries its storage key, a readable label, a type name, a
 * default string, a validator and a parser. Enum constants exist once per process, so each
 * constant's current value is shared by all callers, and reads and writes lock on that constant.
 * setValue passes a new string through the constant's validator and keeps the old value on
 * rejection, while the typed getters hand the current string to the parser for conversion.
 * get(String) maps a stored key back to its constant.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

import java.util.Map;

/**
 * This class contains all Infinity module's Oracle
 * configuration properties.
 *
 * @hide
 */

// Only video-related events
public enum ORAInfinityConfigSettings implements ORAConfigSettings {

    /**
     * Boolean flag whose validator compares case-insensitively: "TRUE" or "False" is accepted, but
     * "yes", "1" or "" is rejected, so setValue leaves the current value unchanged. Unlike most
     * flags here, it defaults to "false".
     */
    VIDEO_LOAD_AUTO_ENABLED("ora_dc_video_load_auto_enabled", "Video Load Automatic Event Enabled",
            Boolean.class.getSimpleName(), "false", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_LOAD_META_AUTO_ENABLED("ora_dc_video_load_meta_auto_enabled", "Video Load Meta Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_PLAY_AUTO_ENABLED("ora_dc_video_play_auto_enabled", "Video Play Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_RESUME_AUTO_ENABLED("ora_dc_video_resume_auto_enabled", "Video Resume Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_PAUSE_AUTO_ENABLED("ora_dc_video_pause_auto_enabled", "Video Pause Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_SEEK_AUTO_ENABLED("ora_dc_video_seek_auto_enabled", "Video Seek Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_COMPLETION_AUTO_ENABLED("ora_dc_video_completion_auto_enabled", "Video Completion Automatic Event Enabled",
            Boolean.class.getSimpleName(), "false", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_VOLUME_CHANGE_AUTO_ENABLED("ora_dc_video_volume_change_auto_enabled", "Video Volume Change Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    VIDEO_QUARTILE_AUTO_ENABLED("ora_dc_video_quartile_auto_enabled", "Video Quartile Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    /**
     * Accepts only whole numbers from 1 to 100 inclusive, with a default of "25". For example, "0"
     * and "101" fail the range check, and "25.5" or "abc" make parseInt throw, which is caught and
     * reported as invalid.
     */
    VIDEO_PCT_INC("ora_dc_video_pct_inc", "Video Pct Inc",
            Integer.class.getSimpleName(), "25", new ORAConfigValidator() {

        @Override
        public boolean isValid(String value) {
            try {
                int intValue = Integer.parseInt(value);
                return intValue > 0 && intValue <= 100;
            } catch (NumberFormatException e){
                return false;
            }
        }
    }, new ORAConfigParserConverter()),

    VIDEO_BEACON_AUTO_ENABLED("ora_dc_video_beacon_auto_enabled", "Video Beacon Automatic Event Enabled",
            Boolean.class.getSimpleName(), "true", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter()),

    /**
     * Accepts integers from 1 to 65000 inclusive and defaults to "60". Non-numeric text is
     * rejected through the caught NumberFormatException.
     */
    VIDEO_BEACON_RATE("ora_dc_video_beacon_rate", "Video Beacon Rate",
            Integer.class.getSimpleName(), "60", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            try {
                int intValue = Integer.parseInt(value);
                return intValue > 0 && intValue <= 65000;
            } catch (NumberFormatException e){
                return false;
            }
        }
    }, new ORAConfigParserConverter()),

    /**
     * Uses the same 1 to 65000 range check as the beacon rate, with a default of "15".
     */
    VIDEO_BIN("ora_dc_video_bin", "Video Bin",
            Integer.class.getSimpleName(), "15", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            try {
                int intValue = Integer.parseInt(value);
                return intValue > 0 && intValue <= 65000;
            } catch (NumberFormatException e){
                return false;
            }
        }
    }, new ORAConfigParserConverter()),

    /**
     * Last constant, so the semicolon below closes the constant list before the fields.
     */
    VIDEO_ERROR_AUTO_ENABLED("ora_dc_video_error_auto_enabled", "Video Error Automatic Event Enabled",
            Boolean.class.getSimpleName(), "false", new ORAConfigValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        }
    }, new ORAConfigParserConverter())

    ;

    private final String mKey;
    private final String mConfigType;
    /**
     * The only state that changes after construction; it is written by setValue and read by every
     * typed getter.
     */
    private String mValue;
    private final String mDefaultValue;
    private final String mHumanReadableString;
    /**
     * Assigned only in the constructor; setValue and isValid depend on it.
     */
    private ORAConfigValidator mValidator;
    private final ORAConfigParserConverter mParser;
    /**
     * One-based position, so VIDEO_LOAD_AUTO_ENABLED gets id 1 and VIDEO_ERROR_AUTO_ENABLED, the
     * fourteenth constant, gets 14. Reordering the constants changes these ids.
     */
    final int id;

    private ORAInfinityConfigSettings(
            String key,
            String humanReadableString,
            String configType,
            String defaultValue,
            ORAConfigValidator validator,
            ORAConfigParserConverter parser) {
        mConfigType = configType;
        mHumanReadableString = humanReadableString;
        mDefaultValue = defaultValue;
        mValidator = validator;
        // Starting the value at the default means every getter returns the default until a valid
        // setValue call.
        mValue = defaultValue;
        mParser = parser;
        mKey = key;
        id = ordinal() + 1;
    }

    /**
     * Gets the setting key based on a key name.
     *
     * @param settingKey The key of the setting.
     * @return A setting that corresponds to the setting key,
     * or NULL if the key does not exist within the settings enum.
     */
    public static ORAConfigSettings get(String settingKey) {
        // Linear scan with a case-sensitive exact match on the storage key. An unknown key, or a
        // null one (equals(null) is false), falls through and returns null.
        for (ORAInfinityConfigSettings setting : ORAInfinityConfigSettings.values()) {
            if (setting.keyName().equals(settingKey))
                return setting;
        }
        return null;
    }

    @Override
    public synchronized void setValue(String value) {
        // A rejected value is dropped silently, with no exception or log, so callers that need to
        // know should call isValid first.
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

    /**
     * Runs the same check as setValue without changing any state.
     */
    @Override
    public boolean isValid(String value) {
        return mValidator.isValid(value);
    }

    /**
     * Synchronized like setValue, so the conversion never sees a value that is halfway through
     * being replaced.
     */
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
    public String[] getStringArray() {
        return mParser.parseStringArray(mValue);
    }

    @Override
    public String keyDescription() {
        return mHumanReadableString;
    }

    /**
     * The simple class name recorded at construction, which is "Boolean" or "Integer" for the
     * settings here.
     */
    @Override
    public String getConfigType() {
        return mConfigType;
    }
}
