/*
 * Tests the trim, mute, resize, mix, single-image and image-series screens. They use the same
 * setup as ConverterScreensTest: an emptied folder before each test, the Scanner shadow, and
 * ToolScreens helpers that run each task and read its one output through ffprobe. The trim and mix
 * screens also refuse bad input with a toast, without starting a task or showing a dialog.
 */
package com.ralrirex.totalvideoconverter;

import static com.ralrirex.totalvideoconverter.ToolScreens.assertNoAudio;
import static com.ralrirex.totalvideoconverter.ToolScreens.assertSize;
import static com.ralrirex.totalvideoconverter.ToolScreens.clip;
import static com.ralrirex.totalvideoconverter.ToolScreens.duration;
import static com.ralrirex.totalvideoconverter.ToolScreens.open;
import static com.ralrirex.totalvideoconverter.ToolScreens.output;
import static com.ralrirex.totalvideoconverter.ToolScreens.outputs;
import static com.ralrirex.totalvideoconverter.ToolScreens.probe;
import static com.ralrirex.totalvideoconverter.ToolScreens.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ralrirex.totalvideoconverter.activity.AddAudioActivity2;
import com.ralrirex.totalvideoconverter.activity.CompressVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.ImageActivity3;
import com.ralrirex.totalvideoconverter.activity.ImageSeriesActivity2;
import com.ralrirex.totalvideoconverter.activity.MuteVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.TrimVideoActivity2;
import com.ralrirex.totalvideoconverter.data.MediaFileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolScreens.Scanner.class)
public class NewToolScreensTest {

    @Before
    public void emptyAppFolder() {
        ToolScreens.emptyAppFolder();
    }

    @Test
    public void cutWritesThePartBetweenStartAndEndAndRefusesAnEmptyOrBackwardRange() throws Exception {
        TrimVideoActivity2 screen = open(TrimVideoActivity2.class, clip("in.mp4", 3, true));
        EditText start = screen.findViewById(R.id.etStart);
        EditText end = screen.findViewById(R.id.etEnd);
        // With only the start filled in, the screen asks for both times.
        start.setText("1");
        screen.findViewById(R.id.btnMute).performClick();
        assertEquals("Enter the start and the end in seconds", ShadowToast.getTextOfLatestToast());
        // A start equal to the end is refused as well.
        end.setText("1");
        screen.findViewById(R.id.btnMute).performClick();
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        // No dialog and no Trim_ file show that neither refusal started a task.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(outputs("Trim_").isEmpty());

        end.setText("2");
        run(screen, R.id.btnMute);
        // Seconds 1 to 2 of the 3-second clip give about 1 s, within 0.15 s.
        assertEquals(1.0, duration(output("Trim_")), 0.15);
    }

    @Test
    public void muteWritesTheVideoWithoutSound() throws Exception {
        run(open(MuteVideoActivity2.class, clip("in.mp4", 1, true)), R.id.btnMute);
        // The check requires a non-empty file whose only stream is video.
        assertNoAudio(output("Mute_"));
    }

    @Test
    public void resizeWritesTheChosenHeightKeepingTheShape() throws Exception {
        CompressVideoActivity2 screen = open(CompressVideoActivity2.class, clip("in.mp4", 1, false));
        ((RadioButton) screen.findViewById(R.id.rb360)).setChecked(true);
        run(screen, R.id.btnMute);
        // A height of 360 keeps the clip's 4:3 shape, so the width is 360 × 4 / 3 = 480.
        assertSize(output("Resize_"), 480, 360);
    }

    @Test
    public void mixPutsTheChosenAudioUnderThePictureAndNeedsAnAudioFile() throws Exception {
        String video = clip("in.mp4", 2, true);
        AddAudioActivity2 screen = open(AddAudioActivity2.class, video);
        // With no audio in the app folder, the screen refuses with a toast and shows no dialog.
        screen.findViewById(R.id.btnMute).performClick();
        assertEquals("No audio file: make one with Video to Audio", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        String[] tones = {"a.aac", "b.aac"};
        for (int i = 0; i < tones.length; i++) {
            // The host's ffmpeg writes two 2-second tones into the app folder: a.aac at 44100 Hz
            // and b.aac at 22050 Hz.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i",
                    "sine=sample_rate=" + (44100 / (i + 1)) + ":duration=2", MediaFileStore.folderPath + "/" + tones[i])
                    .inheritIO().start().waitFor());
        }
        // The screen is opened again so that its list includes the two new files.
        screen = open(AddAudioActivity2.class, video);
        Spinner audio = screen.findViewById(R.id.spAudio);
        assertEquals(2, audio.getAdapter().getCount());
        // Index 1 has to be b.aac, since the mix's sample rate is checked as 22050.
        audio.setSelection(1);
        run(screen, R.id.btnMute);
        File mixed = output("Mix_");
        // The mix holds a video stream followed by an audio stream.
        assertEquals("video\naudio", probe(mixed, "stream=codec_type"));
        assertEquals("22050", probe(mixed, "stream=sample_rate"));
    }

    @Test
    public void imageWritesOneFrameAndImageSeriesOneASecond() throws Exception {
        String path = clip("in.mp4", 3, false);
        run(open(ImageActivity3.class, path), R.id.btnMute);
        File image = output("Image_");
        assertTrue(image.getName().endsWith(".jpg"));
        // The single image keeps the clip's 320x240 size.
        assertSize(image, 320, 240);

        run(open(ImageSeriesActivity2.class, path), R.id.btnMute);
        List<File> series = outputs("ImageSeries_");
        // A 3-second clip gives one image a second, numbered from _001.
        assertEquals(3, series.size());
        assertTrue(series.get(0).getName().endsWith("_001.jpg"));
        assertEquals("mjpeg", probe(series.get(2), "stream=codec_name"));
    }
}
