package com.solbetro.roprocam.util;

import android.os.Environment;

public class FileUtil {
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DVR/";
    /**
     * GPS tracks, one "<video base name>.txt" for each video.
     */
    public static final String GPS_FILE_PATH = ROOT_PATH + "GPS/";
    /**
     * Videos kept on the phone, listed by LocalFileActivity.
     */
    public static final String VIDEO_FILE_PATH = ROOT_PATH + "Video/";
}
