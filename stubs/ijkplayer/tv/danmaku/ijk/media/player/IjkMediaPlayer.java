// Stand-in for ijkplayer's IjkMediaPlayer, under the names the app calls. It decodes nothing: it
// keeps the source, the state and a clock-driven position, reads the duration from the source's
// metadata, and calls the prepared / seek-complete / completion / error listeners on the looper
// of the thread that created it, as the native player does.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    private static int logLevel;

    private final Handler handler;
    private final Map<String, Long> options = new HashMap<>();
    private final Runnable completionTask = this::complete;
    private int state = IDLE;
    private String dataSource;
    private long duration;
    /** Position at the moment the clock was last anchored. */
    private long basePosition;
    /** Uptime at which playback last (re)started; only meaningful while STARTED. */
    private long anchorUptime;
    private float speed = 1.0f;
    private float volumeLeft = 1.0f, volumeRight = 1.0f;
    private int audioStreamType;
    private SurfaceHolder display;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Sets the native log level; kept for the player's own log calls. */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    /** Records a player option (category, name, value); options do not change this player's clock. */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    /** Changes the playback speed; the position keeps running from where it is now. */
    public void setSpeed(float speed) {
        if (speed <= 0f) return;
        reanchor();
        this.speed = speed;
        scheduleCompletion();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void setDataSource(String path) {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        dataSource = path;
        state = INITIALIZED;
    }

    /** Reads the source's metadata on the player's looper, then reports prepared (or an error). */
    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        handler.post(() -> {
            if (state != PREPARING) return;
            Long probed = probeDuration(dataSource);
            if (probed == null) {
                state = ERROR;
                if (onError != null) onError.onError(this, 1, 0);
                return;
            }
            duration = probed;
            basePosition = 0;
            state = PREPARED;
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    /** Duration in ms from the source's metadata: 0 when unknown, null when the source can't be opened. */
    private static Long probeDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                retriever.setDataSource(source, new HashMap<>());
            } else {
                retriever.setDataSource(source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void start() {
        if (state == COMPLETED) basePosition = 0;
        if (state == PREPARED || state == PAUSED || state == COMPLETED) {
            state = STARTED;
            anchorUptime = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            reanchor();
            state = PAUSED;
            handler.removeCallbacks(completionTask);
        }
    }

    @Override
    public void stop() {
        if (state == STARTED || state == PAUSED || state == PREPARED || state == COMPLETED) {
            reanchor();
            state = STOPPED;
            handler.removeCallbacks(completionTask);
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = END;
        display = null;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        dataSource = null;
        duration = 0;
        basePosition = 0;
    }

    /** Moves the position (clamped to the known duration) and reports the seek as completed. */
    @Override
    public void seekTo(long msec) {
        if (state < PREPARED || state == STOPPED || state >= ERROR) return;
        long target = Math.max(0, msec);
        if (duration > 0) target = Math.min(target, duration);
        basePosition = target;
        anchorUptime = SystemClock.uptimeMillis();
        if (state == COMPLETED && target < duration) state = PAUSED;
        scheduleCompletion();
        handler.post(() -> {
            if (onSeekComplete != null && state != END) onSeekComplete.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition;
        if (state == STARTED) {
            position += (long) ((SystemClock.uptimeMillis() - anchorUptime) * speed);
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return state >= PREPARED && state < ERROR ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    private void reanchor() {
        basePosition = getCurrentPosition();
        anchorUptime = SystemClock.uptimeMillis();
    }

    /** While playing a source of known length, posts the completion for when the clock reaches the end. */
    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (state != STARTED || duration <= 0) return;
        long remaining = duration - getCurrentPosition();
        handler.postDelayed(completionTask, Math.max(0, (long) (remaining / speed)));
    }

    private void complete() {
        if (state != STARTED) return;
        basePosition = duration;
        state = COMPLETED;
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
