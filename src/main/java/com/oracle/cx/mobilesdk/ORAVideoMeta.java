/*
 * Holds one video clip's descriptive and playback values as an immutable object, filled in through
 * the nested ORAVideoMetaBuilder. A caller creates the builder with a clip name and type, chains
 * optional setters, and calls build(), which copies every builder field into a new ORAVideoMeta.
 * All sixteen values are plain Strings with no parsing, range check or default, so any value never
 * set stays null. The built object exposes each value through a getter and has no setters.
 */
package com.oracle.cx.mobilesdk;

public class ORAVideoMeta {
    /**
     * Every field is final and is assigned only in the constructor, so an instance never changes
     * after it is built.
     */
    private final String clipName;
    private final String clipType;
    private final String clipTitle;
    /**
     * Durations, volume, percentage and resolutions are kept as raw Strings, so a value such as
     * "90" or "1.5" is passed on exactly as supplied and is never checked to be numeric.
     */
    private final String clipDurationInSeconds;
    private final String clipDurationInMinutes;
    private final String clipCurrentDurationInSeconds;
    private final String clipCurrentDurationInMinutes;
    private final String clipPercentage;
    private final String clipExtension;
    private final String clipProvider;
    private final String clipSource;
    private final String clipVolume;
    private final String playerResolution;
    private final String clipResolution;
    private final String clipScreenMode;
    private final String clipDurationBasedOnBins;

    /**
     * Copies each field straight from the builder, so the new object does not follow later setter
     * calls on that same builder. Passing a null builder fails with a NullPointerException on the
     * first read.
     */
    public ORAVideoMeta(ORAVideoMetaBuilder videoMetaBuilder) {
        this.clipName = videoMetaBuilder.clipName;
        this.clipType = videoMetaBuilder.clipType;
        this.clipTitle = videoMetaBuilder.clipTitle;
        this.clipDurationInSeconds = videoMetaBuilder.clipDurationInSeconds;
        this.clipDurationInMinutes = videoMetaBuilder.clipDurationInMinutes;
        this.clipCurrentDurationInSeconds = videoMetaBuilder.clipCurrentDurationInSeconds;
        this.clipCurrentDurationInMinutes = videoMetaBuilder.clipCurrentDurationInMinutes;
        this.clipPercentage = videoMetaBuilder.clipPercentage;
        this.clipExtension = videoMetaBuilder.clipExtension;
        this.clipProvider = videoMetaBuilder.clipProvider;
        this.clipSource = videoMetaBuilder.clipSource;
        this.clipVolume = videoMetaBuilder.clipVolume;
        this.playerResolution = videoMetaBuilder.playerResolution;
        this.clipResolution = videoMetaBuilder.clipResolution;
        this.clipScreenMode = videoMetaBuilder.clipScreenMode;
        this.clipDurationBasedOnBins = videoMetaBuilder.clipDurationBasedOnBins;
    }

    public String getClipName() {
        return clipName;
    }

    public String getClipType() {
        return clipType;
    }

    public String getClipTitle() {
        return clipTitle;
    }

    /**
     * Returns null when the builder never set this value; callers must handle that case for every
     * getter here.
     */
    public String getClipDurationInSeconds() {
        return clipDurationInSeconds;
    }

    public String getClipDurationInMinutes() {
        return clipDurationInMinutes;
    }

    public String getClipCurrentDurationInSeconds() {
        return clipCurrentDurationInSeconds;
    }

    public String getClipCurrentDurationInMinutes() {
        return clipCurrentDurationInMinutes;
    }

    public String getClipPercentage() {
        return clipPercentage;
    }

    public String getClipExtension() {
        return clipExtension;
    }

    public String getClipProvider() {
        return clipProvider;
    }

    public String getClipSource() {
        return clipSource;
    }

    public String getClipVolume() {
        return clipVolume;
    }

    public String getPlayerResolution() {
        return playerResolution;
    }

    public String getClipResolution() {
        return clipResolution;
    }

    public String getClipScreenMode() {
        return clipScreenMode;
    }

    public String getClipDurationBasedOnBins() {
        return clipDurationBasedOnBins;
    }

    /**
     * Mutable staging object for ORAVideoMeta; all fields start as null except the two set by the
     * constructor. One builder can produce several metas: clipVolume("50").build() and then
     * clipVolume("80").build() give two separate objects holding "50" and "80".
     */
    public static class ORAVideoMetaBuilder {
        private String clipName;
        private String clipType;
        private String clipTitle;
        private String clipDurationInSeconds;
        private String clipDurationInMinutes;
        private String clipCurrentDurationInSeconds;
        private String clipCurrentDurationInMinutes;
        private String clipPercentage;
        private String clipExtension;
        private String clipProvider;
        private String clipSource;
        private String clipVolume;
        private String playerResolution;
        private String clipResolution;
        private String clipScreenMode;
        private String clipDurationBasedOnBins;

        /**
         * Name and type are the only values the constructor takes, but it does not reject null for
         * either, and both can still be replaced by the setters below.
         */
        public ORAVideoMetaBuilder(String clipName, String clipType) {
            this.clipName = clipName;
            this.clipType = clipType;
        }

        /**
         * Each setter overwrites the current value, including one given to the constructor, and
         * returns this so calls can be chained; a later call with the same setter wins.
         */
        public ORAVideoMetaBuilder clipName(String value) {
            clipName = value;
            return this;
        }

        public ORAVideoMetaBuilder clipType(String value) {
            clipType = value;
            return this;
        }

        public ORAVideoMetaBuilder clipTitle(String value) {
            clipTitle = value;
            return this;
        }

        public ORAVideoMetaBuilder clipDurationInSeconds(String value) {
            clipDurationInSeconds = value;
            return this;
        }

        public ORAVideoMetaBuilder clipDurationInMinutes(String value) {
            clipDurationInMinutes = value;
            return this;
        }

        public ORAVideoMetaBuilder clipCurrentDurationInSeconds(String value) {
            clipCurrentDurationInSeconds = value;
            return this;
        }

        public ORAVideoMetaBuilder clipCurrentDurationInMinutes(String value) {
            clipCurrentDurationInMinutes = value;
            return this;
        }

        public ORAVideoMetaBuilder clipPercentage(String value) {
            clipPercentage = value;
            return this;
        }

        public ORAVideoMetaBuilder clipExtension(String value) {
            clipExtension = value;
            return this;
        }

        public ORAVideoMetaBuilder clipProvider(String value) {
            clipProvider = value;
            return this;
        }

        public ORAVideoMetaBuilder clipSource(String value) {
            clipSource = value;
            return this;
        }

        public ORAVideoMetaBuilder clipVolume(String value) {
            clipVolume = value;
            return this;
        }

        public ORAVideoMetaBuilder playerResolution(String value) {
            playerResolution = value;
            return this;
        }

        public ORAVideoMetaBuilder clipResolution(String value) {
            clipResolution = value;
            return this;
        }

        public ORAVideoMetaBuilder clipScreenMode(String value) {
            clipScreenMode = value;
            return this;
        }

        /**
         * Like the other setters, accepts null and stores it as is, which clears any earlier
         * value.
         */
        public ORAVideoMetaBuilder clipDurationBasedOnBins(String value) {
            clipDurationBasedOnBins = value;
            return this;
        }

        /**
         * Creates a new ORAVideoMeta on every call from the builder's current state; the builder
         * is not reset afterwards.
         */
        public ORAVideoMeta build() {
            return new ORAVideoMeta(this);
        }
    }
}
