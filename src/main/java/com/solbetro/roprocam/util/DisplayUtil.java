/*
 * Screen width in pixels, read through Utils.getScreenWidth.
 */
package com.solbetro.roprocam.util;

import android.content.Context;

public class DisplayUtil {
    public static int widthPixels(Context context) {
        return Utils.getScreenWidth(context);
    }
}
