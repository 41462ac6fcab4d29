/*
 * Exercises PlayBackActivity end to end under Robolectric with an empty clip01.mp4 that the media
 * shadow plays as 10 s, and an optional clip01.txt track in the GPS folder. open stores the kernel
 * preference and builds the screen. Helpers then either give jzvd a surface and run loopers until
 * it plays, or run the clock on until the progress bar catches up. Tests cover kernel choice and
 * switching, drawing the route, markers and camera fit, moving the marker with play time, sharing,
 * deleting with enterType 0 or 1, the vlc view's controls, fullscreen and back.
 */
package com.solbetro.roprocam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dkhs.carcamdv.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solbetro.roprocam.fragment.CustomMedia.JZMediaIjk;
import com.solbetro.roprocam.fragment.MyJzvdStd;
import com.solbetro.roprocam.util.FileUtil;
import com.solbetro.roprocam.util.Utils;
import com.solbetro.roprocam.view.LuVLCMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    /**
     * The track shares the video's base name, clip01, so it is the track file for that video.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File video = new File(FileUtil.VIDEO_FILE_PATH, "clip01.mp4");
    private final File track = new File(FileUtil.GPS_FILE_PATH, "clip01.txt");
    /**
     * Set by open; each test opens the screen once.
     */
    private ActivityController<PlayBackActivity> controller;
    private PlayBackActivity activity;

    @Before
    public void setUp() throws Exception {
        // Granted before open builds the screen, so it starts with location access already
        // allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        video.getParentFile().mkdirs();
        track.getParentFile().mkdirs();
        // createNewFile leaves an existing clip in place; deleting the track means each test
        // starts without one unless it writes it.
        video.createNewFile();
        track.delete();
        // The host's part: the media the player finds at the path, 10 s long.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 100);
        // MediaInfo(10_000, 100) is a 10 000 ms clip that takes 100 ms to prepare; the
        // rendering-start info fires 1 ms into playback.
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Keyed by the absolute path, the same string open passes as vedioPath, so the shadow
        // finds this info when the player gets that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), info);
    }

    @After
    public void tearDown() {
        // Releases jzvd's players and clears the static SAVED_SURFACE; if left set, the next
        // test's first texture would be swapped for the old one instead of starting preparation in
        // JZMediaIjk.
        Jzvd.releaseAllVideos();
        JZMediaInterface.SAVED_SURFACE = null;
    }

    private void open(String kernel, int enterType) {
        // Stored before the activity is built, because the screen picks its kernel from this
        // preference at start-up.
        Utils.setValueToPrefrence(app, Utils.lastMediaTypePrefence, kernel);
        Intent intent = new Intent(app, PlayBackActivity.class).putExtra("vedioPath", video.getAbsolutePath())
                .putExtra("vedioName", video.getName()).putExtra("enterType", enterType);
        // setup runs create, start, post-create, resume and visible, so the screen is fully up
        // when open returns; the idle then runs anything it posted.
        controller = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The casts need a MyJzvdStd at jz_video and a LuVLCMediaPlayer at vlc_video.
     */
    private MyJzvdStd jzvd() {
        return (MyJzvdStd) activity.findViewById(R.id.jz_video);
    }

    private LuVLCMediaPlayer vlc() {
        return (LuVLCMediaPlayer) activity.findViewById(R.id.vlc_video);
    }

    /** The host's part: jzvd's texture view gets its surface; the media and main loopers run until it plays. */
    private void surfaceUntilPlaying() {
        MyJzvdStd jz = jzvd();
        // Calls the texture listener directly with a new 160×100 SurfaceTexture, as the view
        // system would once the texture view gets its surface.
        jz.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 100);
        // Each round runs the media thread's queued work and then 10 ms of main looper, since
        // preparation runs on one thread and state changes are posted to the other; with the 100
        // ms prepare delay this takes about ten rounds, and it stops early once playing.
        for (int i = 0; i < 50 && jz.state != Jzvd.STATE_PLAYING; i++) {
            shadowOf(jz.mediaInterface.mMediaHandlerThread.getLooper()).idle();
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Fails if 50 rounds, about 500 ms of main-looper time, were not enough.
        assertEquals(Jzvd.STATE_PLAYING, jz.state);
    }

    /**
     * jzvd's progress timer ticks on real time and reads the position from the host's clock: run
     * the clock on by the given time, then wait for the tick that reports it.
     */
    private void playFor(long millis) throws InterruptedException {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // The kernel's position follows the shadow clock just advanced.
        long position = jzvd().mediaInterface.getCurrentPosition();
        // Progress is a percentage of the 10 000 ms clip, so position/100 turns milliseconds into
        // it, e.g. 1 200 ms needs progress 12; waits in 20 ms real sleeps, at most 100 times
        // (about 2 s).
        for (int i = 0; i < 100 && jzvd().progressBar.getProgress() < position / 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void writeTrack(String... lines) throws Exception {
        // Each argument becomes one line, replacing any earlier content of the file.
        Files.write(track.toPath(), Arrays.asList(lines));
    }

    @Test
    public void systemKernelWhenNoneSavedPlaysFromFirstResumePausesOnLeaveAndResumesOnReturn() {
        open("", 0);
        // With nothing named, jzvd uses JZMediaSystem and the vlc layout stays hidden.
        assertTrue(jzvd().mediaInterface instanceof JZMediaSystem);
        assertEquals(View.GONE, activity.findViewById(R.id.vlc_layout).getVisibility());
        surfaceUntilPlaying();

        // Leaving the screen must pause jzvd, and coming back must play it again with no new
        // surface.
        controller.pause();
        assertEquals(Jzvd.STATE_PAUSE, jzvd().state);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(Jzvd.STATE_PLAYING, jzvd().state);
    }

    @Test
    public void rightButtonCyclesKernelSystemIjkVlcAndSavesIt() {
        // Starts from the system kernel; the expected order after it is ijk, vlc, then system
        // again.
        open(PlayBackActivity.JZMediaType_system, 0);
        surfaceUntilPlaying();
        String[] next = {PlayBackActivity.JZMediaType_ijk, PlayBackActivity.JZMediaType_vlc, PlayBackActivity.JZMediaType_system};
        for (String kernel : next) {
            // Each round opens the right title button's dialog and presses its negative button;
            // the new kernel must be saved and announced as the success text, ": " and its name.
            click(clickForDialog(R.id.title_btn_right), DialogInterface.BUTTON_NEGATIVE);
            assertEquals(kernel, Utils.getValueFromPrefrence(app, Utils.lastMediaTypePrefence));
            assertEquals(activity.getString(R.string.playback_will_change_player_succeed) + ": " + kernel, ShadowToast.getTextOfLatestToast());
            boolean isVlc = kernel.equals(PlayBackActivity.JZMediaType_vlc);
            // Only vlc shows its layout, where playState must be 2; for the other two it checks
            // jzvd's kernel class and that the URL is the clip's path, then plays again.
            assertEquals(isVlc ? View.VISIBLE : View.GONE, activity.findViewById(R.id.vlc_layout).getVisibility());
            if (isVlc) {
                assertEquals(2, vlc().playState);
            } else {
                assertEquals(kernel.equals(PlayBackActivity.JZMediaType_ijk) ? JZMediaIjk.class : JZMediaSystem.class, jzvd().mediaInterface.getClass());
                assertEquals(video.getAbsolutePath(), jzvd().jzDataSource.getCurrentUrl());
                surfaceUntilPlaying();
            }
        }
    }

    @Test
    public void trackBecomesRouteWithMarkersAndFittedCamera() throws Exception {
        // Four lines, of which "no fix" doesn't parse, so the route has three points.
        writeTrack("22.5000,113.9000", "no fix", "22.5100,113.9100", "22.5200,113.9200");
        open("", 0);
        List<LatLng> points = activity.mGoogleMap.getPolylines().get(0).getPoints();
        assertEquals(3, points.size());
        List<Marker> markers = activity.mGoogleMap.getMarkers();
        assertEquals(3, markers.size());
        // assertSame compares the very LatLng objects: the first marker is on the start, the
        // second on the end, and mMoveMarker starts on the start point.
        assertSame(points.get(0), markers.get(0).getPosition());
        assertSame(points.get(2), markers.get(1).getPosition());
        assertSame(points.get(0), activity.mMoveMarker.getPosition());
        // The layout pass after the route is drawn fits the camera to it.
        CameraUpdate camera = activity.mGoogleMap.getCameraUpdate();
        // 20 px padding around bounds whose south-west latitude is the lowest, 22.5, and
        // north-east longitude the highest, 113.92.
        assertEquals(20, camera.padding);
        assertEquals(22.5, camera.bounds.southwest.latitude, 0);
        assertEquals(113.92, camera.bounds.northeast.longitude, 0);
    }

    @Test
    public void noTrackDrawsNothingAndPlaysOn() throws Exception {
        // No track exists after setUp, so the map stays empty and no camera fit is made, yet
        // playback still runs past a second.
        open("", 0);
        assertTrue(activity.mGoogleMap.getPolylines().isEmpty());
        assertTrue(activity.mGoogleMap.getMarkers().isEmpty());
        assertNull(activity.mGoogleMap.getCameraUpdate());
        surfaceUntilPlaying();
        playFor(1200);
        assertEquals(Jzvd.STATE_PLAYING, jzvd().state);
    }

    @Test
    public void markerStandsOnTrackPointOfPlaybackSecondAndStaysPastTheEnd() throws Exception {
        // Three lines, one for each of the first three seconds of play.
        writeTrack("22.50,113.90", "22.51,113.91", "22.52,113.92");
        open("", 0);
        surfaceUntilPlaying();
        // rectOptions holds the route; its points are compared by identity with the marker's
        // position.
        List<LatLng> points = activity.rectOptions.getPoints();
        // At 1.2 s the marker is on point 1, at 2.2 s on point 2, and at 4.2 s, past the track's
        // last second, it stays on point 2.
        playFor(1200);
        assertSame(points.get(1), activity.mMoveMarker.getPosition());
        playFor(1000);
        assertSame(points.get(2), activity.mMoveMarker.getPosition());
        playFor(2000);
        assertSame(points.get(2), activity.mMoveMarker.getPosition());
    }

    @Test
    public void shareSendsVideoThroughFileProvider() {
        // Sets external storage to the folder two levels above the video folder, the root FileUtil
        // builds its paths on, before the screen opens.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.VIDEO_FILE_PATH).getParent().getParent());
        open("", 0);
        View share = activity.findViewById(R.id.shareImg);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dkhs.carcamdv.fileprovider/videos/clip01.mp4", uri.toString());
    }

    @Test
    public void deleteAsksThenDeletesTellsTheListAndCloses() {
        open("", 0);
        surfaceUntilPlaying();
        // Tapping delete pauses playback while the dialog is up; the positive button backs out,
        // resuming play and keeping the file.
        AlertDialog dialog = clickForDialog(R.id.deleteImg);
        assertEquals(Jzvd.STATE_PAUSE, jzvd().state);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Jzvd.STATE_PLAYING, jzvd().state);
        assertTrue(video.exists());

        // The negative button confirms: the file is gone, its path goes to LocalFileActivity's
        // list, and the screen finishes.
        click(clickForDialog(R.id.deleteImg), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(video.exists());
        // remove both checks that the path was added and empties the static list so it doesn't
        // leak into other tests.
        assertTrue(LocalFileActivity.selectedImgPaths.remove(video.getAbsolutePath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteFromCameraListTellsDownLoadFileActivity() throws Exception {
        // With enterType 1 the deleted name goes to DownLoadFileActivity instead of
        // LocalFileActivity's path list.
        open("", 1);
        click(clickForDialog(R.id.deleteImg), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(video.exists());
        assertEquals("clip01.mp4", DownLoadFileActivity.playBackDeleteFile);
        assertTrue(LocalFileActivity.selectedImgPaths.isEmpty());
    }

    @Test
    public void vlcControlsPlayPauseSeekToggleAndStopAtTheEnd() {
        // With the vlc kernel the jzvd layout is hidden; 2.5 s of clock gives progress 25 of 100
        // and a time of 00:02, in whole seconds.
        open(PlayBackActivity.JZMediaType_vlc, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.jz_video_layout).getVisibility());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        ProgressBar progress = (ProgressBar) vlc().findViewById(R.id.bottom_progress);
        TextView curTime = (TextView) vlc().findViewById(R.id.curtime_textview);
        View playBtn = vlc().findViewById(R.id.play_btn);
        // The thumbnail is hidden while playing.
        assertEquals(View.GONE, vlc().thumbImageView.getVisibility());
        assertEquals(25, progress.getProgress());
        assertEquals("00:02", curTime.getText().toString());
        assertEquals("00:10", ((TextView) vlc().findViewById(R.id.totaltime_textview)).getText().toString());

        // A tap on the tool layout shows the play button and hides the thin progress bar; a second
        // tap hides the button again.
        vlc().findViewById(R.id.tool_layout).performClick();
        assertEquals(View.VISIBLE, playBtn.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        vlc().findViewById(R.id.tool_layout).performClick();
        assertEquals(View.GONE, playBtn.getVisibility());

        // The play button toggles, and unselected means paused, so another second leaves the time
        // at 00:02.
        playBtn.performClick();
        assertFalse(playBtn.isSelected());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:02", curTime.getText().toString());

        // Seeking to 60 of 100 moves to 6 s of the 10 s clip; once resumed (selected), 250 ms
        // later the time reads 00:06.
        SeekBar seekBar = (SeekBar) vlc().findViewById(R.id.bottom_seek_progress);
        seekBar.setProgress(60);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        playBtn.performClick();
        assertTrue(playBtn.isSelected());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals("00:06", curTime.getText().toString());

        // 5 s more passes the 10 s end: progress 100, time 00:10, playState 1 and the thumbnail
        // shown again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(100, progress.getProgress());
        assertEquals("00:10", curTime.getText().toString());
        assertEquals(1, vlc().playState);
        assertEquals(View.VISIBLE, vlc().thumbImageView.getVisibility());
    }

    @Test
    public void vlcSeekBarDraggedBeforeFirstPlayDoesNothing() {
        // Opens with the system kernel, so the vlc view has never played; showing its tools and
        // tapping the seek bar must leave playState at 0.
        open(PlayBackActivity.JZMediaType_system, 0);
        vlc().findViewById(R.id.tool_layout).performClick();
        View seekBar = vlc().findViewById(R.id.bottom_seek_progress);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, vlc().playState);
    }

    @Test
    public void vlcReleaseAllVideosStopsThePlayer() {
        open(PlayBackActivity.JZMediaType_vlc, 0);
        // After a second of play, releaseAllVideos must set playState 1 and freeze the time text
        // for the next second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        vlc().releaseAllVideos();
        assertEquals(1, vlc().playState);
        TextView curTime = (TextView) vlc().findViewById(R.id.curtime_textview);
        String stoppedAt = curTime.getText().toString();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(stoppedAt, curTime.getText().toString());
    }

    @Test
    public void vlcFullScreenHidesAllButThePlayerAndPortraitBringsThemBack() {
        open(PlayBackActivity.JZMediaType_vlc, 0);
        View fullscreen = activity.findViewById(R.id.fullscreen_btn);
        // The button only requests an orientation; the test then applies the landscape
        // configuration itself, as a rotation would.
        fullscreen.performClick();
        assertEquals(Jzvd.FULLSCREEN_ORIENTATION, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the title bar, portrait tools and map are hidden, and the vlc layout's
        // height is -1, MATCH_PARENT.
        for (int id : new int[]{R.id.title_bar, R.id.port_tool_layout, R.id.map}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(-1, activity.findViewById(R.id.vlc_layout).getLayoutParams().height);

        // Back in portrait they return, and the vlc layout's height is width × 10 / 16, e.g. 200
        // px for a 320 px wide screen.
        fullscreen.performClick();
        assertEquals(Jzvd.NORMAL_ORIENTATION, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        for (int id : new int[]{R.id.title_bar, R.id.port_tool_layout, R.id.map}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        int width = Utils.getScreenWidth(activity);
        assertEquals(width * 10 / 16, activity.findViewById(R.id.vlc_layout).getLayoutParams().height);
    }

    @Test
    public void backStopsVlcAndCloses() {
        open(PlayBackActivity.JZMediaType_vlc, 0);
        // The left title button stops vlc (playState 1) and finishes the screen.
        activity.findViewById(R.id.title_btn_left).performClick();
        assertEquals(1, vlc().playState);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesJzvdFullScreenFirstThenCloses() {
        open("", 0);
        surfaceUntilPlaying();
        // The first back press only leaves jzvd's fullscreen; the second finishes the screen.
        jzvd().gotoFullscreen();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(Jzvd.SCREEN_NORMAL, jzvd().screen);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks a view and returns the newest dialog; the click must open an AlertDialog or the cast
     * fails.
     */
    private AlertDialog clickForDialog(int viewId) {
        activity.findViewById(viewId).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        // Presses a dialog button, then idles the main looper so work it posted has run before the
        // next assertion.
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
