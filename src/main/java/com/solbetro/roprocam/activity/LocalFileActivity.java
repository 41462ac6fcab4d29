/*
 * Builds a one-column list from the video folder at creation and keeps a File list in step with
 * the adapter's names, so a tapped position finds the file to hand to PlayBackActivity with
 * enterType 0. Each resume drops the listed files whose absolute paths appear in the static
 * selectedImgPaths, then empties it.
 */
package com.solbetro.roprocam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbetro.roprocam.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the .mp4 files of FileUtil.VIDEO_FILE_PATH by name; a tap plays one.
 */
public class LocalFileActivity extends Activity {
    /**
     * Paths that PlayBackActivity deleted; they leave the list on the next resume.
     */
    public static ArrayList<String> selectedImgPaths = new ArrayList<String>();

    /**
     * Parallel to the adapter: index i here is the file whose name is row i, so both must always
     * change together.
     */
    private final ArrayList<File> files = new ArrayList<File>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);

        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] videos = new File(FileUtil.VIDEO_FILE_PATH).listFiles();
        if (videos != null) {
            // Sorts by path, so names come out in order, e.g. a.mp4 before b.mp4.
            Arrays.sort(videos);
            for (File video : videos) {
                // The match is case-sensitive, so "A.MP4" is left out.
                if (video.getName().endsWith(".mp4")) {
                    files.add(video);
                    adapter.add(video.getName());
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because files and adapter were filled in the same loop and order.
                File video = files.get(position);
                Intent intent = new Intent(LocalFileActivity.this, PlayBackActivity.class);
                intent.putExtra("vedioPath", video.getAbsolutePath());
                intent.putExtra("vedioName", video.getName());
                intent.putExtra("enterType", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Walks backwards so a removal doesn't shift the indices still to be visited.
        for (int i = files.size() - 1; i >= 0; i--) {
            if (selectedImgPaths.contains(files.get(i).getAbsolutePath())) {
                // Removes from both lists to keep them aligned; names are unique in one folder, so
                // the adapter drops the right row.
                adapter.remove(files.remove(i).getName());
            }
        }
        // Cleared so the same paths aren't applied again on a later resume.
        selectedImgPaths.clear();
    }
}
