package com.solbetro.roprocam.util;

import android.content.Context;

public class ScreenUtil {
    /**
     * The status bar's height in pixels, 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
