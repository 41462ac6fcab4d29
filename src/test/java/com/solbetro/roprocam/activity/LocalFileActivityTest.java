/*
 * Runs LocalFileActivity under Robolectric against real files: with two .mp4 files and a .txt in
 * the video folder, it expects only the videos, in name order. A tap on the second must start
 * PlayBackActivity with its path, name and enterType 0. Once that path is in selectedImgPaths, a
 * pause and resume must drop the row and empty the static list.
 */
package com.solbetro.roprocam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solbetro.roprocam.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {
    @Test
    public void listsVideosOpensPlaybackAndDropsDeletedOnes() throws Exception {
        File dir = new File(FileUtil.VIDEO_FILE_PATH);
        dir.mkdirs();
        // FileUtil's folder outlives each test's storage: start from an empty one.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        File a = new File(dir, "a.mp4");
        File b = new File(dir, "b.mp4");
        a.createNewFile();
        b.createNewFile();
        // Checks the extension filter: this file must not be listed.
        new File(dir, "a.txt").createNewFile();

        ActivityController<LocalFileActivity> controller = Robolectric.buildActivity(LocalFileActivity.class).setup();
        // The ListView is content's only child, because the activity passes it straight to
        // setContentView.
        ListView list = (ListView) ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        assertEquals("a.mp4", list.getItemAtPosition(0));

        // Position 1 is b.mp4 after sorting.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), intent.getStringExtra("vedioPath"));
        assertEquals("b.mp4", intent.getStringExtra("vedioName"));
        assertEquals(0, intent.getIntExtra("enterType", -1));

        LocalFileActivity.selectedImgPaths.add(b.getAbsolutePath());
        // Pausing and resuming runs onResume again, where deleted paths are dropped.
        controller.pause().resume();
        assertEquals(1, list.getCount());
        assertEquals("a.mp4", list.getItemAtPosition(0));
        // Also leaves the shared static list empty for other tests.
        assertEquals(0, LocalFileActivity.selectedImgPaths.size());
    }
}
