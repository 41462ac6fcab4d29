/*
 * Shows a launch screen, then opens MainMenuActivity through a delayed message on UiHandler.
 * onCreate may start a logcat process that writes to a file, picks a layout from the screen's
 * width-to-height ratio, and checks the storage write permission. With that permission held, it
 * records the Wi-Fi network id in Utils.connectId and posts the switch after 1500 ms. Without it,
 * SplashScreenPermissionsDispatcher asks for five permissions and calls back permissionSucceed,
 * which does the same with no delay.
 */
package com.solbetro.roprocam.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dkhs.carcamdv.R;
import com.solbetro.roprocam.util.LuLog;
import com.solbetro.roprocam.util.Utils;

import java.io.File;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashScreen extends Activity
{
	private static final String TAG = "SplashScreen";
	/**
	 * Stays null when onCreate finishes early for a brought-to-front launch, which is why
	 * onDestroy checks it.
	 */
	private UiHandler handler;
	private Context context;
	/**
	 * Static so that a later launch in the same process can reach the logcat process an earlier
	 * one started.
	 */
	private static Process logcatProcess;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		Log.d(TAG, ".........begin applicatin......1111...");
		// Returns before any logging, layout or handler setup, so a launch that only brings the
		// task forward starts nothing new.
		if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)//重复启动应用时回到原来Activity
		{
			finish();
			return ;
		}
		
		context = this;

		//打开关闭本地 Logcat
		LuLog.isLogcatMode = Utils.getValueFromPrefrence(context, Utils.debugStatePrefence).equals("open");
		if (LuLog.isLogcatMode) {
			// The log goes to Log/appLog.txt under the external cache directory, and mkdir creates
			// only that last folder.
			File f = new File(getExternalCacheDir().getAbsolutePath() + "/Log/");
			String path = f.getPath();
			if (!f.exists()) {
				f.mkdir();
			}
			LuLog.logpath = path + "/appLog.txt";
			try {
				LuLog.i("splash", "打开本地Log: " + LuLog.logpath);
				// Clearing first keeps older entries out of appLog.txt. "logcat -f" keeps writing to
				// the file in its own process, which replaces the one an earlier launch started.
				Runtime.getRuntime().exec("logcat -c").waitFor();//清除Logcat
				if (logcatProcess != null) {
					logcatProcess.destroy();
				}
				logcatProcess = Runtime.getRuntime().exec("logcat -f " + LuLog.logpath);
			} catch (IOException | InterruptedException e) {
				// A failure is only logged, and the splash goes on without a file log.
				LuLog.e("splash", "Error: 打开本地 Log 失败。");
			}
		}

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		int width = Utils.getScreenWidth(context);
		int height = Utils.getScreenHeight(context);
		
		// The cast comes before the division, since integer division would give 0 for any portrait
		// screen.
		double scale = (double)width/height;
		LuLog.d("splash", "width = " + width + " height = " + height + "scale = " + scale);

		// Only these OEM values can get the taller layout; every other value uses splashscreen.
		boolean isBigImg = Utils.g_current_oem == Utils.g_oem_marubox || Utils.g_current_oem == Utils.g_oem_aguri
		|| Utils.g_current_oem == Utils.g_oem_axper || Utils.g_current_oem == Utils.g_oem_incar
		|| Utils.g_current_oem == Utils.g_oem_muben || Utils.g_current_oem == Utils.g_oem_webvision
		|| Utils.g_current_oem == Utils.g_oem_roadgid || Utils.g_current_oem == Utils.g_oem_streetstorm
		|| Utils.g_current_oem == Utils.g_oem_carcam || Utils.g_current_oem == Utils.g_oem_trendvision;

		if(!isBigImg){
			setContentView(R.layout.splashscreen);
		}else{
			try{
				// Example: 1080x2340 gives about 0.46, which is below 0.53, so splashscreen_hd is
				// used; 1080x1920 gives 0.5625 and keeps splashscreen.
				if(scale < 0.53){
                    setContentView(R.layout.splashscreen_hd);
                }else{
					setContentView(R.layout.splashscreen);
				}

			}catch(Exception e){
				// Any exception while inflating the HD layout falls back to the plain one.
				setContentView(R.layout.splashscreen);
			}
		}

		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
		        // 透明状态栏  
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		        // 透明导航栏  
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		    }  

		handler = new UiHandler();
		// Only the storage write permission is tested here, but the dispatcher asks for all five
		// permissions listed on permissionSucceed.
		if(lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			SplashScreenPermissionsDispatcher.permissionSucceedWithPermissionCheck(this);
		}else {
			// A failed Wi-Fi lookup is only printed and leaves Utils.connectId unchanged, and the
			// delayed switch is still posted.
			try{
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();

				if(info != null) Utils.connectId = info.getNetworkId();
			}catch(Exception e){
				e.printStackTrace();
			}
			handler.sendEmptyMessageDelayed(UiHandler.WHAT_OPEN_MAIN_MENU, 1500);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the splash drops the pending switch to the main menu.
		if (handler != null) {
			handler.removeMessages(UiHandler.WHAT_OPEN_MAIN_MENU);
		}
	}

	/**
	 * True only for PERMISSION_DENIED; any other checkSelfPermission result counts as held.
	 */
	public static boolean lacksPermission(Context context,String permission){
		return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED;
	}
	
	/**
	 * Created in onCreate on the main thread, so the no-argument constructor binds it to the main
	 * looper and its messages run there.
	 */
	class UiHandler extends Handler
	{
		public UiHandler(){
			super();
		}
		public UiHandler(Looper l){
			super(l);
		}
		public static final int WHAT_OPEN_MAIN_MENU = 1;
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case WHAT_OPEN_MAIN_MENU:
				{
					// Finishing after startActivity removes the splash from the back stack, so
					// Back does not return to it.
					Intent it = new Intent(SplashScreen.this,MainMenuActivity.class);
					startActivity(it);
					finish();
					break;
				}
				default:
					break;
			}

		}

	}
	/**
	 * The dispatcher calls this once all five permissions are held, either at once or after the
	 * system dialog grants them. It repeats the Wi-Fi lookup because this path skips the else
	 * branch in onCreate.
	 */
	@NeedsPermission({android.Manifest.permission.ACCESS_COARSE_LOCATION,
		android.Manifest.permission.ACCESS_NETWORK_STATE,
		android.Manifest.permission.INTERNET,
		android.Manifest.permission.READ_EXTERNAL_STORAGE,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void permissionSucceed(){
		Log.d(TAG, "permissionSucceed");
		try{
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();

			if(info != null) Utils.connectId = info.getNetworkId();
		}catch(Exception e){
			e.printStackTrace();
		}
		handler.sendEmptyMessageDelayed(UiHandler.WHAT_OPEN_MAIN_MENU, 0);
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant of request code 3 leads on to permissionSucceed. A denial goes to
        // permissionDenied or permissionAskAgain, and nothing further is started.
        SplashScreenPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
		Log.d(TAG, "onRequestPermissionsResult");
    }
	
	/**
	 * Proceeds at once without showing any explanation, which sends the system request again under
	 * code 3.
	 */
	@OnShowRationale({android.Manifest.permission.ACCESS_COARSE_LOCATION,
		android.Manifest.permission.ACCESS_NETWORK_STATE,
		android.Manifest.permission.INTERNET,
		android.Manifest.permission.READ_EXTERNAL_STORAGE,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void permissionShowRationable(PermissionRequest request){
		Log.d(TAG, "permissionShowRationable");
		request.proceed();
	}
	/**
	 * Only logs; no switch is posted, so the splash stays on screen.
	 */
	@OnPermissionDenied({android.Manifest.permission.ACCESS_COARSE_LOCATION,
		android.Manifest.permission.ACCESS_NETWORK_STATE,
		android.Manifest.permission.INTERNET,
		android.Manifest.permission.READ_EXTERNAL_STORAGE,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void permissionDenied(){
		Log.d(TAG, "permissionDenied");
	}
	/**
	 * Runs when a denial comes back and the system no longer shows a rationale; like
	 * permissionDenied, it only logs.
	 */
	@OnNeverAskAgain({android.Manifest.permission.ACCESS_COARSE_LOCATION,
		android.Manifest.permission.ACCESS_NETWORK_STATE,
		android.Manifest.permission.INTERNET,
		android.Manifest.permission.READ_EXTERNAL_STORAGE,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void permissionAskAgain() { 
		Log.d(TAG, "permissionAskAgain");
	}
}
