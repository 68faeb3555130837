package com.ralrirex.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Looper;

import com.ralrirex.totalvideoconverter.data.MediaFileStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: clips made by the host's ffmpeg, tool screens opened as VideoListActivity1 opens
 * them, and what ffprobe says of their output.
 */
class ToolScreens {

    /**
     * The media scanner as the tests see it: it notes each file that it is asked to index before
     * the file is there.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        static final List<String> unwritten = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                if (!new File(path).exists()) {
                    unwritten.add(path);
                }
            }
        }
    }

    /**
     * The app folder, made and emptied: the sandbox keeps it from test to test.
     */
    static File emptyAppFolder() {
        File folder = new File(MediaFileStore.folderPath);
        folder.mkdirs();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        return folder;
    }

    /**
     * A 320x240 test picture at 10 frames a second, with a 44.1 kHz tone when sound is asked for.
     */
    static String clip(String name, int seconds, boolean sound) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=" + seconds));
        if (sound) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=sample_rate=44100:duration=" + seconds));
        }
        command.addAll(Arrays.asList("-pix_fmt", "yuv420p", file.getPath()));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return file.getPath();
    }

    /**
     * The home screen first, which makes the folders and copies ffmpeg, then the tool with the path
     * under "key".
     */
    static <T extends Activity> T open(Class<T> screen, String path) {
        MainActivity1Test.launch();
        Intent intent = new Intent().putExtra("key", path);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Taps the button and waits for the task's "Done"; the output is to be written before it is
     * indexed.
     */
    static void run(Activity screen, int buttonId) throws Exception {
        Scanner.unwritten.clear();
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(buttonId).performClick();
        for (int i = 0; i < 600 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), Scanner.unwritten);
    }

    /**
     * The files in the app folder whose names start with the prefix, sorted.
     */
    static List<File> outputs(String prefix) {
        List<File> found = new ArrayList<>();
        File[] files = new File(MediaFileStore.folderPath).listFiles();
        for (File file : files) {
            if (file.getName().startsWith(prefix)) {
                found.add(file);
            }
        }
        found.sort(null);
        return found;
    }

    static File output(String prefix) {
        List<File> found = outputs(prefix);
        assertEquals(found.toString(), 1, found.size());
        return found.get(0);
    }

    /**
     * ffprobe's values of the entries (such as "stream=width,height"), one a line.
     */
    static String probe(File file, String entries) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=nw=1:nk=1", file.getPath()).start();
        String values = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(0, ffprobe.waitFor());
        return values;
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    static void assertSize(File file, int width, int height) throws Exception {
        assertEquals(width + "\n" + height, probe(file, "stream=width,height"));
    }

    static void assertNoAudio(File file) throws Exception {
        assertTrue(file.length() > 0);
        assertEquals("video", probe(file, "stream=codec_type"));
    }
}
