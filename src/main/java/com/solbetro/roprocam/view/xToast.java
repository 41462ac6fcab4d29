/*
 * Builds a short-length Toast for a string; callers still call show().
 */
package com.solbetro.roprocam.view;

import android.content.Context;
import android.widget.Toast;

public class xToast {
    public static Toast makeText(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
