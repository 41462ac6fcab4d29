/*
 * Holds build-wide constants (numbered OEM ids 1 to 11, the current OEM, a theme colour, the
 * launch Wi-Fi id) and small helpers around one private "settings" SharedPreferences file and the
 * display's pixel size.
 */
package com.solbetro.roprocam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Utils {
    public static final int g_oem_marubox = 1;
    public static final int g_oem_aguri = 2;
    public static final int g_oem_axper = 3;
    public static final int g_oem_incar = 4;
    public static final int g_oem_muben = 5;
    public static final int g_oem_webvision = 6;
    public static final int g_oem_roadgid = 7;
    public static final int g_oem_streetstorm = 8;
    public static final int g_oem_carcam = 9;
    public static final int g_oem_trendvision = 10;
    public static final int g_oem_prology = 11;
    /**
     * This build's package is com.dkhs.carcamdv.
     */
    public static int g_current_oem = g_oem_carcam;

    public static final int carcamTheamColor = Color.rgb(0x0D, 0x47, 0xA1);

    /**
     * Network id of the Wi-Fi the phone was on at launch, -1 until the splash stores it.
     */
    public static int connectId = -1;

    public static final String debugStatePrefence = "debugState";
    public static final String lastMediaTypePrefence = "lastMediaType";
    /**
     * Every key shares this one file.
     */
    private static final String PREFERENCE_NAME = "settings";

    /**
     * MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getValueFromPrefrence(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setValueToPrefrence(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is visible at once to later
        // reads in the same process.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getScreenWidth(Context context) {
        // In pixels, for the current orientation, so the value changes after a rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
