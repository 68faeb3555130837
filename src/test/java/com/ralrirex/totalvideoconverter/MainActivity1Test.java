/*
 * Tests the home screen, started through the package's launch intent. Its three buttons should
 * open the tool grid, the saved-video list and the saved-audio list. Launching it should also
 * leave the output folder and a runnable ffmpeg under MediaUtils.rootPath. The test also covers
 * the two ways a denied permission request is answered. ToolScreens.open calls launch before
 * opening any tool screen, so the tools can rely on that setup.
 */
package com.ralrirex.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralrirex.totalvideoconverter.util.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    static MainActivity1 launch() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Going through the launch intent also checks that the manifest makes MainActivity1 the
        // app's entry screen.
        Intent intent = packageManager.getLaunchIntentForPackage("com.ralrirex.totalvideoconverter");
        assertEquals(MainActivity1.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity1.class, intent).setup().get();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndTheToolsAreReady() throws Exception {
        MainActivity1 home = launch();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.btnOpenGallery).performClick();
        assertEquals(EditItemActivity1.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnOpenVideo1).performClick();
        assertEquals(MyVideoListActivity1.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnAudio).performClick();
        assertEquals(MyAudioListActivity1.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // This folder is the one the home screen creates on launch.
        assertTrue(new File(MediaUtils.rootPath + "/" + MediaUtils.folderName).isDirectory());
        // Exit code 0 and output that starts with "ffmpeg version" show that the copied binary
        // actually runs.
        Process ffmpeg = new ProcessBuilder(MediaUtils.rootPath + "/ffmpeg", "-version").start();
        String output = new String(ffmpeg.getInputStream().readAllBytes());
        assertEquals(0, ffmpeg.waitFor());
        assertTrue(output, output.startsWith("ffmpeg version"));
    }

    @Test
    public void deniedPermissionsShowTheRationaleDialogOrTheSettingsToast() {
        MainActivity1 home = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The screen asks with request code 2 for storage writing and the camera, in that order.
        assertEquals(2, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(request.requestedPermissions));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // With both permissions denied and no rationale to show, the screen sends the user to
        // settings with a toast.
        home.onRequestPermissionsResult(2, request.requestedPermissions, denied);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        // Once the camera needs a rationale, the same denial shows the dialog instead of the
        // toast.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        home.onRequestPermissionsResult(2, request.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, which should send a new request, again with code 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home).getLastRequestedPermission() != request);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
    }
}
