/*
 * Plays one recorded video file and shows the GPS track recorded with it on a Google Map, moving a
 * marker along the track as playback advances. The player kernel is one of three strings kept in
 * preferences. onCreate sets up either the MyJzvdStd view (system or ijk engine) or the
 * LuVLCMediaPlayer view and hides the other layout, and the title bar's right button cycles
 * system, ijk, vlc, then back to system. Lifecycle, back and toolbar handlers send start, pause,
 * resume, stop and release to whichever player m_curMediaType names, so that field must always
 * match the visible layout. onMapReady loads the track into rectOptions, which onProgress indexes
 * by whole playback seconds and onGlobalLayout uses to fit the camera.
 */
package com.solbetro.roprocam.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.dkhs.carcamdv.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solbetro.roprocam.fragment.CustomMedia.JZMediaIjk;
import com.solbetro.roprocam.fragment.MyJzvdStd;
import com.solbetro.roprocam.util.CoordinateUtil;
import com.solbetro.roprocam.util.DisplayUtil;
import com.solbetro.roprocam.util.FileUtil;
import com.solbetro.roprocam.util.LuLog;
import com.solbetro.roprocam.util.ScreenUtil;
import com.solbetro.roprocam.util.Utils;
import com.solbetro.roprocam.view.LuVLCMediaPlayer;
import com.solbetro.roprocam.view.TitleBarView;
import com.solbetro.roprocam.view.xToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the map-ready callback, the toolbar click listener, the map view's layout
 * listener, and the progress, completion and fullscreen callback of both player views.
 */
public class PlayBackActivity extends Activity implements OnMapReadyCallback, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, MyJzvdStd.Callback, LuVLCMediaPlayer.LuVLCMediaPlayerCallback {

    /**
     * Null until onMapReady runs.
     */
    GoogleMap mGoogleMap;
    /**
     * Track polyline read from the GPS text file. It stays null when that file does not exist, and
     * onProgress treats point i as the position at second i of the video.
     */
    PolylineOptions rectOptions;
    /**
     * Created in onMapReady only when the track has at least one point.
     */
    Marker mMoveMarker;
    private String TAG = "PlayBackActivity";
    private Context mContext;
    /**
     * Source for playback and both thumbnails, and also the file that is shared or deleted.
     */
    private String videoPath;
    private String Filename ;
    /**
     * A value of 1 reports a deletion through DownLoadFileActivity.playBackDeleteFile. Any other
     * value adds the path to LocalFileActivity.selectedImgPaths.
     */
    private int enterType = 0;
    private String vedioName = "";
    MapFragment mapFragment;
    MyJzvdStd jzvdStd = null;
    LuVLCMediaPlayer mVLCPlayer = null;
    private ImageView captureImg;
    private ImageView shareImg;
    private ImageView deleteImg;
    /**
     * Lets onResume tell the first start of playback apart from a resume after a pause.
     */
    private boolean _isFirstAppear = true;
    private TitleBarView titleBar;
    /**
     * These strings are stored in preferences and shown in the switch toast, so changing them
     * makes saved choices fall back to the system kernel.
     */
    public static String JZMediaType_system = "JZMediaSystem";
    public static String JZMediaType_ijk = "JZMediaIjk";
    public static String JZMediaType_vlc = "JZMediaVLC";
    private String m_curMediaType = JZMediaType_system;
    /**
     * Last whole second handled by onProgress.
     */
    private long currentSecond = -1;
    /**
     * Set by checkScreenOrigination and read by relayoutDisplayview.
     */
    private boolean isLandscape = false;
    /**
     * Request code sent with the permission request in enableMyLocation.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LuLog.d(TAG, "onCreate....");
        mContext = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_playback);

        videoPath = getIntent().getStringExtra("vedioPath");
        vedioName = getIntent().getStringExtra("vedioName");
        enterType = getIntent().getIntExtra("enterType", 0);
        Filename = getIntent().getStringExtra("Filename");
        // Replaces the extra read just above with the base name of videoPath, which onMapReady
        // uses to find the GPS file. For example, "/x/y/clip01.mp4" gives "clip01". The path must
        // contain a '.' after its last '/', or substring throws.
        Filename = videoPath.substring(videoPath.lastIndexOf("/")+1, videoPath.lastIndexOf("."));//文件名
        LuLog.i(TAG,videoPath);
        LuLog.i(TAG,Filename);

        initTitleBar();
        jzvdStd = findViewById(R.id.jz_video);
        mVLCPlayer = findViewById(R.id.vlc_video);

        // An unset or empty preference falls back to the system kernel.
        m_curMediaType = Utils.getValueFromPrefrence(mContext, Utils.lastMediaTypePrefence);
        if(m_curMediaType == null || m_curMediaType.equals("")){
            m_curMediaType = JZMediaType_system;
        }
        // Each kernel is set up on its own view and the other layout is hidden. Playback itself
        // starts later, in onResume.
        if(m_curMediaType.equals(JZMediaType_ijk)){
            jzvdStd.setUp(videoPath, null, Jzvd.SCREEN_NORMAL, JZMediaIjk.class);
            findViewById(R.id.vlc_layout).setVisibility(View.GONE);
            findViewById(R.id.jz_video_layout).setVisibility(View.VISIBLE);
        }else if(m_curMediaType.equals(JZMediaType_system)){
            jzvdStd.setUp(videoPath, null, Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
            findViewById(R.id.vlc_layout).setVisibility(View.GONE);
            findViewById(R.id.jz_video_layout).setVisibility(View.VISIBLE);
        }else if(m_curMediaType.equals(JZMediaType_vlc)) {
            mVLCPlayer.setUp(videoPath);
            findViewById(R.id.jz_video_layout).setVisibility(View.GONE);
            findViewById(R.id.vlc_layout).setVisibility(View.VISIBLE);
        }
        LuLog.d(TAG, "player kernel is "+m_curMediaType);

        // Thumbnails go to both views whatever the kernel, so switching kernels later still shows
        // a frame.
        Glide.with(this).load(videoPath).into(jzvdStd.thumbImageView);
        Glide.with(this).load(videoPath).into(mVLCPlayer.thumbImageView);

        jzvdStd.Interface = this;
        mVLCPlayer.mInterface = this;

        // The map arrives asynchronously in onMapReady, and only then can rectOptions be non-null.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        enableMyLocation();
        initView();
    }

    public void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBar.setTitleText(R.string.video_file_play_title);
        titleBar.setBtnLeftImage(R.mipmap.back_cicle);
        titleBar.setBtnRight(R.string.sliderbar_lab_onlinehelp);
        // With a translucent status bar the content draws under it, so the title bar is pushed
        // down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
            titleBar.setTitleTopMaging(statusBarHeight);
        }

        titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuLog.d(TAG, "did finished...2");
                onBackPressed();
            }
        });

        titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button is labeled cancel and does nothing. The negative button
                // performs the switch.
                new AlertDialog.Builder(mContext).setMessage(mContext.getResources().getString(R.string.playback_will_change_player_tip)).setPositiveButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.playback_will_change_player_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The current kernel is paused and released before the next one is chosen,
                        // so two players never hold the file at once.
                        if(m_curMediaType.equals(JZMediaType_system)){
                            MyJzvdStd.goOnPlayOnPause();
                            Jzvd.releaseAllVideos();
                            m_curMediaType = JZMediaType_ijk;
                        }else if(m_curMediaType.equals(JZMediaType_ijk)){
                            MyJzvdStd.goOnPlayOnPause();
                            Jzvd.releaseAllVideos();
                            m_curMediaType = JZMediaType_vlc;
                        }else if(m_curMediaType.equals(JZMediaType_vlc)){
                            mVLCPlayer.stopVideo();
                            mVLCPlayer.releaseAllVideos();
                            m_curMediaType = JZMediaType_system;
                        }
                        // Saved so the next onCreate opens with the same kernel.
                        Utils.setValueToPrefrence(mContext, Utils.lastMediaTypePrefence, m_curMediaType);
                        // Playback is started here directly, because onResume only starts a player
                        // on the first appearance.
                        if(m_curMediaType.equals(JZMediaType_ijk)){
                            jzvdStd.setUp(videoPath, null, Jzvd.SCREEN_NORMAL, JZMediaIjk.class);
                            findViewById(R.id.vlc_layout).setVisibility(View.GONE);
                            findViewById(R.id.jz_video_layout).setVisibility(View.VISIBLE);
                            jzvdStd.startVideo();
                        }else if(m_curMediaType.equals(JZMediaType_system)){
                            jzvdStd.setUp(videoPath, null, Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
                            findViewById(R.id.vlc_layout).setVisibility(View.GONE);
                            findViewById(R.id.jz_video_layout).setVisibility(View.VISIBLE);
                            jzvdStd.startVideo();
                        }else if(m_curMediaType.equals(JZMediaType_vlc)) {
                            findViewById(R.id.jz_video_layout).setVisibility(View.GONE);
                            findViewById(R.id.vlc_layout).setVisibility(View.VISIBLE);
                            mVLCPlayer.setUp(videoPath);
                            mVLCPlayer.startVideo();
                        }
                        LuLog.d(TAG, "player kernel is changed to "+m_curMediaType);
                        // The toast shows the raw type string, for example the succeed text
                        // followed by ": JZMediaIjk".
                        xToast.makeText(mContext, String.format("%s: %s", mContext.getResources().getString(R.string.playback_will_change_player_succeed), m_curMediaType)).show();
                    }
                }).show();
            }
        });
    }

    public void initView() {
        captureImg = findViewById(R.id.captureImg);
        shareImg = findViewById(R.id.shareImg);
        deleteImg = findViewById(R.id.deleteImg);
        deleteImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        captureImg.setOnClickListener(this);
        // The share button is made visible only for the listed OEM values. Otherwise it keeps its
        // layout visibility.
        if(Utils.g_current_oem == Utils.g_oem_streetstorm
                || Utils.g_current_oem == Utils.g_oem_webvision
                || Utils.g_current_oem == Utils.g_oem_roadgid
                || Utils.g_current_oem == Utils.g_oem_aguri
                || Utils.g_current_oem == Utils.g_oem_marubox
                || Utils.g_current_oem == Utils.g_oem_incar
                || Utils.g_current_oem == Utils.g_oem_carcam
                || Utils.g_current_oem == Utils.g_oem_prology)
           shareImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LuLog.d(TAG, "........onStart....");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first appearance starts playback. Later resumes continue from where onPause left
        // off.
        if (_isFirstAppear) {
            _isFirstAppear = false;
            if(m_curMediaType.equals(JZMediaType_vlc))
                mVLCPlayer.startVideo();
            else
                jzvdStd.startVideo();
        } else {
           if(m_curMediaType.equals(JZMediaType_vlc))
               mVLCPlayer.goOnPlayOnResume();
           else
               MyJzvdStd.goOnPlayOnResume();
        }
    }

    @Override
    public void onBackPressed() {
        // VLC playback is stopped and the activity finishes. For the other kernels, a true result
        // from Jzvd.backPress() means the player used the press, and the activity stays open.
        if(m_curMediaType.equals(JZMediaType_vlc))
            mVLCPlayer.stopVideo();
        else {
            if (Jzvd.backPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Exceptions are swallowed so that super.onPause() is still reached.
        try {
            if(m_curMediaType.equals(JZMediaType_vlc))
                mVLCPlayer.goOnPlayOnPause();
            else
                MyJzvdStd.goOnPlayOnPause();
        } catch (Exception e){
        }
        LuLog.d(TAG, "onPause...");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LuLog.d(TAG, "onStop...");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LuLog.d(TAG, "onDestroy.......");
        // The player for the current kernel is released. Errors from the Jzvd release are ignored.
        if(m_curMediaType.equals(JZMediaType_vlc)) {
            mVLCPlayer.stopVideo();
            mVLCPlayer.releaseAllVideos();
        } else {
            try {
                Jzvd.releaseAllVideos();
            } catch (Exception e){
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The track file is FileUtil.GPS_FILE_PATH plus the base name plus ".txt", for example
        // "clip01.txt". When it is missing the method returns before the layout listener is added,
        // and rectOptions stays null.
        String gpsFile = Filename+".txt";
        File file = new File(FileUtil.GPS_FILE_PATH+gpsFile);
        LuLog.i(TAG,"gpsFile:"+gpsFile);
        if(!file.exists()) return;

        rectOptions = CoordinateUtil.getPointsFormFile(gpsFile);

        LuLog.i(TAG,"rectOptionsSize:"+rectOptions.getPoints().size());

        // The polyline is added even when it has no points. Markers and camera moves need at least
        // one point.
        rectOptions.color(ContextCompat.getColor(mContext, R.color.map_line_color));//颜色
        rectOptions.width(7);           //宽度
        mGoogleMap.addPolyline(rectOptions);

        // Adds start and end markers, plus a moving marker at the start point that onProgress
        // repositions. The camera first centres on the start at zoom 14, then fits all points with
        // 70 px padding.
        if(rectOptions.getPoints().size() > 0) {
            LatLng startCoords=rectOptions.getPoints().get(0);
            mGoogleMap.addMarker(new MarkerOptions().position(startCoords).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start_icon))).setAnchor(0.5f, 0.5f);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startCoords, 14));
            LatLng endCoords=rectOptions.getPoints().get(rectOptions.getPoints().size()-1);
            mGoogleMap.addMarker(new MarkerOptions().position(endCoords).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end_icon))).setAnchor(0.5f, 0.5f);
            mMoveMarker = mGoogleMap.addMarker(new MarkerOptions().position(startCoords).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_point)));
            mMoveMarker.setAnchor(0.5f, 0.5f);

            List<LatLng> points = rectOptions.getPoints();
            LatLngBounds.Builder bc = new LatLngBounds.Builder();
            for (LatLng item : points) {
                bc.include(item);
            }
            LatLngBounds bound = bc.build();
            // newLatLngBounds can throw before the map view has been laid out, so the exception is
            // ignored, and onGlobalLayout fits the track again after layout.
            try {
                if(points.size()>0) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bound, 70);
                    mGoogleMap.moveCamera(update);
                    mGoogleMap.animateCamera(update);
                }
            } catch (Exception e) {
            }
        }
        // Registered only once a track is loaded: onGlobalLayout reads rectOptions.
        mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the map view. A track whose bounds diagonal is under 300 m
        // is centred at zoom 17, because fitting a very small box would zoom in too far. For
        // example, a 120 m diagonal gives zoom 17 at the centre. Larger tracks are fitted with 20
        // px padding.
        if(rectOptions.getPoints().size() > 0) {
            //获取地图中路线的矩形边界
            LatLngBounds latLngBounds = CoordinateUtil.getLatLngBounds(rectOptions);
            if( areBoundsTooSmall(latLngBounds, 300) ) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), 17));
            } else {
                try {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 20));
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Measures the south-west to north-east diagonal in metres with Location.distanceBetween,
     * which writes the distance into result[0]. A 250 m diagonal against a 300 m limit returns
     * true.
     */
    private static boolean areBoundsTooSmall(LatLngBounds bounds, int minDistanceInMeter) {
        float[] result = new float[1];
        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude, result);
        return result[0] < minDistanceInMeter;
    }

    private void enableMyLocation() {
        // Asks for all four permissions in one request, but only when fine location has not been
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS }, BAIDU_READ_PHONE_STATE);
        }

    }

    @Override
    public void onClick(View v) {
        // The capture button has a listener but no action.
        switch (v.getId()) {
            case R.id.captureImg:
                break;
            case R.id.shareImg:
                try {

                    boolean multiple = true;
//应用间传递的uri是必须以FileProvider的方式发送
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    File imagePath = new File(videoPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", imagePath);
                        imageUris.add(apkUri);
                    }else{
                        imageUris.add(Uri.fromFile(imagePath));
                    }
                    // The list holds one URI, so multiple is false and ACTION_SEND carries a
                    // single EXTRA_STREAM.
                    multiple = imageUris.size() > 1;
                    Intent intent = new Intent(multiple?Intent.ACTION_SEND_MULTIPLE:Intent.ACTION_SEND);
                    intent.setType("video/*");
                    if (multiple)
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    else
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                    startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    LuLog.d("sharefile", "exception: " + e);
                }
                break;
            case R.id.deleteImg:
                // Playback is paused while the confirm dialog is open. Cancel resumes it.
                if(m_curMediaType.equals(JZMediaType_vlc))
                    mVLCPlayer.goOnPlayOnPause();
                else
                    MyJzvdStd.goOnPlayOnPause();
                new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.dev_file_delete_one_tip_msg)).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(m_curMediaType.equals(JZMediaType_vlc))
                            mVLCPlayer.goOnPlayOnResume();
                        else
                            MyJzvdStd.goOnPlayOnResume();
                    }
                }).setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // After the file is deleted, the calling screen is told through a static
                        // field chosen by enterType, and the activity closes.
                        File file = new File(videoPath);
                        if(file.exists())
                            file.delete();

                        if(enterType == 1){
                            DownLoadFileActivity.playBackDeleteFile = vedioName;
                        }else{
                            LocalFileActivity.selectedImgPaths.add(videoPath);
                        }
                        LuLog.d(TAG, "did finished...1");
                        PlayBackActivity.this.finish();
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // Converts milliseconds to whole seconds, so 12,800 ms becomes 12 and selects track point
        // 12. Seconds past the end of the track leave the marker where it is.
        int time = (int)(position / 1000);
        // Acts only when the second changes. currentSecond starts at -1 so that second 0 still
        // moves the marker.
        if(currentSecond == time)
            return;
        currentSecond = time;
        LuLog.d(TAG, "11progress = "+progress+" position = "+position+" duration = "+duration);
        // Whenever rectOptions is non-null and has a point at this index, onMapReady has created
        // mMoveMarker.
        if(rectOptions != null && time >= 0 && time<rectOptions.getPoints().size()) {
            final LatLng point = rectOptions.getPoints().get(time);
            LuLog.d(TAG, "update current "+time+ " lat: " + point.latitude + "lng: " + point.longitude);
            // The marker is moved on the UI thread, because map objects must be changed on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMoveMarker.setPosition(point);
                }
            });
        }
    }

    @Override
    public void onStateAutoComplete() {
        // Returns the Jzvd player to its idle state when playback finishes.
        jzvdStd.reset();
        LuLog.d(TAG, "onStateAutoComplete");
    }

    @Override
    public void willEnterFullscreen(boolean isFull) {
        // Only the VLC kernel is handled. It requests a fullscreen or normal orientation, and
        // onConfigurationChanged then rearranges the views.
        if(!m_curMediaType.equals(JZMediaType_vlc))
            return;

        if (isFull) {
            JZUtils.setRequestedOrientation(mContext, Jzvd.FULLSCREEN_ORIENTATION);
        } else {
            JZUtils.setRequestedOrientation(mContext, Jzvd.NORMAL_ORIENTATION);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the VLC kernel rearranges views here.
        if(m_curMediaType.equals(JZMediaType_vlc)) {
            checkScreenOrigination(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Landscape hides the status bar, system UI, title bar, portrait toolbar and map, leaving only
     * the VLC player. Portrait restores them all.
     */
    public void checkScreenOrigination(boolean isLand) {
        if (!isLand) { //如果是竖屏
            LuLog.d(TAG, "default is landscape false");
            isLandscape = false;
            JZUtils.showStatusBar(mContext);
            JZUtils.showSystemUI(mContext);
            titleBar.setVisibility(View.VISIBLE);
            findViewById(R.id.port_tool_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.map).setVisibility(View.VISIBLE);
        } else {//横屏
            LuLog.d(TAG, "default is landscape true");
            isLandscape = true;
            JZUtils.hideStatusBar(mContext);
            JZUtils.hideSystemUI(mContext);
            titleBar.setVisibility(View.GONE);
            findViewById(R.id.port_tool_layout).setVisibility(View.GONE);
            findViewById(R.id.map).setVisibility(View.GONE);
        }
        relayoutDisplayview();
    }

    /**
     * Landscape lets the VLC layout fill its parent. Portrait uses the screen width and a 16:10
     * height, so a 1080 px width gives 1080 × 10 / 16 = 675 px.
     */
    public void relayoutDisplayview() {
        if(isLandscape) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            findViewById(R.id.vlc_layout).setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = DisplayUtil.widthPixels(mContext);
            lp.height = lp.width * 10 / 16;
            LuLog.e(TAG, "-------onSurfaceTextureSizeChanged = "+lp.width+"x"+lp.height);
            findViewById(R.id.vlc_layout).setLayoutParams(lp);
        }
    }
}
