package com.oracle.cx.mobilesdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.VideoView;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * VideoView that reports its playback events (load, play, pause,
 * resume, seek, quartile, beacon, completion, error and volume
 * change) to the {@link ORADataCollector}.
 * Listeners set by the user are wrapped so that they are still
 * called.
 */
public class ORAVideoView extends VideoView implements MediaController.MediaPlayerControl {

    /**
     * Constant for ORAVideoView's TAG
     */
    private static final String TAG = "ORAVideoView";

    /**
     * Constant for the resolution's string format
     */
    private static final String RESOLUTION_FORMATTER = "%sx%s";

    /**
     * Constant for the default value of the video
     * extension
     */
    private static final String VIDEO_EXTENSION_DEFAULT = "unknown";

    /**
     * Constant for the minutes' string format
     */
    private static final String MINUTES_FORMATTER = "%.2f";

    /**
     * Constant for the DURATION_BASED_ON_BINS' string format
     */
    private static final String DURATION_BASED_ON_BINS_FORMATTER = "%d-%d";

    /**
     * Constant for the milliseconds' value
     */
    private static final long MILLISECONDS = 1000L;

    /**
     * Constant for the minutes in milliseconds
     */
    private static final long MINS_IN_MILLISECONDS = 60000L;

    /**
     * Constant for the limit between the current duration and
     * the actual tracking values of different events
     */
    private static final long DURATION_EXPECTED_DEVIATION = 400L;

    /**
     * Constant for the delay between event tracker runs in milliseconds
     */
    private static final long EVENT_TRACKER_DELAY = 400L;

    /**
     * Instance variable of the audio manager service
     */
    private final AudioManager audioManager;

    /**
     * Instance variable of the volume old value
     */
    private int volumeOldValue;

    /**
     * Instance variable of the volume's content observer
     */
    private final ORAVolumeContentObserver volumeContentObserver;

    /**
     * Instance variable of the quartile event tracker array
     */
    private final List<Long> quartileArray = new ArrayList<>();
    /**
     * Instance variable of the beacon event tracker array
     */
    private final List<Long> beaconArray = new ArrayList<>();

    /**
     * Instance variable of the new load boolean check
     */
    private boolean hasAlreadyLoaded = true;

    /**
     * Instance variable of the completed boolean check
     */
    private boolean isCompleted = true;

    /**
     * Instance variable of the started boolean check
     */
    private boolean isStarted = false;

    /**
     * Instance variable of the class
     */
    private final ORADataCollector dataCollector;

    /**
     * Instance variable of the context
     */
    private final Context context;

    /**
     * Instance variable of the event tracker handler
     */
    private Handler eventTrackerHandler;

    /**
     * Instance variable of the URI used for the setter URI
     * methods
     */
    private Uri uri;

    /**
     * Instance variable of the video resolution's height
     */
    private int videoResolutionHeight;

    /**
     * Instance variable of the video resolution's width
     */
    private int videoResolutionWidth;

    /**
     * Instance variable of the view's height
     */
    private int videoViewHeight;

    /**
     * Instance variable of the view's width
     */
    private int videoViewWidth;

    /**
     * Instance variable of the video extension
     */
    private String extension;

    /**
     * Instance variable of the event tracker runnable
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself only while playing. Once playback stops the loop ends,
            // and start() or a new prepare posts it again.
            if (isPlaying()) {
                // Trigger events
                triggerVideoQuartileEvent();
                triggerVideoBeaconEvent();
                eventTrackerHandler.postDelayed(this, EVENT_TRACKER_DELAY);
            }
        }

        private void triggerVideoQuartileEvent() {
            if (!quartileArray.isEmpty()) {
                for (final long quartile : quartileArray) {
                    // A point fires when the position is within 400 ms either side of it. The
                    // window is 800 ms wide and the tracker runs every 400 ms, so steady playback
                    // passes through it. Example: a point at 30000 matches any position from 29600
                    // to 30400.
                    if ((getCurrentPosition() - DURATION_EXPECTED_DEVIATION) <= quartile && quartile <= (getCurrentPosition() + DURATION_EXPECTED_DEVIATION)) {
                        // Build video meta
                        final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Quartile")
                                .clipCurrentDurationInSeconds(getClipCurrentDurationInSecs())
                                .clipCurrentDurationInMinutes(getClipCurrentDurationInMinutes())
                                .clipPercentage(getPercentage());
                        buildVideoMeta(videoBuilder);
                        final ORAEventMeta eventMeta = new ORAEventMeta("/video/quartile", getVideoName(), null);
                        dataCollector.triggerVideoQuartileEvent(eventMeta, videoBuilder.build());
                        // quartile is a primitive long, so it boxes to Long and picks
                        // remove(Object), removing by value. Casting it to int would remove by
                        // index instead. The break is required because the for-each iterator
                        // throws ConcurrentModificationException once the list changes, so at most
                        // one quartile fires per tick.
                        quartileArray.remove(quartile);
                        break;
                    }
                }
            }
        }

        private void triggerVideoBeaconEvent() {
            if (!beaconArray.isEmpty()) {
                for (final long beacon : beaconArray) {
                    if ((getCurrentPosition() - DURATION_EXPECTED_DEVIATION) <= beacon && beacon <= (getCurrentPosition() + DURATION_EXPECTED_DEVIATION)) {
                        // Build video meta
                        final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Beacon")
                                .clipCurrentDurationInSeconds(getClipCurrentDurationInSecs())
                                .clipCurrentDurationInMinutes(getClipCurrentDurationInMinutes())
                                .clipPercentage(getPercentage());
                        buildVideoMeta(videoBuilder);
                        final ORAEventMeta eventMeta = new ORAEventMeta("/video/beacon", getVideoName(), null);
                        dataCollector.triggerVideoBeaconEvent(eventMeta, videoBuilder.build());
                        // Same rule as the quartile loop: beacon boxes to Long so remove works by
                        // value, and the break stops the iterator after the list changes.
                        beaconArray.remove(beacon);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Constructor used to create a VideoView.
     *
     * @param context      The context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public ORAVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Observer callbacks are posted to the main looper, whatever thread builds the view.
        this.volumeContentObserver = new ORAVolumeContentObserver(new Handler(Looper.getMainLooper()));
        this.dataCollector = ORADataCollector.getInstance();
        // The registration lasts until onDetachedFromWindow and is not redone on a later attach.
        context.getApplicationContext().getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, volumeContentObserver);
        // Listeners are installed last, after every field they read has been set.
        initListeners();
    }

    /**
     * Constructor used to create a VideoView.
     *
     * @param context      The context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     */
    public ORAVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeContentObserver = new ORAVolumeContentObserver(new Handler(Looper.getMainLooper()));
        this.dataCollector = ORADataCollector.getInstance();
        context.getApplicationContext().getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, volumeContentObserver);
        initListeners();
    }

    /**
     * Constructor with one parameter used to create a VideoView
     *
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ORAVideoView(final Context context) {
        this(context, null);
    }

    /**
     * Constructor with two parameter used to create a VideoView
     *
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ORAVideoView(final Context context, final AttributeSet attrs) {
        // Both shorter constructors end in the three-argument one, which registers the observer
        // and installs the listeners.
        this(context, attrs, 0);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Any listener, null included, is wrapped so tracking runs. The wrapper calls it only when
        // it is non-null.
        super.setOnPreparedListener(new OnORAPreparedListener(l));
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener onCompletionListener) {
        super.setOnCompletionListener(new OnORACompletionListener(onCompletionListener));
    }

    @Override
    public void setOnErrorListener(final MediaPlayer.OnErrorListener onErrorListener) {
        super.setOnErrorListener(new OnORAErrorListener(onErrorListener));
    }

    @Override
    public void start() {
        super.start();

        // Before the first prepare the handler is null and the position is 0, so the first post
        // comes from onPrepared. Later starts restart the loop that pause() removed.
        if (getCurrentPosition() != 0 && eventTrackerHandler != null) {
            eventTrackerHandler.postDelayed(mRunnable, EVENT_TRACKER_DELAY);
        }
        // hasAlreadyLoaded starts true, so the first start() only clears it. Every later start()
        // goes to videoResumeTracker, whose first call only sets isStarted. Resume events are sent
        // from the call after that.
        if (hasAlreadyLoaded) {
            hasAlreadyLoaded = false;
        } else {
            videoResumeTracker();
        }
    }

    @Override
    public void pause() {
        super.pause();

        if (eventTrackerHandler != null) {
            // Removing the callbacks stops quartile and beacon checks while paused.
            eventTrackerHandler.removeCallbacks(mRunnable);
        }

        triggerVideoPauseEvent();
    }

    @Override
    public void setVideoURI(final Uri uri) {
        // A null uri is ignored, and the player and stored uri keep their previous values.
        if (uri != null) {
            super.setVideoURI(uri);
            this.uri = uri;
            collectVideoInfo(uri);
        }
    }

    @Override
    public void setVideoURI(final Uri uri, Map<String, String> headers) {
        super.setVideoURI(uri, headers);
        this.uri = uri;
        collectVideoInfo(uri);
    }

    @Override
    public void setVideoPath(final String path) {
        super.setVideoPath(path);
        // The path is parsed into a Uri so that name, source and metadata lookups work as they do
        // for setVideoURI.
        this.uri = Uri.parse(path);
        collectLocalVideoInfo();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoResolutionWidth, widthMeasureSpec);
        int height = getDefaultSize(videoResolutionHeight, heightMeasureSpec);

        // Shrinks one side to keep the video's aspect ratio. Example: a 1920x1080 video offered
        // 1080x1080 gives 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607. With no
        // known resolution the default sizes are kept.
        if (videoResolutionWidth > 0 && videoResolutionHeight > 0) {
            if ((videoResolutionWidth * height) > (width * videoResolutionHeight)) {
                height = width * videoResolutionHeight / videoResolutionWidth;
            } else if ((videoResolutionWidth * height) < (width * videoResolutionHeight)) {
                width = height * videoResolutionWidth / videoResolutionHeight;
            }
        }

        // Stored for getPlayerResolution and getScreenMode.
        this.videoViewWidth = width;
        this.videoViewHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean performClick() {
        // Reports the click as handled whatever super returns.
        super.performClick();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the observer registered in the constructor.
        context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeContentObserver);
        super.onDetachedFromWindow();
    }

    // Initialize Listeners
    private void initListeners() {
        super.setOnPreparedListener(new OnORAPreparedListener(null));
        super.setOnCompletionListener(new OnORACompletionListener(null));
        super.setOnErrorListener(new OnORAErrorListener(null));
    }

    private void collectVideoInfo(final Uri uri) {
        // Strings URLUtil.isValidUrl accepts go through the remote path, and the rest through the
        // local one.
        if (URLUtil.isValidUrl(uri.toString())) {
            collectRemoteLinkVideoInfo(uri);
        } else {
            collectLocalVideoInfo();
        }
    }

    private void collectRemoteLinkVideoInfo(final Uri uri) {
        try {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The extension keeps its leading dot, e.g. ".mp4", unlike the local path, which gives
            // "mp4". It is read from the last path segment; one without a '.' gives the default.
            // It is set before the readability check, so it is kept even when the uri cannot be
            // opened.
            final String lastSegment = String.valueOf(uri.getLastPathSegment());
            extension = lastSegment.lastIndexOf('.') < 0 ? VIDEO_EXTENSION_DEFAULT : lastSegment.substring(lastSegment.lastIndexOf('.'));
            if(!isValidDataUri(uri))
                return;
            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            // The resolution is taken from the size of the frame's bitmap.
            final Bitmap coverImage = retriever.getFrameAtTime();
            videoResolutionHeight = coverImage.getHeight();
            videoResolutionWidth = coverImage.getWidth();
            retriever.release();
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, so callers of the setters see it as is.
            throw sneakyThrow(thrown);
        }
    }

    private void collectLocalVideoInfo() {
        try {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            if(!isValidDataUri(uri))
                return;
            retriever.setDataSource(getContext(), uri);

            // Missing height or width returns early. Resolution and extension keep their values,
            // which are 0 and null on a fresh view.
            if(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) == null || retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) == null)
                return;
            videoResolutionHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoResolutionWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            final ContentResolver cR = context.getContentResolver();
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            // MimeTypeMap gives the extension without a dot. A null or unknown type falls back to
            // "unknown".
            extension = mime.getExtensionFromMimeType(cR.getType(uri));
            if (extension == null) {
                extension = VIDEO_EXTENSION_DEFAULT;
            }
            retriever.release();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    /**
     * Try to read {@link Uri} and return true if possible
     */
    private boolean isValidDataUri(Uri uri) {
        if(uri == null)
            return false;
        final ContentResolver resolver = context.getContentResolver();

        try {
            // The descriptor is opened only to prove the uri can be read, then closed.
            // IOException, which includes FileNotFoundException, gives false, and other exceptions
            // propagate.
            final AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
            fd.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private String getVideoName() {
        try {
            final Field mUri = VideoView.class.getDeclaredField("mUri");
            mUri.setAccessible(true);
            // The last path segment becomes the name. A numeric segment is looked up as a resource
            // id and cut to the text after the final '/', while a segment such as "clip.mp4" is
            // kept as it is.
            final String[] pathSegments = uri.getPath().split("/");
            final String lastPathSegment = pathSegments[pathSegments.length - 1];
            // Falls back to the last path segment when it is not a resource id
            String videoName = lastPathSegment;
            try {
                videoName = getResources().getResourceName(Integer.parseInt(lastPathSegment));
                videoName = videoName.substring(videoName.lastIndexOf('/') + 1, videoName.length());
            } catch (final NumberFormatException e) {
                // A non-numeric segment is the usual case for files and links. It is logged and
                // kept as the name.
                ORALogger.e(TAG, "NumberFormatException: " + e.getMessage());
            } catch (final Resources.NotFoundException e) {
                // A numeric segment that names no resource, such as a media id, is kept as well.
                ORALogger.e(TAG, "NotFoundException: " + e.getMessage());
            }
            return videoName;
        } catch (final NoSuchFieldException e) {
            // Without an mUri field on VideoView the name is null.
            ORALogger.e(TAG, "NoSuchFieldException: " + e.getMessage());
        }
        return null;
    }

    private String getVideoResolution() {
        // Height comes first: a video 1920 wide and 1080 high reads "1080x1920".
        return String.format(Locale.ENGLISH, RESOLUTION_FORMATTER, videoResolutionHeight, videoResolutionWidth);
    }

    private String getPlayerResolution() {
        return String.format(Locale.ENGLISH, RESOLUTION_FORMATTER, videoViewHeight, videoViewWidth);
    }

    private String getVolume() {
        volumeOldValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return String.valueOf(volumeOldValue);
    }

    private String getClipDurationInSecs() {
        // Seconds also use the two-decimal format. Example: 95500 ms gives "95.50" seconds and
        // "1.59" minutes.
        final float seconds = (getDuration() / (float) (MILLISECONDS));
        return String.format(Locale.ENGLISH, MINUTES_FORMATTER, seconds);
    }

    private String getClipDurationInMinutes() {
        final double minutes = ((double) getDuration() / MINS_IN_MILLISECONDS);
        return String.format(Locale.ENGLISH, MINUTES_FORMATTER, minutes);
    }

    private String getClipCurrentDurationInSecs() {
        final float seconds = (getCurrentPosition() / (float) (MILLISECONDS));
        return String.format(Locale.ENGLISH, MINUTES_FORMATTER, seconds);
    }

    private String getClipCurrentDurationInMinutes() {
        final double minutes = ((double) getCurrentPosition() / MINS_IN_MILLISECONDS);
        return String.format(Locale.ENGLISH, MINUTES_FORMATTER, minutes);
    }

    private String getPercentage() {
        // Example: 30000 ms into a 120000 ms clip gives "25.00". With a duration of 0 the double
        // division yields NaN or Infinity instead of throwing.
        final double percentage = (100.0 * getCurrentPosition()) / getDuration();
        return String.format(Locale.ENGLISH, MINUTES_FORMATTER, percentage);
    }

    private boolean getScreenMode() {
        final WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (window != null) {
            final Display display = window.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            final int screenWidth = size.x;
            final int screenHeight = size.y;
            // Counts as full screen when the view matches the screen in either dimension, so a
            // view filling only the width qualifies.
            return videoViewHeight == screenHeight || videoViewWidth == screenWidth;
        } else {
            return false;
        }
    }

    private String getDurationBasedOnBins() {
        final int binValue = Integer.parseInt(dataCollector.getSettingValue("ora_dc_video_bin"));
        final double durationInSeconds = (double) getDuration() / MILLISECONDS;
        // Bins are ora_dc_video_bin seconds wide, with the lower bound inclusive. Example: 95.5 s
        // with bin 30 gives floor(125.5 / 30) = 4, so "90-120", and exactly 90 s also gives 4 and
        // "90-120". The setting must parse as an int, or NumberFormatException propagates.
        final int videoBinValue = (int) Math.floor((durationInSeconds + binValue) / binValue);
        return String.format(Locale.ENGLISH, DURATION_BASED_ON_BINS_FORMATTER, (videoBinValue - 1) * binValue, videoBinValue * binValue);
    }

    private void buildVideoMeta(final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder) {
        // Needs uri to be set. The provider is null for uris without a host, such as local files.
        videoBuilder.clipDurationInMinutes(getClipDurationInMinutes())
                .clipDurationInSeconds(getClipDurationInSecs())
                .clipResolution(getVideoResolution())
                .playerResolution(getPlayerResolution())
                .clipExtension(extension)
                .clipSource(uri.toString())
                .clipVolume(getVolume())
                .clipProvider(uri.getHost())
                .clipScreenMode(String.valueOf(getScreenMode()))
                .clipDurationBasedOnBins(getDurationBasedOnBins());
    }

    private void triggerVideoLoadEvent() {
        // parseBoolean is false for null or any text but "true", so a missing setting disables the
        // event.
        if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_load_meta_auto_enabled"))) {
            return;
        }
        // Build video meta
        final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "LoadMeta");
        buildVideoMeta(videoBuilder);
        final ORAEventMeta eventMeta = new ORAEventMeta("/video/load_meta", getVideoName(), null);
        dataCollector.triggerVideoLoadMetaEvent(eventMeta, videoBuilder.build());
    }

    private void triggerVideoPlayEvent() {
        if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_play_auto_enabled"))) {
            return;
        }
        // Build video meta
        final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Play");
        buildVideoMeta(videoBuilder);
        final ORAEventMeta eventMeta = new ORAEventMeta("/video/play", getVideoName(), null);
        dataCollector.triggerVideoPlayEvent(eventMeta, videoBuilder.build());
    }

    private void triggerVideoResumeEvent() {
        if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_resume_auto_enabled"))) {
            return;
        }
        // Build video meta
        final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Resume")
                .clipCurrentDurationInSeconds(getClipCurrentDurationInSecs())
                .clipCurrentDurationInMinutes(getClipCurrentDurationInMinutes())
                .clipPercentage(getPercentage());
        buildVideoMeta(videoBuilder);
        final ORAEventMeta eventMeta = new ORAEventMeta("/video/resume", getVideoName(), null);
        dataCollector.triggerVideoResumeEvent(eventMeta, videoBuilder.build());
    }

    private void triggerVideoPauseEvent() {
        if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_pause_auto_enabled"))) {
            return;
        }
        // Build video meta
        final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Pause")
                .clipCurrentDurationInSeconds(getClipCurrentDurationInSecs())
                .clipCurrentDurationInMinutes(getClipCurrentDurationInMinutes())
                .clipPercentage(getPercentage());
        buildVideoMeta(videoBuilder);
        final ORAEventMeta eventMeta = new ORAEventMeta("/video/pause", getVideoName(), null);
        dataCollector.triggerVideoPauseEvent(eventMeta, videoBuilder.build());
    }

    private void videoResumeTracker() {
        if (isStarted) {
            triggerVideoResumeEvent();
        } else {
            isStarted = true;
        }
    }

    /**
     * Rethrows the given throwable without declaring it as checked
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Erasure leaves the cast unchecked at runtime, so any Throwable, checked or not, leaves
        // unchanged. The return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * OnORACompletionWrapper for VideoView
     * Wraps any custom{@link android.media.MediaPlayer.OnCompletionListener}
     * added to the VideoView
     */
    private class OnORACompletionListener implements MediaPlayer.OnCompletionListener {

        private final MediaPlayer.OnCompletionListener listener;

        OnORACompletionListener(final MediaPlayer.OnCompletionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

            if (listener != null) {
                listener.onCompletion(mp);
            }

            // isCompleted starts true and is never set back to true in this class, so the
            // completion event is sent at most once per view. The user's listener is called first,
            // on every completion.
            if (isCompleted) {
                isCompleted = false;
                triggerVideoCompletionEvent();
            }
        }

        private void triggerVideoCompletionEvent() {
            if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_completion_auto_enabled"))) {
                return;
            }
            // Build video meta
            final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Completion");
            buildVideoMeta(videoBuilder);
            final ORAEventMeta eventMeta = new ORAEventMeta("/video/completion", getVideoName(), null);
            dataCollector.triggerVideoCompletionEvent(eventMeta, videoBuilder.build());
        }
    }

    /**
     * OnORAErrorWrapper for VideoView
     * Wraps any custom {@link android.media.MediaPlayer.OnErrorListener}
     * added to the VideoView
     */
    private class OnORAErrorListener implements MediaPlayer.OnErrorListener {

        private final MediaPlayer.OnErrorListener listener;

        OnORAErrorListener(final MediaPlayer.OnErrorListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onError(final MediaPlayer mp, final int categoryError, final int extra) {
            if (listener != null) {
                listener.onError(mp, categoryError, extra);
            }

            triggerVideoErrorEvent(extra);

            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // the completion listener. The user listener's own return value is ignored.
            return true;
        }

        private void triggerVideoErrorEvent(final int extra) {
            if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_error_auto_enabled"))) {
                return;
            }

            // Build video meta
            final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Error")
                    .clipExtension(extension)
                    .clipSource(uri.toString())
                    .clipProvider(uri.getHost())
                    .clipScreenMode(String.valueOf(getScreenMode()));

            final ORAEventMeta eventMeta = new ORAEventMeta("/video/error", getVideoName(), null);

            // The message is chosen from the extra code, not categoryError, and any other value
            // gets the unknown text. Only extension, source, provider and screen mode are set
            // here, not the full buildVideoMeta set.
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    videoBuilder.clipType("Error: The video could not be loaded, either because the server or network failed or because the format is not supported.");
                    break;

                case MediaPlayer.MEDIA_ERROR_IO:
                    videoBuilder.clipType("Error: A network error caused the video download to fail part-way.");
                    break;

                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    videoBuilder.clipType("Error: The video playback was aborted due to a corruption problem or because the video used features your player did not support.");
                    break;

                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    videoBuilder.clipType("Error: You aborted the video playback.");
                    break;

                default:
                    videoBuilder.clipType("Error: An unknown error occurred.");
            }

            dataCollector.triggerVideoErrorEvent(eventMeta, videoBuilder.build());
        }
    }

    /**
     * OnORAPreparedWrapper for VideoView
     * Wraps any custom {@link android.media.MediaPlayer.OnPreparedListener}
     * added to the VideoView
     */
    private class OnORAPreparedListener implements MediaPlayer.OnPreparedListener {

        private final MediaPlayer.OnPreparedListener listener;

        OnORAPreparedListener(final MediaPlayer.OnPreparedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Reading the volume sets volumeOldValue, so the observer compares later changes with
            // the volume at prepare time.
            getVolume();
            // The player is started directly rather than through this.start(), so hasAlreadyLoaded
            // is not consumed here and the tracker is posted by the initializers below. Load and
            // play events go out before the user's listener runs, and trackers are set up after
            // it.
            mp.start();
            triggerVideoLoadEvent();
            triggerVideoPlayEvent();
            if (listener != null) {
                listener.onPrepared(mp);
            }
            initializeSeekEventTracker(mp);
            initializeQuartileEventTracker();
            initializeBeaconEventTracker();

            // This return must stay after the tracker setup, since it only gates the Load event.
            if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_load_auto_enabled"))) {
                return;
            }
            // Build video meta
            final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Load");
            buildVideoMeta(videoBuilder);
            final ORAEventMeta eventMeta = new ORAEventMeta("/video/load", getVideoName(), null);
            dataCollector.triggerVideoLoadEvent(eventMeta, videoBuilder.build());
        }

        private void initializeQuartileEventTracker() {
            if (Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_quartile_auto_enabled"))) {
                initializeQuartileArray();
                // new Handler() binds to the looper of the thread running onPrepared, and the
                // runnable runs there.
                eventTrackerHandler = new Handler();
                eventTrackerHandler.postDelayed(mRunnable, EVENT_TRACKER_DELAY);
            }
        }

        private void initializeQuartileArray() {
            if (!quartileArray.isEmpty()) {
                quartileArray.clear();
            }
            final long duration = getDuration();
            final long percentageIncrement = Integer.parseInt(dataCollector.getSettingValue("ora_dc_video_pct_inc"));
            // Points fall every pct percent of the duration, in whole milliseconds, and include
            // the end when it lands exactly. Example: duration 120000 and ora_dc_video_pct_inc 25
            // give 30000, 60000, 90000 and 120000. The step (pct * duration) / 100 must be above
            // zero, or quartilePoint never grows and the loop does not end.
            long quartilePoint = (percentageIncrement * duration) / 100;
            while (quartilePoint <= duration) {
                quartileArray.add(quartilePoint);
                quartilePoint += (percentageIncrement * duration) / 100;
            }
        }

        private void initializeBeaconArray() {
            if (!beaconArray.isEmpty()) {
                beaconArray.clear();
            }
            final long duration = getDuration();
            // The rate is in seconds and is widened to long before the multiplication by 1000, so
            // large rates do not overflow int. Example: rate 10 with a 35000 ms clip gives 10000,
            // 20000 and 30000. A rate of 0 makes the step 0 and the loop does not end.
            final long millisecondsIncrement = Integer.parseInt(dataCollector.getSettingValue("ora_dc_video_beacon_rate")) * MILLISECONDS;
            long beaconPoint = millisecondsIncrement;
            while (beaconPoint <= duration) {
                beaconArray.add(beaconPoint);
                beaconPoint += millisecondsIncrement;
            }
        }

        private void initializeBeaconEventTracker() {
            if (Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_beacon_auto_enabled"))) {
                initializeBeaconArray();
                // The handler is only created and posted here when the quartile tracker has not
                // done so, so one runnable loop serves both lists.
                if (eventTrackerHandler == null) {
                    eventTrackerHandler = new Handler();
                    eventTrackerHandler.postDelayed(mRunnable, EVENT_TRACKER_DELAY);
                }
            }
        }

        private void initializeSeekEventTracker(MediaPlayer mp) {
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Both lists are rebuilt in full. After a seek backwards, points already
                    // passed fire again. After a seek forwards, points jumped over are never
                    // reported because they lie outside the 400 ms window.
                    initializeBeaconArray();
                    initializeQuartileArray();
                    triggerVideoSeekEvent();
                }
            });
        }

        private void triggerVideoSeekEvent() {
            if (!Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_seek_auto_enabled"))) {
                return;
            }
            // Build video meta
            final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "Seek")
                    .clipCurrentDurationInSeconds(getClipCurrentDurationInSecs())
                    .clipCurrentDurationInMinutes(getClipCurrentDurationInMinutes())
                    .clipPercentage(getPercentage());
            buildVideoMeta(videoBuilder);
            final ORAEventMeta eventMeta = new ORAEventMeta("/video/seek", getVideoName(), null);
            dataCollector.triggerVideoSeekEvent(eventMeta, videoBuilder.build());
        }
    }

    /**
     * ORAVolumeContentObserver for VideoView
     * Observes the volume value of the devices and triggers a
     * change volume event if it is enabled
     */
    private class ORAVolumeContentObserver extends ContentObserver {

        ORAVolumeContentObserver(final Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // The observer is told about every change under Settings.System, descendants included.
            // It reports only when the music stream volume differs from the last value read.
            final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (currentVolume != volumeOldValue) {
                triggerVideoVolumeChangeEvent();
                // When the event is enabled, buildVideoMeta already refreshes volumeOldValue
                // through getVolume. This assignment keeps it current when the event is disabled.
                volumeOldValue = currentVolume;
            }
        }

        private void triggerVideoVolumeChangeEvent() {
            // The observer runs from construction, so the volume can change before any video is set.
            if (uri == null || !Boolean.parseBoolean(dataCollector.getSettingValue("ora_dc_video_volume_change_auto_enabled"))) {
                return;
            }
            // Build video meta
            final ORAVideoMeta.ORAVideoMetaBuilder videoBuilder = new ORAVideoMeta.ORAVideoMetaBuilder(getVideoName(), "VolumeChange")
                    .clipCurrentDurationInSeconds(getClipCurrentDurationInSecs())
                    .clipCurrentDurationInMinutes(getClipCurrentDurationInMinutes())
                    .clipPercentage(getPercentage());
            buildVideoMeta(videoBuilder);
            final ORAEventMeta eventMeta = new ORAEventMeta("/video/volume_change", getVideoName(), null);
            dataCollector.triggerVideoVolumeChangeEvent(eventMeta, videoBuilder.build());
        }
    }
}
