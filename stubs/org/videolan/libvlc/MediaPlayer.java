/*
 * Stand-in for libVLC's MediaPlayer: libVLC's engine is native Android code that can't load in
 * this host, so playback is handed on to android.media.MediaPlayer. play prepares once and
 * starts, raises Playing, and raises TimeChanged every TIME_CHANGED_INTERVAL ms while playing;
 * stop and the end of the video raise Stopped. Events are raised on the main thread.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MediaPlayer {
    private static final String TAG = "VLCMediaPlayer";
    private static final long TIME_CHANGED_INTERVAL = 250;

    public static class Event {
        public static final int Playing = 1;
        public static final int Stopped = 2;
        public static final int TimeChanged = 3;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VLCVout vout = new VLCVout();
    private Media media;
    private EventListener listener;
    private boolean prepared = false;

    private final Runnable timeChanged = new Runnable() {
        @Override
        public void run() {
            raise(Event.TimeChanged);
            handler.postDelayed(this, TIME_CHANGED_INTERVAL);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(timeChanged);
            raise(Event.Stopped);
        });
    }

    public VLCVout getVLCVout() {
        return vout;
    }

    /**
     * This is ignored here, whereas libVLC applies the given aspect ratio to the video.
     */
    public void setAspectRatio(String aspect) {
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Failures are only logged here, whereas libVLC raises an EncounteredError event.
     */
    public void play() {
        try {
            if (!prepared) {
                player.setDataSource(media.uri.getPath());
                player.prepare();
                prepared = true;
            }
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "can't play " + media.uri + ": " + e);
            return;
        }
        raise(Event.Playing);
        handler.removeCallbacks(timeChanged);
        handler.postDelayed(timeChanged, TIME_CHANGED_INTERVAL);
    }

    public void pause() {
        handler.removeCallbacks(timeChanged);
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        handler.removeCallbacks(timeChanged);
        if (prepared) {
            player.stop();
        }
        raise(Event.Stopped);
    }

    public void release() {
        handler.removeCallbacks(timeChanged);
        listener = null;
        player.release();
    }

    public long getTime() {
        return player.getCurrentPosition();
    }

    public long getLength() {
        return player.getDuration();
    }

    /**
     * The fast flag is ignored here, whereas libVLC uses it to choose a quicker, less exact seek.
     */
    public void setTime(long time, boolean fast) {
        player.seekTo((int) time);
    }

    private void raise(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type));
        }
    }
}
