package com.solbetro.roprocam.activity;

/**
 * The camera's file list is not part of this code; only the name of a file that playback deleted
 * is kept here (enterType 1).
 */
public class DownLoadFileActivity {
    public static String playBackDeleteFile = null;
}
