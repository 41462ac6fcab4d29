/*
 * Stand-in for libVLC's LibVLC: libVLC's engine is native Android code that can't load in this
 * host. The options are taken and left unused; playback goes to android.media.MediaPlayer.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
