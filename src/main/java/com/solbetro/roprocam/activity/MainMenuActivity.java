/*
 * Shows the main menu and wires its local-video tile: a tap opens LocalFileActivity, and a long
 * press flips the debug-log preference between "open" and "close" and reports the new state in a
 * log line and a short toast.
 */
package com.solbetro.roprocam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dkhs.carcamdv.R;
import com.solbetro.roprocam.util.LuLog;
import com.solbetro.roprocam.util.Utils;
import com.solbetro.roprocam.view.LuMainPartView;
import com.solbetro.roprocam.view.xToast;

public class MainMenuActivity extends Activity {
    private static final String TAG = "MainMenuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        LuMainPartView localPart = findViewById(R.id.local_video_part);
        localPart.setTitle(getString(R.string.local_video_title));
        localPart.setImage(R.mipmap.local_video);
        localPart.setCustomClickListener(new LuMainPartView.customClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainMenuActivity.this, LocalFileActivity.class));
            }
        });
        // Holding the tile for over 5 s switches local logging, which the splash reads at the
        // next launch.
        localPart.setCustomLongPressListener(new LuMainPartView.customLongPressListener() {
            @Override
            public void onLongPressed() {
                // An unset preference reads as "", which is not "open", so on a fresh install the
                // first long press turns logging on.
                boolean isOpen = Utils.getValueFromPrefrence(MainMenuActivity.this, Utils.debugStatePrefence).equals("open");
                // Stores the opposite of what was just read, e.g. "close" becomes "open".
                Utils.setValueToPrefrence(MainMenuActivity.this, Utils.debugStatePrefence, isOpen ? "close" : "open");
                LuLog.d(TAG, "debug state is " + (isOpen ? "close" : "open"));
                // The log line, the toast and the stored value all come from the same isOpen, so
                // they always agree.
                xToast.makeText(MainMenuActivity.this, getString(isOpen ? R.string.debug_log_close : R.string.debug_log_open)).show();
            }
        });
    }
}
