/*
 * Turns a stored track into map geometry: getPointsFormFile builds a PolylineOptions with one
 * point per parsed line in file order, and getLatLngBounds wraps all of those points in one box
 * that a camera can fit.
 */
package com.solbetro.roprocam.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CoordinateUtil {
    private static final String TAG = "CoordinateUtil";

    /**
     * Reads a track under FileUtil.GPS_FILE_PATH: one "latitude,longitude" line for each second
     * of the video. Lines that don't parse are left out; an unreadable file gives no points.
     */
    public static PolylineOptions getPointsFormFile(String gpsFile) {
        PolylineOptions options = new PolylineOptions();
        // gpsFile is a bare name such as "clip01.txt", appended to the GPS folder;
        // try-with-resources closes the reader.
        try (BufferedReader reader = new BufferedReader(new FileReader(FileUtil.GPS_FILE_PATH + gpsFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields after the second are ignored; e.g. "22.5,113.9" gives (22.5, 113.9),
                // while "no fix" fails to parse and is logged and skipped.
                String[] parts = line.trim().split(",");
                try {
                    options.add(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    LuLog.e(TAG, "bad gps line: " + line);
                }
            }
        } catch (IOException e) {
            LuLog.e(TAG, "can't read " + gpsFile + ": " + e);
        }
        return options;
    }

    public static LatLngBounds getLatLngBounds(PolylineOptions options) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : options.getPoints()) {
            builder.include(point);
        }
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // callers need at least one point.
        return builder.build();
    }
}
