package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

final public class ORASharedPrefsManager {

    private final SharedPreferences mSharedSettings;

    /**
     * Instantiates the shared setting manager with a given namespace.
     *
     * @param name    The namespace of the shared settings.
     * @param context The context of which to retrieve the settings.
     */
    public ORASharedPrefsManager(String name, Context context) {
        // Managers created with the same name share one private store. Creating a new instance for
        // each call still sees the same data.
        mSharedSettings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Sets a string value to the shared settings with a given key.
     *
     * @param key   The key to update.
     * @param value The value to set for the given key.
     */
    public void set(String key, String value) {
        SharedPreferences.Editor editor = mSharedSettings.edit();
        editor.putString(key, value);
        // apply() writes to disk asynchronously, but reads from this store see the new value
        // immediately.
        editor.apply();
    }

    /**
     * Sets a boolean value to the shared settings with a given key.
     *
     * @param key   The key to update.
     * @param value The boolean value to set for the given key.
     */
    public void set(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedSettings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns true if the given key has a value assigned.
     *
     * @param key A key to check for a value.
     * @return A boolean value representing the existence of the value.
     */
    public boolean contains(String key) {
        return mSharedSettings.contains(key);
    }

    /**
     * Gets the value for the given key.
     *
     * @param key A key to retrieve the value.
     * @return The string value.
     */
    public String get(String key) {
        // A missing key returns "", which cannot be told apart from a stored empty string.
        return mSharedSettings.getString(key, "");
    }

    /**
     * Gets the value for the given key.
     *
     * @param key A key to retrieve the value.
     * @return The boolean value.
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return mSharedSettings.getBoolean(key, false);
    }

    /**
     * Gets all of the values in the shared settings.
     *
     * @return A map of string key values to corresponding shared setting values.
     */
    public <T> Map<String, T> getAll() {
        // This cast is unchecked. T must match the stored types, otherwise a ClassCastException
        // appears where the values are used.
        return (Map<String, T>) mSharedSettings.getAll();
    }

    /**
     * Clears the shared settings.
     */
    public void delete() {
        // Removes every key in this namespace. The change is written asynchronously.
        mSharedSettings.edit().clear().apply();
    }

    String getOrElse(String key, String fallbackValue) {
        return mSharedSettings.getString(key, fallbackValue);
    }
}
