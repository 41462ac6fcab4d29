/*
 * Lets a screen follow playback through a callback: each progress tick and each automatic
 * completion first runs JzvdStd's own handling and then goes to Interface if one is set. With none
 * set, it behaves as a plain JzvdStd.
 */
package com.solbetro.roprocam.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * JzvdStd that hands its progress and its completion on to Interface.
 */
public class MyJzvdStd extends JzvdStd {
    public interface Callback {
        void onProgress(int progress, long position, long duration);
        void onStateAutoComplete();
    }

    /**
     * Null until a screen assigns it; checked on every call.
     */
    public Callback Interface = null;
    /**
     * The poster shown before playback; jzvd 7 names it posterImageView.
     */
    public ImageView thumbImageView;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Copied after super.init so it holds what init assigned; before that it is null.
        thumbImageView = posterImageView;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (Interface != null) {
            Interface.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (Interface != null) {
            Interface.onStateAutoComplete();
        }
    }
}
