/*
 * Stand-in for what libVLC's MediaPlayer.getVLCVout returns: the video output stays plain here.
 */
package org.videolan.libvlc;

import android.view.Surface;
import android.view.SurfaceHolder;

public class VLCVout {
    public void setVideoSurface(Surface surface, SurfaceHolder holder) {
    }

    public void attachViews() {
    }

    public void detachViews() {
    }

    public void setWindowSize(int width, int height) {
    }
}
