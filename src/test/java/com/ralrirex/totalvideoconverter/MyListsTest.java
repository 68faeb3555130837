/*
 * Tests the screens that list the app folder's saved videos and audio. Each shows only its kind of
 * file, in name order. A tap sends an ACTION_VIEW intent for the file, and a long press asks
 * before deleting. Only the positive answer deletes the file and shrinks the list. With no videos,
 * the video screen shows its empty text instead of the list.
 */
package com.ralrirex.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * JUnit makes a new instance for each test, so this initializer empties the folder before
     * every test.
     */
    File folder = ToolScreens.emptyAppFolder();

    void write(String... names) throws Exception {
        for (String name : names) {
            // Empty files are enough, because the lists go only by file name.
            assertTrue(new File(folder, name).createNewFile());
        }
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.lstfavouriteVideo);
    }

    static void longPressThenAnswer(ListView list, int position, int button) {
        // The long-click listener is called directly with a null view, so it goes by position
        // alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure to delete ?.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Runs the work posted by the button, such as removing the file and refreshing the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myVideosListsTheVideosOpensOneAndDeletesOnYesOnly() throws Exception {
        // Only the two video files should be listed. Alphabetical order puts Slow_a.mp4 at
        // position 0 and Vid_b.avi at position 1.
        write("Vid_b.avi", "Slow_a.mp4", "Audio_c.aac", "Mute.txt");
        MyVideoListActivity1 screen = Robolectric.buildActivity(MyVideoListActivity1.class).setup().get();
        ListView list = list(screen);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Slow_a.mp4", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(folder, "Vid_b.avi")), view.getData());
        assertEquals("video/*", view.getType());

        // The negative answer must keep the file.
        longPressThenAnswer(list, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "Slow_a.mp4").exists());
        longPressThenAnswer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "Slow_a.mp4").exists());
        // After the deletion, the list shows one row.
        assertEquals(1, list(screen).getAdapter().getCount());
    }

    @Test
    public void myAudioListsTheAudioOpensOneAndDeletesOnYes() throws Exception {
        // Vid_c.mp4 is left out of the list. Audio_a.mp3 sorts to position 0 and Audio_b.aac to
        // position 1.
        write("Audio_b.aac", "Audio_a.mp3", "Vid_c.mp4");
        MyAudioListActivity1 screen = Robolectric.buildActivity(MyAudioListActivity1.class).setup().get();
        ListView list = list(screen);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(folder, "Audio_b.aac")), play.getData());
        // The type is "audio/mp3" even though this file is .aac.
        assertEquals("audio/mp3", play.getType());

        longPressThenAnswer(list, 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "Audio_b.aac").exists());
        assertEquals(1, list(screen).getAdapter().getCount());
    }

    @Test
    public void anEmptyFolderShowsTheNoVideoText() {
        MyVideoListActivity1 screen = Robolectric.buildActivity(MyVideoListActivity1.class).setup().get();
        // The list is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.novideotext).getVisibility());
        assertEquals(View.INVISIBLE, list(screen).getVisibility());
    }
}
