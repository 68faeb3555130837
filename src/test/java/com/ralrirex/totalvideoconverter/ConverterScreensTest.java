/*
 * Robolectric tests that open tool screens on a clip made by the host's ffmpeg, press the action
 * button and check the written file with ffprobe, all through the ToolScreens helpers. The Scanner
 * shadow records any file handed to the media scanner before it exists, and run fails if one was.
 * Besides the outputs, the tests check that playback stops scheduling work once a screen is
 * destroyed, and that the menu's home item opens MainActivity1.
 */
package com.ralrirex.totalvideoconverter;

import static com.ralrirex.totalvideoconverter.ToolScreens.assertSize;
import static com.ralrirex.totalvideoconverter.ToolScreens.clip;
import static com.ralrirex.totalvideoconverter.ToolScreens.duration;
import static com.ralrirex.totalvideoconverter.ToolScreens.open;
import static com.ralrirex.totalvideoconverter.ToolScreens.output;
import static com.ralrirex.totalvideoconverter.ToolScreens.probe;
import static com.ralrirex.totalvideoconverter.ToolScreens.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.ralrirex.totalvideoconverter.activity.ConvertVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.CropVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.ExtractAudioActivity2;
import com.ralrirex.totalvideoconverter.activity.FastMotionActivity2;
import com.ralrirex.totalvideoconverter.activity.GifActivity2;
import com.ralrirex.totalvideoconverter.activity.MuteVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.RotateVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.SlowMotionActivity2;
import com.ralrirex.totalvideoconverter.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolScreens.Scanner.class)
public class ConverterScreensTest {

    /**
     * output(prefix) asserts exactly one matching file, so any file left by an earlier test would
     * make it fail.
     */
    @Before
    public void emptyAppFolder() {
        ToolScreens.emptyAppFolder();
    }

    @Test
    public void convertWritesEachOfTheSixFormats() throws Exception {
        ConvertVideoActivity2 screen = open(ConvertVideoActivity2.class, clip("in.mp4", 1, true));
        // The three arrays are parallel, with index i giving a button, the file extension it
        // writes and the format name ffprobe reports. For example, rbwmv writes ".wmv", which
        // ffprobe calls "asf".
        int[] buttons = {R.id.rbAvi, R.id.rb3gp, R.id.rbflv, R.id.rbmov, R.id.rbwmv, R.id.rbmkv};
        String[] extensions = {"avi", "3gp", "flv", "mov", "wmv", "mkv"};
        // mov and 3gp report the same demuxer name, so only the extension check tells those two
        // apart.
        String[] formats = {"avi", "mov,mp4,m4a,3gp,3g2,mj2", "flv", "mov,mp4,m4a,3gp,3g2,mj2", "asf", "matroska,webm"};
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) screen.findViewById(buttons[i])).setChecked(true);
            // run waits for the "Done" toast and checks that nothing was scanned before it was
            // written.
            run(screen, R.id.btnMute);
            File converted = output("Vid_");
            assertTrue(converted.getName().endsWith("." + extensions[i]));
            assertEquals(formats[i], probe(converted, "format=format_name"));
            // Deleting the file lets the next pass's output("Vid_") find only the file just
            // written.
            assertTrue(converted.delete());
        }
    }

    /**
     * All three events carry the same time and only one move, so the view sees a single jump from
     * the start point to the end point.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * The shadow retriever hands this 320x240 bitmap back for this path at time 1000, so screens
     * that take a frame from the clip get one the size of the clip.
     */
    static void addFrame(String path) {
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.parse(path), 1000,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void cropWritesTheWindowThatWasMovedAndResizedByTouch() throws Exception {
        String path = clip("in.mp4", 1, false);
        addFrame(path);
        CropVideoActivity2 screen = open(CropVideoActivity2.class, path);
        // Runs work posted to the main looper, so the view is laid out before its size is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The 320x240 frame fills the view's width, so view and frame pixels are alike. The window
        // starts over the middle half (80,60 160x120); moved far up-left it stops at the frame's
        // corner, and its bottom-right corner is then dragged by 40,20.
        View crop = screen.findViewById(R.id.ivSet);
        assertEquals(320, crop.getWidth());
        // This is the frame's top edge inside a taller view, since the frame is centred
        // vertically. A view 400 high gives a top of 80.
        float top = (crop.getHeight() - 240) / 2f;
        // This grabs the window's centre (160,120 in frame pixels) and moves it by -200,-200. That
        // would put its top-left at -120,-140, but it is held at 0,0.
        drag(crop, 160, top + 120, -40, top - 80);
        // After the move, the bottom-right corner sits at 160,120, where this drag starts. Ending
        // at 200,140 gives a window of 200x140.
        drag(crop, 160, top + 120, 200, top + 140);
        run(screen, R.id.btnMute);
        // The four crop fields are joined into one string, so a failure shows all of them at once.
        assertEquals("0,0 200x140", Utils.cropX + "," + Utils.cropY + " " + Utils.cropWidth + "x" + Utils.cropHeight);
        assertSize(output("Crop_"), 200, 140);
    }

    @Test
    public void slowMakesTheVideoLongerAndFastShorter() throws Exception {
        String path = clip("in.mp4", 2, true);
        // The same 2-second clip feeds both the slow and the fast screen.
        run(open(SlowMotionActivity2.class, path), R.id.btnMute);
        assertTrue(duration(output("Slow_")) > 2.5);
        FastMotionActivity2 fast = open(FastMotionActivity2.class, path);
        run(fast, R.id.btnMute);
        // With the default choice, the fast tool keeps the length within 0.1 s of the clip's 2 s.
        assertEquals(2.0, duration(output("Fast_")), 0.1);
        // Deleting this file lets the next output("Fast_") find only the 2x result.
        assertTrue(output("Fast_").delete());
        ((RadioButton) fast.findViewById(R.id.rb2x)).setChecked(true);
        run(fast, R.id.btnMute);
        assertTrue(duration(output("Fast_")) < 1.5);
    }

    @Test
    public void thePlayingTimeStopsUpdatingOnceTheScreenIsClosed() throws Exception {
        String path = clip("in.mp4", 1, false);
        addFrame(path);
        Class<?>[] screens = {ConvertVideoActivity2.class, CropVideoActivity2.class, ExtractAudioActivity2.class,
                FastMotionActivity2.class, GifActivity2.class, RotateVideoActivity2.class,
                SlowMotionActivity2.class, MuteVideoActivity2.class};
        for (Class<?> screen : screens) {
            // Each screen is built directly with the path under "key", without the home screen.
            ActivityController<? extends Activity> playing = Robolectric.buildActivity(
                    screen.asSubclass(Activity.class), new Intent().putExtra("key", path)).setup();
            playing.get().findViewById(R.id.btnvideoPlay).performClick();
            playing.pause().stop().destroy();
            // Advancing the looper clock by one second runs any task due in that time. A time
            // update that reposts itself would leave a new task behind.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Duration.ZERO means nothing is scheduled. The screen's class name is the message, so
            // a failure names the screen that left a task.
            assertEquals(screen.getName(), Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void gifAudioAndRotateWriteTheirOutputs() throws Exception {
        String path = clip("in.mp4", 1, true);
        run(open(GifActivity2.class, path), R.id.btnMute);
        assertEquals("gif", probe(output("Gif"), "format=format_name"));

        // The audio screen's action button has its own id.
        run(open(ExtractAudioActivity2.class, path), R.id.btnExtractAudio);
        // A single "audio" line means the file holds exactly one stream, and it is audio.
        assertEquals("audio", probe(output("Audio_"), "stream=codec_type"));

        run(open(RotateVideoActivity2.class, path), R.id.btnMute);
        // The 320x240 clip comes back 240x320, with its width and height swapped.
        assertSize(output("Rotate_"), 240, 320);
    }

    @Test
    public void homeInTheMenuOpensTheHomeScreenAndFinishes() throws Exception {
        RotateVideoActivity2 screen = open(RotateVideoActivity2.class, clip("in.mp4", 1, false));
        shadowOf(screen).clickMenuItem(R.id.action_home);
        assertEquals(MainActivity1.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
