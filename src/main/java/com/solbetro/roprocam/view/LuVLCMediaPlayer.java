/*
 * Plays a local video file through LibVLC onto a SurfaceView and draws its own play button, seek
 * bar, time labels and fullscreen toggle. Callers run setUp to store the path and create LibVLC,
 * then startVideo, which creates the surface once, builds a fresh MediaPlayer and starts it. The
 * pause and resume methods toggle playback, stopVideo releases the player, and releaseAllVideos
 * also drops the surface and LibVLC. Player events are turned into mHandler messages that hide the
 * thumbnail and refresh the progress views and mInterface, using playState, curTime and totalTime,
 * which the listener, handler and seek bar share. The surface callbacks reattach and resize the
 * output as the surface comes and goes.
 */
package com.solbetro.roprocam.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dkhs.carcamdv.R;
import com.solbetro.roprocam.util.LuLog;

import java.io.File;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class LuVLCMediaPlayer extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback {
    final static private String TAG = "LuVLCMediaPlayer";

    /**
     * mHandler message codes: g_playing_msg hides the thumbnail once playback starts, and
     * g_update_progress_msg redraws the progress views from curTime and totalTime.
     */
    private final static int g_playing_msg = 1;
    private final static int g_update_progress_msg = 2;

    /**
     * A new view starts in pause, not stoped.
     */
    private static final int LuVideoPlayState_pause = 0;
    /**
     * stopVideo returns early in this state, and the Stopped event uses it to tell a stop this
     * view started apart from the media reaching its end.
     */
    private static final int LuVideoPlayState_stoped = 1;
    private static final int LuVideoPlayState_play = 2;

    /**
     * onProgress receives the percentage that the handler computes along with the position and
     * length in milliseconds; willEnterFullscreen is called with the new state, and this view does
     * not resize itself.
     */
    public interface LuVLCMediaPlayerCallback{
        void onProgress(int progress, long position, long duration);
        void willEnterFullscreen(boolean isFull);
    }

    private Context mContext = null;

    private LibVLC mLibVLC = null;
    private MediaPlayer mediaPlayer = null;
    private String mVideoPath = null;

    /**
     * Only startVideo, goOnPlayOnResume, goOnPlayOnPause and stopVideo change this.
     */
    public int playState = LuVideoPlayState_pause;

    /**
     * Both hold milliseconds from getTime and getLength.
     */
    private long curTime = 0;
    private long totalTime = 0;
    /**
     * True while the user drags the seek bar; the handler skips its updates meanwhile so the thumb
     * is not pulled back under the finger.
     */
    private boolean isSeeking = false;
    /**
     * Covers the video surface: stopVideo shows it again and g_playing_msg hides it.
     */
    public ImageView thumbImageView = null;

    private SurfaceView mSurfaceView = null;

    private RelativeLayout mBottomToolLayout = null;
    private ProgressBar mBottomProgressBar = null;
    private SeekBar mSeekbar = null;
    private TextView mCurTimeTextview = null;
    private TextView mTotalTimeTextview = null;
    private ImageButton mPlayBtn = null;
    private ImageButton mFullscreenBtn = null;
    private LinearLayout mSeekbarLayout = null;

    public LuVLCMediaPlayerCallback mInterface = null;

    public LuVLCMediaPlayer(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public LuVLCMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public LuVLCMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootview = inflater.inflate(R.layout.view_lu_vlc_player, this, true);
        thumbImageView = rootview.findViewById(R.id.preview_imgview);
        // A tap anywhere on the tool layout toggles between the full controls and the thin
        // progress bar.
        rootview.findViewById(R.id.tool_layout).setOnClickListener(this);
        mBottomProgressBar = rootview.findViewById(R.id.bottom_progress);
        mSeekbar = rootview.findViewById(R.id.bottom_seek_progress);
        mCurTimeTextview  = rootview.findViewById(R.id.curtime_textview);
        mTotalTimeTextview = rootview.findViewById(R.id.totaltime_textview);
        mPlayBtn = rootview.findViewById(R.id.play_btn);
        mPlayBtn.setOnClickListener(this);
        mFullscreenBtn = rootview.findViewById(R.id.fullscreen_btn);
        mFullscreenBtn.setOnClickListener(this);
        mSeekbarLayout = rootview.findViewById(R.id.seekbar_layout);

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar holds the percentage written by the handler, so progress 40 on a
                // 120000 ms video seeks to 48000 ms; the bar is enabled only while a player
                // exists, so mediaPlayer is set when a drag ends.
                long seekTime = (long) ((float) seekBar.getProgress() / 100 * totalTime);
                isSeeking = false;
                mediaPlayer.setTime(seekTime, true);
            }
        });

        // The view starts with only the thin bottom progress bar; the play button and seek row are
        // hidden, and the seek bar stays disabled until startVideo builds a player.
        mSeekbar.setEnabled(false);
        hideToolView(true);
    }

    /**
     * The path is only stored here; LibVLC is created once with no options and reused by every
     * startVideo until releaseAllVideos clears it.
     */
    public void setUp(String videoUrl) {
        this.mVideoPath = videoUrl;

        if(mLibVLC == null) {
            ArrayList<String> options = new ArrayList<>();
            mLibVLC = new LibVLC(mContext, options);
        }
    }

    public void startVideo() {
        if (playState == LuVideoPlayState_play) {
            LuLog.e(TAG, "当前是 播放 状态，无需重新播放");
            return;
        }

        // The surface is created on the first start, fills video_surface_frame and stays
        // registered for surface callbacks across stops until releaseAllVideos removes it.
        if(mSurfaceView == null) {
            mSurfaceView = new SurfaceView(mContext);
            RelativeLayout layout = findViewById(R.id.video_surface_frame);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            layout.addView(mSurfaceView, lp);

            mSurfaceView.getHolder().addCallback(this);
        }

        // A player left from a paused start is stopped and released before the new one.
        if (mediaPlayer != null) {
            stopVideo();
        }
        // setUp must have run first, because both mVideoPath and mLibVLC are read here; the path
        // is treated as a file on disk.
        Uri videoUri = Uri.fromFile(new File(mVideoPath));
        final Media media = new Media(mLibVLC, videoUri);
        // Hardware decoding is turned off, and the media gets a 100 ms network-caching option.
        media.setHWDecoderEnabled(false, false);
        media.addOption(":network-caching=100");
        mediaPlayer = new MediaPlayer(mLibVLC);
        mediaPlayer.getVLCVout().setVideoSurface(mSurfaceView.getHolder().getSurface(), mSurfaceView.getHolder());
        mediaPlayer.getVLCVout().attachViews();
        // The surface may not be laid out yet, leaving its size 0, so surfaceCreated and
        // surfaceChanged apply the size again; the aspect ratio is passed as "width:height", for
        // example "1080:608".
        mediaPlayer.getVLCVout().setWindowSize(mSurfaceView.getWidth(), mSurfaceView.getHeight());
        mediaPlayer.setAspectRatio(mSurfaceView.getWidth() + ":" + mSurfaceView.getHeight());

        mediaPlayer.setMedia(media);
        // The player keeps its own reference to the media.
        media.release();
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                // Events are posted to mHandler, which was built with the looper of the thread
                // that created the view, and the view updates run there.
                if (event.type == MediaPlayer.Event.Playing) {
                    mHandler.sendEmptyMessageDelayed(g_playing_msg, 50);
                } else if (event.type == MediaPlayer.Event.TimeChanged) {
                    curTime = mediaPlayer.getTime();
                    totalTime = mediaPlayer.getLength();
                    mHandler.sendEmptyMessage(g_update_progress_msg);
                } else if(event.type == MediaPlayer.Event.Stopped) {
                    // When the media ends by itself, playState is still play, so the player is
                    // released and curTime is set to totalTime to draw the bar at 100; a stop from
                    // stopVideo has already set stoped and is ignored.
                    if (playState != LuVideoPlayState_stoped) {
                        stopVideo();

                        curTime = totalTime;
                        mHandler.sendEmptyMessage(g_update_progress_msg);
                    }
                }
            }
        });

        if (mediaPlayer != null) {
            mediaPlayer.play();
        }

        mSeekbar.setEnabled(true);
        mPlayBtn.setSelected(true);
        hideToolView(true);
        playState = LuVideoPlayState_play;
    }
    /**
     * This resumes a paused player in place; after stopVideo the player is null, so playback is
     * rebuilt from the start through startVideo.
     */
    public void goOnPlayOnResume() {
        if (mediaPlayer != null) {
            mediaPlayer.play();
            mSeekbar.setEnabled(true);
            mPlayBtn.setSelected(true);
            hideToolView(true);
            playState = LuVideoPlayState_play;
        } else {
            startVideo();
        }
    }
    /**
     * A stopped view still passes this guard and switches to pause with no player, so the next
     * play press goes through goOnPlayOnResume to startVideo.
     */
    public void goOnPlayOnPause() {
        if (playState == LuVideoPlayState_pause) {
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.pause();

        }
        mSeekbar.setEnabled(false);
        mPlayBtn.setSelected(false);
        hideToolView(false);
        playState = LuVideoPlayState_pause;
    }
    public void stopVideo() {
        if (playState == LuVideoPlayState_stoped) {
            return;
        }
        // The state is set before the player is stopped, so a Stopped event raised by this stop
        // does not run the end-of-media branch.
        playState = LuVideoPlayState_stoped;
        mSeekbar.setEnabled(false);
        mPlayBtn.setSelected(false);
        thumbImageView.setVisibility(View.VISIBLE);
        hideToolView(false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void releaseAllVideos() {
        // Stops and releases the player first. After this call, setUp must run again before
        // startVideo, because mLibVLC is null.
        stopVideo();
        // The next startVideo builds a new surface, because mSurfaceView is cleared here.
        RelativeLayout layout = findViewById(R.id.video_surface_frame);
        layout.removeView(mSurfaceView);
        mSurfaceView = null;

        if(mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case g_playing_msg:{
                    thumbImageView.setVisibility(View.GONE);
                }
                break;

                case g_update_progress_msg:{
                    if (!isSeeking) {
                        // For example, curTime 30000 and totalTime 120000 give 25; while the
                        // length is still 0 the result is 0, which avoids a division by zero.
                        int progress = totalTime > 0 ? (int) (curTime * 100 / totalTime) : 0;
                        mBottomProgressBar.setProgress(progress);
                        mSeekbar.setProgress(progress);
                        // Times are shown as minutes and seconds, and minutes do not wrap at an
                        // hour: 3725000 ms shows as "62:05".
                        mCurTimeTextview.setText(String.format("%02d:%02d", curTime / 1000 / 60, curTime / 1000 % 60));
                        mTotalTimeTextview.setText(String.format("%02d:%02d", totalTime / 1000 / 60, totalTime / 1000 % 60));

                        if (mInterface != null) {
                            mInterface.onProgress(progress, curTime, totalTime);
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.play_btn) {
            // In play state the button pauses; in pause or stopped state it resumes or restarts.
            if (playState == LuVideoPlayState_play) {
                goOnPlayOnPause();
            } else{
                goOnPlayOnResume();
            }
        } else if (id == R.id.fullscreen_btn) {
            // The button's selected flag holds the fullscreen state, and it flips after the
            // callback is told the new value.
            if (mFullscreenBtn.isSelected()) {
                if (mInterface != null) {
                    mInterface.willEnterFullscreen(false);
                }
                mFullscreenBtn.setSelected(false);
            } else {
                if (mInterface != null) {
                    mInterface.willEnterFullscreen(true);
                }
                mFullscreenBtn.setSelected(true);
            }
        } else if (id == R.id.tool_layout) {
            hideToolView(mPlayBtn.getVisibility() == VISIBLE);
        }
    }

    /**
     * The full controls and the thin bottom progress bar are shown one at a time, never together.
     */
    private void hideToolView(boolean isHide) {
        if (isHide) {
            mPlayBtn.setVisibility(View.GONE);
            mSeekbarLayout.setVisibility(View.GONE);
            mBottomProgressBar.setVisibility(View.VISIBLE);
        } else {
            mPlayBtn.setVisibility(View.VISIBLE);
            mSeekbarLayout.setVisibility(View.VISIBLE);
            mBottomProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LuLog.d(TAG, "surfaceCreated " + mSurfaceView.getWidth());

        if(mediaPlayer != null) {
            try {
                mediaPlayer.getVLCVout().setVideoSurface(mSurfaceView.getHolder().getSurface(), mSurfaceView.getHolder());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaPlayer.getVLCVout().attachViews();
            } catch (Exception e) {
            }
            mediaPlayer.getVLCVout().setWindowSize(mSurfaceView.getWidth(), mSurfaceView.getHeight());
            mediaPlayer.setAspectRatio(mSurfaceView.getWidth() + ":" + mSurfaceView.getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LuLog.d(TAG, "surfaceChanged " + mSurfaceView.getWidth());

        if(mediaPlayer != null) {
            mediaPlayer.getVLCVout().setWindowSize(mSurfaceView.getWidth(), mSurfaceView.getHeight());
            mediaPlayer.setAspectRatio(mSurfaceView.getWidth() + ":" + mSurfaceView.getHeight());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LuLog.d(TAG, "surfaceDestroyed " + mSurfaceView.getWidth());

        if(mediaPlayer != null) {
            mediaPlayer.getVLCVout().detachViews();
        }
    }
}
