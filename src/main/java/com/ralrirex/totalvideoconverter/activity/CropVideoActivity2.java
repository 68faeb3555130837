/*
 * Plays the video given by the launching Intent's "key" extra under a CropImageView overlay. The
 * overlay's image is a transparent bitmap sized to the video frame at 1 ms. The crop button, after
 * an interstitial ad if one is loaded, calls getCroppedImage on the overlay and starts CropTask.
 * CropTask reads the crop rectangle from Utils.cropWidth, cropHeight, cropX and cropY, has
 * VideoConverter write a cropped .mp4, and asks the media scanner to index it. Seek-bar polling
 * works on a 100 ms Handler loop that a drag suspends.
 */
package com.ralrirex.totalvideoconverter.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrirex.totalvideoconverter.BaseActivity;
import com.ralrirex.totalvideoconverter.MainActivity1;
import com.ralrirex.totalvideoconverter.R;
import com.ralrirex.totalvideoconverter.converter.VideoConverter;
import com.ralrirex.totalvideoconverter.cropper1.CropImageView;
import com.ralrirex.totalvideoconverter.utils.Utils;

import java.io.IOException;
import java.util.Date;

public class CropVideoActivity2 extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private String videoPath;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private Button cropButton;
    AdView adView;
    InterstitialAd interstitialAd;
    private CropImageView cropView;
    private final Handler handler = new Handler();

    /**
     * Creates a fresh ad and starts loading it. This is called again in onAdClosed so each crop
     * press can find a loaded one.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_video);

        LinearLayout linearLayoutData = findViewById(R.id.linerdata);
        if (isNetworkAvailable()) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // Offline, the banner container is hidden and adView stays null, which the lifecycle
            // methods guard against.
            linearLayoutData.setVisibility(View.GONE);
        }
        initInterstitialAd();
        initViews();
    }

    /**
     * readVideoPath must come before createThumbnail and Uri.parse, since both use videoPath.
     */
    public void initViews() {

        videoView = findViewById(R.id.vvVideoView);
        playButton = findViewById(R.id.btnvideoPlay);
        seekBar = findViewById(R.id.seekVideo);
        durationText = findViewById(R.id.txtDuration);
        cropButton = findViewById(R.id.btnMute);
        cropView = findViewById(R.id.ivSet);
        readVideoPath();
        cropView.setImageBitmap(createThumbnail());
        seekBar.setOnSeekBarChangeListener(this);
        cropButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        Uri uri = Uri.parse(videoPath);
        videoView.setVideoURI(uri);
    }

    public void readVideoPath() {
        // Precondition: the Intent carries extras with a string at "key". Without extras,
        // getExtras() is null.
        videoPath = getIntent().getExtras().getString("key");
    }

    /**
     * Reschedules itself every 100 ms, copying the VideoView's position and duration in
     * milliseconds into the seek bar and time label until removeCallbacks stops it.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            handler.postDelayed(this, 100);

            durationText.setText(""
                    + Utils.formatTime(videoView
                    .getCurrentPosition()));
        }
    };

    private void startPlayback() {
        videoView.start();
        scheduleProgressUpdate();
    }

    private void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * The icon names the next action: play while paused, pause while playing.
     */
    public void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
        } else {
            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            startPlayback();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:
                // A loaded ad delays cropping until it closes. Otherwise cropping starts right
                // away.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            initInterstitialAd();
                            // Runs on the UI thread before the task starts. The task itself takes
                            // the rectangle from the Utils crop fields, not from this call's
                            // result.
                            cropView.getCroppedImage();
                            new CropTask().execute();
                        }
                    });
                    interstitialAd.show();
                } else {
                    cropView.getCroppedImage();
                    new CropTask().execute();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Removes the pending updater so it stops touching views once the screen is gone.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Returns true only for an active network that is connected or connecting. No active network
     * means false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns to MainActivity1 and finishes this screen.
            case R.id.action_home:
                startActivity(new Intent(getApplicationContext(),
                        MainActivity1.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One crop job: blocking dialog on the UI thread, cropVideo on a worker thread, then dismissal
     * and a toast.
     */
    private class CropTask extends AsyncTask<Void, Void, Void> {
        private String outputPath;
        ProgressDialog progressDialog;

        @Override protected void onPreExecute() {
            progressDialog = new ProgressDialog(CropVideoActivity2.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override protected Void doInBackground(Void... params) {

            // Files are named Crop_HH_mm_ss_dd_MM_yyyy.mp4 under Utils.basePath +
            // Utils.folderName, with HH as a 24-hour field.
            String date = DateFormat.format("HH_mm_ss_dd_MM_yyyy",
                    new Date()).toString();
            // The output is always .mp4, for example <basePath><folderName>/Crop_<date>.mp4.
            outputPath = Utils.basePath + Utils.folderName +
                    "/Crop_" + date + ".mp4";
            // Width and height come before the x and y offsets in this call's argument order.
            VideoConverter.cropVideo(videoPath, Utils.cropWidth, Utils.cropHeight,
                    Utils.cropX, Utils.cropY, outputPath);
            // The MIME type is given as video/mp4 to match the fixed extension. No completion
            // callback is used.
            MediaScannerConnection.scanFile(CropVideoActivity2.this, new String[] { outputPath }, new String[] { "video/mp4" }, null);
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground finishes.
         */
        @Override protected void onPostExecute(Void aVoid) {

            onCropDone(aVoid);
            super.onPostExecute(aVoid);
        }

        protected void onCropDone(Void aVoid) {
            // A destroyed screen's window, and the dialog with it, is gone.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
            Toast.makeText(CropVideoActivity2.this, "Done", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Dragging does not seek live. onStopTrackingTouch applies the final position.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    /**
     * Polling stops while the thumb is held so it is not moved under the user's finger.
     */
    public void onStartTrackingTouch(SeekBar arg0) {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Seeks to the released position in milliseconds, then resumes polling.
     */
    public void onStopTrackingTouch(SeekBar arg0) {
        handler.removeCallbacks(progressUpdater);
        videoView.seekTo(seekBar.getProgress());
        scheduleProgressUpdate();
    }

    // Transparent overlay scaled to the size of the video's frame at 1 ms.
    public android.graphics.Bitmap createThumbnail() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getApplicationContext(), Uri.parse(videoPath));
        // getFrameAtTime takes microseconds, so the frame is taken from near the start of the
        // video.
        Bitmap bmOriginal = mmr.getFrameAtTime(1000);
        try {
            mmr.release();
        } catch (IOException e) {
            // The frame is already read.
        }
        Resources resources = getResources();
        // The transparent drawable is scaled with filtering to the frame's size. For example, a
        // 1280×720 frame gives a 1280×720 overlay bitmap.
        Bitmap dstBmp = BitmapFactory.decodeResource(resources, R.drawable.transparent);
        dstBmp = Bitmap.createScaledBitmap(dstBmp, bmOriginal.getWidth(),
                bmOriginal.getHeight(), true);
        return dstBmp;
    }
}
