/*
 * prepare tears down any earlier player, then builds a fresh handler thread and a handler on the
 * calling thread's looper, and does all player set-up on the new thread. start, pause, seekTo and
 * setVolume are queued onto that thread, while isPlaying, the position and duration getters,
 * setSpeed and setSurface call the player directly. Each IMediaPlayer callback is reposted through
 * handler to the jzvd method of the same name. The static SAVED_SURFACE links the texture
 * callbacks to prepare: the first available texture is saved and starts preparation, and release
 * clears it.
 */
package com.solbetro.roprocam.fragment.CustomMedia;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The ijk player kernel. The player lives on its own thread, prepared once the texture's surface
 * is there; its events go back to the jzvd on the main thread.
 */
public class JZMediaIjk extends JZMediaInterface implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnSeekCompleteListener {
    /**
     * Created inside prepare's post on the player thread; set to null by release on the calling
     * thread.
     */
    private IjkMediaPlayer ijkMediaPlayer;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Frees any previous player and its thread first, so a second prepare doesn't leave one
        // running.
        release();
        // A new thread is needed each time, because release quits the old one.
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        // Handler() binds to the calling thread's looper, so prepare must be called from a thread
        // that has one.
        handler = new Handler();
        mMediaHandler.post(() -> {
            ijkMediaPlayer = new IjkMediaPlayer();
            ijkMediaPlayer.setOnPreparedListener(JZMediaIjk.this);
            ijkMediaPlayer.setOnCompletionListener(JZMediaIjk.this);
            ijkMediaPlayer.setOnErrorListener(JZMediaIjk.this);
            ijkMediaPlayer.setOnInfoListener(JZMediaIjk.this);
            ijkMediaPlayer.setOnVideoSizeChangedListener(JZMediaIjk.this);
            ijkMediaPlayer.setOnSeekCompleteListener(JZMediaIjk.this);
            // Any failure in these three steps becomes MEDIA_ERROR_UNKNOWN, posted back to jzvd
            // like a player error.
            try {
                ijkMediaPlayer.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString());
                ijkMediaPlayer.setSurface(new Surface(SAVED_SURFACE));
                // Returns at once; onPrepared arrives later on the player side.
                ijkMediaPlayer.prepareAsync();
            } catch (Exception e) {
                handler.post(() -> jzvd.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            }
        });
    }

    @Override
    public void start() {
        // Posted to the same looper as prepare's set-up, so a start right after prepare still runs
        // after prepareAsync was issued.
        mMediaHandler.post(() -> ijkMediaPlayer.start());
    }

    @Override
    public void pause() {
        mMediaHandler.post(() -> ijkMediaPlayer.pause());
    }

    @Override
    public boolean isPlaying() {
        return ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mMediaHandler.post(() -> ijkMediaPlayer.seekTo(time));
    }

    @Override
    public void release() {
        // Does nothing before the first prepare or after an earlier release.
        if (mMediaHandler != null && mMediaHandlerThread != null && ijkMediaPlayer != null) {
            // Locals keep this player and thread for the posted work, since the fields are cleared
            // or replaced before it runs.
            final HandlerThread tmpHandlerThread = mMediaHandlerThread;
            final IjkMediaPlayer tmpMediaPlayer = ijkMediaPlayer;
            // Cleared at once, so the next available texture triggers a fresh prepare.
            JZMediaInterface.SAVED_SURFACE = null;
            // Detaches the surface, then releases the player, then quits the thread last so this
            // work runs to the end.
            mMediaHandler.post(() -> {
                tmpMediaPlayer.setSurface(null);
                tmpMediaPlayer.release();
                tmpHandlerThread.quit();
            });
            ijkMediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        // 0 when there is no player, e.g. right after release.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer != null ? ijkMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // A no-op before the first prepare; the check inside the post covers a release that
        // happens between posting and running.
        if (mMediaHandler == null) return;
        mMediaHandler.post(() -> {
            if (ijkMediaPlayer != null) ijkMediaPlayer.setVolume(leftVolume, rightVolume);
        });
    }

    @Override
    public void setSpeed(float speed) {
        ijkMediaPlayer.setSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        ijkMediaPlayer.setSurface(surface);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        handler.post(() -> jzvd.onPrepared());
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        handler.post(() -> jzvd.onCompletion());
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onError(what, extra));
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onInfo(what, extra));
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Only width and height reach jzvd; the sample aspect ratio is dropped.
        handler.post(() -> jzvd.onVideoSizeChanged(width, height));
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        handler.post(() -> jzvd.onSeekComplete());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // On a later texture, e.g. when the view is attached again, the saved one is put back on
        // the texture view so the running player keeps drawing.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps the system from releasing the texture, so SAVED_SURFACE stays
        // usable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
