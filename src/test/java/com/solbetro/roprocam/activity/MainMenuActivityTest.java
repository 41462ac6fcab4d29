/*
 * Drives the menu tile with real touch events: a 100 ms press opens LocalFileActivity, while a
 * press held 5001 ms starts nothing and flips the debug preference, first to "open" with its toast
 * and then back to "close". With the click listener removed, a short press starts nothing.
 */
package com.solbetro.roprocam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dkhs.carcamdv.R;
import com.solbetro.roprocam.util.Utils;
import com.solbetro.roprocam.view.LuMainPartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

// The tile reads System.currentTimeMillis: instrumented, it follows Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solbetro.roprocam.view")
public class MainMenuActivityTest {
    /**
     * Sends a down event at the current uptime, runs the main looper for heldMillis, which also
     * moves the clock, then sends the up event and idles so any posted click work runs.
     */
    private void press(View view, long heldMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(heldMillis, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tileTapOpensLocalVideosAndLongPressSwitchesDebugLog() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        // Touches go to the tile's inner clickTextView.
        View tile = menu.findViewById(R.id.clickTextView);

        press(tile, 100);
        assertEquals(LocalFileActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // 5001 ms is just over the 5 s hold.
        press(tile, 5001);
        // A long press must not also count as a tap.
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Preferences start empty in each test, so the first flip gives "open".
        assertEquals("open", Utils.getValueFromPrefrence(menu, Utils.debugStatePrefence));
        assertEquals(menu.getString(R.string.debug_log_open), ShadowToast.getTextOfLatestToast());

        press(tile, 5001);
        assertEquals("close", Utils.getValueFromPrefrence(menu, Utils.debugStatePrefence));

        ((LuMainPartView) menu.findViewById(R.id.local_video_part)).setCustomClickListener(null);
        press(tile, 100);
        // With no click listener, a short tap must not fall back to starting anything.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
