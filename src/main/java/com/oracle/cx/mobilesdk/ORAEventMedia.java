/*
 * Holds a media item's name, type and event type. All three are set once in the constructor and
 * can only be read back through getters.
 */
package com.oracle.cx.mobilesdk;

public class ORAEventMedia {
    private final String mediaName;
    private final String mediaType;
    private final String mediaEventType;

    public ORAEventMedia(String name, String type, String eventType) {
        mediaName = name;
        mediaType = type;
        mediaEventType = eventType;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaEventType() {
        return mediaEventType;
    }

}
