/*
 * Tests the tool grid (EditItemActivity1) and the video picker (VideoListActivity1). The Videos
 * provider, registered under the MediaStore authority, serves two fixed videos to the picker. The
 * grid passes the tapped tool's index under "position". The picker then opens the tool at that
 * index in TOOLS, with the tapped video's path under "key". The picker fills its list only once
 * the storage permission is granted.
 */
package com.ralrirex.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.totalvideoconverter.activity.AddAudioActivity2;
import com.ralrirex.totalvideoconverter.activity.CompressVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.CropVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.ExtractAudioActivity2;
import com.ralrirex.totalvideoconverter.activity.FastMotionActivity2;
import com.ralrirex.totalvideoconverter.activity.GifActivity2;
import com.ralrirex.totalvideoconverter.activity.ImageActivity3;
import com.ralrirex.totalvideoconverter.activity.ImageSeriesActivity2;
import com.ralrirex.totalvideoconverter.activity.MuteVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.RotateVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.SlowMotionActivity2;
import com.ralrirex.totalvideoconverter.activity.TrimVideoActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditAndPickTest {

    /**
     * The test checks that position i opens TOOLS[i], so this order must match the picker's order.
     * The 12 entries also match the grid's cell count.
     */
    static final Class<?>[] TOOLS = {CropVideoActivity2.class, TrimVideoActivity2.class,
            SlowMotionActivity2.class, FastMotionActivity2.class, GifActivity2.class, MuteVideoActivity2.class,
            CompressVideoActivity2.class, ExtractAudioActivity2.class, AddAudioActivity2.class,
            ImageActivity3.class, ImageSeriesActivity2.class, RotateVideoActivity2.class};

    /**
     * Two videos in the device's MediaStore, with chosen paths.
     */
    public static class Videos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the columns the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : new String[]{"beach", "party"}) {
                // DURATION 65000 and SIZE 2048 are what the row text checked below turns into
                // "1:05   2.0 kB".
                cursor.newRow().add(MediaStore.Video.VideoColumns._ID, name.length())
                        .add(MediaStore.Video.VideoColumns.DATA, "/sdcard/DCIM/" + name + ".mp4")
                        .add(MediaStore.Video.VideoColumns.TITLE, name)
                        .add(MediaStore.Video.VideoColumns.DURATION, "65000")
                        .add(MediaStore.Video.VideoColumns.SIZE, "2048");
            }
            return cursor;
        }

        /**
         * Returning true reports that the provider loaded.
         */
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes do nothing here: insert gives null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void twoVideosInTheMediaStore() {
        // Queries for MediaStore URIs now reach Videos. This is done before each test, as the
        // Robolectric sandbox does not keep it between tests.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
    }

    static VideoListActivity1 picker(int tool) {
        // The tool index is passed under "position", the same extra the grid sends.
        return Robolectric.buildActivity(VideoListActivity1.class,
                new Intent().putExtra("position", tool)).setup().get();
    }

    @Test
    public void aToolInTheGridOpensThePickerWithItsIndex() {
        EditItemActivity1 tools = Robolectric.buildActivity(EditItemActivity1.class).setup().get();
        GridView grid = tools.findViewById(R.id.gridEditItem);
        assertEquals(12, grid.getAdapter().getCount());
        // Cell 11 is the last of the 12.
        TextView cell = (TextView) grid.getAdapter().getView(11, null, grid);
        assertEquals("Video to Rotate", cell.getText().toString());
        // Index 1 of the compound drawables is the one above the text.
        assertNotNull(cell.getCompoundDrawables()[1]);

        // Tapping position 4 should open the picker with 4 under "position".
        grid.performItemClick(cell, 4, 4);
        Intent opened = shadowOf(tools).getNextStartedActivity();
        assertEquals(VideoListActivity1.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("position", -1));
    }

    @Test
    public void aTappedVideoOpensTheChosenToolWithItsPath() {
        // Granting the permission before the picker is built lets it load its list at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ListView list = picker(0).findViewById(R.id.ListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("party", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The 65000 ms duration reads as 1:05, and the 2048-byte size as 2.0 kB, with three spaces
        // between them.
        assertEquals("1:05   2.0 kB", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        for (int tool = 0; tool < TOOLS.length; tool++) {
            VideoListActivity1 picker = picker(tool);
            ListView videos = picker.findViewById(R.id.ListView);
            // Row 1 is "party" in every picker, so each tool should receive party's path.
            videos.performItemClick(null, 1, 1);
            Intent opened = shadowOf(picker).getNextStartedActivity();
            assertEquals(TOOLS[tool].getName(), opened.getComponent().getClassName());
            assertEquals("/sdcard/DCIM/party.mp4", opened.getStringExtra("key"));
        }
    }

    @Test
    public void withoutThePermissionItIsAskedForAndTheVideosLoadOnceGranted() {
        // With no permission granted, the picker asks with request code 5 and leaves its list
        // without an adapter.
        VideoListActivity1 picker = picker(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(5, asked.requestCode);
        ListView list = picker.findViewById(R.id.ListView);
        assertEquals(null, list.getAdapter());

        // Denied with "don't ask again": it is not asked again.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        picker.onRequestPermissionsResult(5, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame shows that no new request was made after the denial.
        assertSame(asked, shadowOf(picker).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, the result fills the list with both videos.
        picker.onRequestPermissionsResult(5, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, list.getAdapter().getCount());
    }
}
