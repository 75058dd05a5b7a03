package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *     Class used to represent a map of parameters for a given web-analytics event.
 */
public final class ORAEventMap {
    /**
     * Keys are always stored lower case with Locale.ENGLISH, so lookups ignore case whatever the
     * device locale.
     */
    private Map<String, String> mEventMap = new HashMap<>();

    public ORAEventMap(){}

    /**
     * Constructor. Contains default parameters such as:
     *
     * @param id        dcsuri, also known as tracking id.
     * @param sysType   wt.sys - predefined prefix to distinguish the type of event.
     * @param diagLevel wt.dl - diagnostics level.
     * @param eventType wt.ev - Name of the type of event.
     * @param map       Map object containing additional parameters to be added to the event.
     */
    public ORAEventMap(final String id, final String sysType, final String diagLevel,
                       final String eventType, final Map<String, String> map) {
        put("dcsuri", id);
        put("wt.sys", sysType);
        put("wt.dl", diagLevel);
        put("wt.ev", eventType);
        put("user-agent", ORAUtils.getUserAgent());
        put("wt.ets", String.valueOf(System.currentTimeMillis()));

        // Added last, so entries in map override the defaults above. Their values go through
        // String.valueOf, so a null value becomes the text "null".
        putAll(map);

    }

    /**
     * Constructor. Contains default parameters such as:
     *
     * @param id           dcsuri, also known as tracking id.
     * @param title        wt.ti - Human-readable unique page title.
     * @param page_id      wt.pi - Human-readable synonym for the event page.
     * @param sysType      wt.sys - predefined prefix to distinguish the type of event.
     * @param diagLevel    wt.dl - diagnostics level.
     * @param eventType    wt.ev - Name of the type of event.
     * @param map          Map object containing additional parameters to be added to the event.
     */
    public ORAEventMap(final String id, final String title, final String page_id,
                       final String sysType, final String diagLevel,
                       final String eventType, final Map<String, String> map) {
        this(id, title, page_id, sysType, diagLevel, map);
        // Set after the delegated constructor, so eventType overrides any wt.ev that came in
        // through map.
        put("wt.ev", eventType);
    }

    public ORAEventMap(final String id, final String title, final String page_id,
                       final String sysType, final String diagLevel,
                       final Map<String, String> map) {

        put("wt.ets", String.valueOf(System.currentTimeMillis()));
        put("dcsuri", id);
        put("wt.ti", title);
        put("wt.pi", page_id);
        put("wt.sys", sysType);
        put("wt.dl", diagLevel);
        put("user-agent", ORAUtils.getUserAgent());

        putAll(map);
    }

    /**
     *
     * @return Returns the map of parameter keys and values associated with this object.
     */
    public Map<String, String> getEventMap() {
        // Returns the live map. Writes made directly to it skip key lowercasing.
        return mEventMap;
    }

    /**
     * Gets the value of an event parameter given its name.
     *
     * @param name The name of the parameter.
     * @return Returns the value associated with the given parameter, or null if not found.
     */
    String get(final String name) {
        return TextUtils.isEmpty(name) ? null : mEventMap.get(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Removes an event parameter based on its name.
     *
     * @param name The name of the parameter to be removed.
     */
    void remove(final String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        mEventMap.remove(name.toLowerCase(Locale.ENGLISH));
    }

    public int size() {
        return mEventMap.size();
    }

    /**
     * Clones the event map.
     * @return The cloned event map.
     */
    ORAEventMap cloneEventMap () {
        final ORAEventMap cloneMap = new ORAEventMap();
        // mEventMap is only ever assigned a HashMap, so this cast holds. The copy is shallow, but
        // keys and values are immutable strings.
        cloneMap.mEventMap = (Map<String,String>) ((HashMap)mEventMap).clone();
        return cloneMap;
    }

    /**
     *  Adds a new key-value pair to the map.
     *
     * @param key   The name of the parameter to be added.
     * @param value Value of the parameter to be added.
     */
    public void put(final String key, final String value) {
        // A null key is dropped silently. A null value is stored as null.
        if (null == key) {
            return;
        }

        mEventMap.put(key.toLowerCase(Locale.ENGLISH), value);
    }

    /**
     * Adds elements of a map to the map object.
     *
     * @param map The map containing set of key-value pairs to be added to the event.
     */
    void putAll(final Map<String, String> map) {
        if (null == map) {
            return;
        }

        for (final Map.Entry<String, String> entry : map.entrySet()) {
            put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }


    /**
     * Checks to see if the map contains the provided key.
     * @param key    The key to search for.
     * @return       Whether the key is contained in the map.
     */
    boolean containsKey(final Object key) {
        // Non-string keys are matched by their toString form.
        return ((null != key) && mEventMap.containsKey(key.toString().toLowerCase(Locale.ENGLISH)));
    }
}
