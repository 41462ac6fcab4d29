/*
 * Robolectric tests of SplashScreen's launch: storage already granted, permissions asked and
 * answered by hand, a brought-to-front relaunch, layout choice by screen size and OEM, and the
 * debug-log preference. Each test goes through launch, then runs the main looper's virtual clock
 * to see whether MainMenuActivity starts. Static fields of Utils and LuLog outlive a test, so
 * tearDown resets them.
 */
package com.solbetro.roprocam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dkhs.carcamdv.R;
import com.solbetro.roprocam.util.LuLog;
import com.solbetro.roprocam.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the launcher intent plus optional flags; setup runs create through resume before the
     * instance is returned.
     */
    private SplashScreen launch(int flags) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.addFlags(flags);
        return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void assertOpensMainMenu(SplashScreen splash) {
        // This is virtual time, so the splash's delayed start runs without any real waiting.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Launches write connectId and logcat mode, and one test sets the OEM; without this reset
     * these statics would leak into later tests.
     */
    @After
    public void tearDown() {
        Utils.connectId = -1;
        Utils.g_current_oem = Utils.g_oem_carcam;
        LuLog.isLogcatMode = false;
    }

    @Test
    public void grantedStorageKeepsWifiIdAndOpensMainMenuAfterDelay() {
        grantStorage();
        // Network id 7 on the shadow Wi-Fi connection must be copied into Utils.connectId during
        // launch.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(7);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        SplashScreen splash = launch(0);
        assertNotNull(splash.findViewById(R.id.splash_layout));
        assertEquals(7, Utils.connectId);
        // Nothing has started at 1400 ms, so the splash waits longer than that; the helper then
        // runs the clock on to 2900 ms.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertOpensMainMenu(splash);
    }

    @Test
    public void missingStorageAsksFivePermissionsAndGoesOnOnlyWhenAllGranted() {
        SplashScreen splash = launch(0);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Request code 3 is the code the results below are delivered with.
        assertEquals(3, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog

        // Zero is PERMISSION_GRANTED, so only WRITE_EXTERNAL_STORAGE is refused here; the splash
        // must stay open with nothing started even after 5 s.
        int[] denied = {0, 0, 0, 0, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(3, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // new int[5] is all zeros, meaning all granted; idling without advancing time is enough,
        // so this path starts MainMenuActivity without the launch delay.
        splash.onRequestPermissionsResult(3, request.requestedPermissions, new int[5]);
        ShadowLooper.idleMainLooper();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalsReachRationaleDeniedAndNeverAskHandlers() {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // Rationale is true on the first refusal, then false on the second with the permission
        // still refused, which Android reads as never ask again.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        SplashScreen splash = launch(0);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestCode);

        int[] denied = {PackageManager.PERMISSION_DENIED, 0, 0, 0, 0};
        splash.onRequestPermissionsResult(3, request.requestedPermissions, denied);
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, false);
        splash.onRequestPermissionsResult(3, request.requestedPermissions, denied);
        // Across both refusals the handler must log exactly these three messages in this order;
        // other lines are filtered out by prefix.
        assertEquals(Arrays.asList("permissionShowRationable", "permissionDenied", "permissionAskAgain"), ShadowLog.getLogsForTag("SplashScreen")
                .stream().map(log -> log.msg).filter(msg -> msg.startsWith("permission")).collect(Collectors.toList()));
    }

    @Test
    public void relaunchBroughtToFrontFinishesAtOnce() {
        grantStorage();
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT the splash finishes during setup without setting its
        // layout and never starts the main menu, even after 5 s.
        SplashScreen splash = launch(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(splash.isFinishing());
        assertNull(splash.findViewById(R.id.splash_layout));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void tallScreenGetsHdLayoutOnlyForListedOems() {
        // On a 360 by 760 dp screen, the default OEM (carcam, restored by tearDown) gets the HD
        // layout, while prology gets the plain one.
        grantStorage();
        assertNotNull(launch(0).findViewById(R.id.splash_hd_layout));

        Utils.g_current_oem = Utils.g_oem_prology;
        assertNotNull(launch(0).findViewById(R.id.splash_layout));
    }

    @Test
    public void openDebugPreferenceTurnsOnLocalLogging() {
        grantStorage();
        // The debug preference must hold "open" before launch for the splash to switch on local
        // logging.
        Utils.setValueToPrefrence(app, Utils.debugStatePrefence, "open");
        SplashScreen splash = launch(0);

        assertTrue(LuLog.isLogcatMode);
        File logDir = new File(app.getExternalCacheDir(), "Log");
        assertTrue(logDir.isDirectory());
        // Logs go to appLog.txt inside a Log directory created under the app's external cache dir.
        assertEquals(logDir.getPath() + "/appLog.txt", LuLog.logpath);
        // This host has no logcat: the failure is logged and the launch goes on.
        assertTrue(ShadowLog.getLogsForTag("splash").stream().anyMatch(log -> log.msg.startsWith("Error")));
        assertOpensMainMenu(splash);
    }
}
