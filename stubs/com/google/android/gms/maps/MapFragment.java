/*
 * Stand-in for Google Maps' MapFragment: Google Play services and Google's map servers can't be
 * had in this host. Its view is a plain placeholder; getMapAsync hands the map to the callback on
 * the main thread after the call returns.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        placeholder.setTextColor(Color.BLACK);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setText("Map");
        return placeholder;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
