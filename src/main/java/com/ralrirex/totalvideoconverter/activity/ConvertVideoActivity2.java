/*
 * Plays the video named by the launching Intent's "key" extra and converts it to one of six
 * container formats picked from two radio groups. A Handler runnable polls the VideoView every 100
 * ms to move the seek bar and time label, and a seek-bar drag pauses that polling until release.
 * The convert button starts ConvertTask, first showing the interstitial ad if one has loaded and
 * waiting for it to close. ConvertTask picks a VideoConverter method from selectedFormat on a
 * background thread, asks the media scanner to index the output, and then dismisses its blocking
 * progress dialog.
 */
package com.ralrirex.totalvideoconverter.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.ralrirex.totalvideoconverter.utils.Utils;

import java.util.Date;

public class ConvertVideoActivity2 extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private String videoPath;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private Button convertButton;
    private RadioGroup firstGroup;
    private RadioButton aviButton;
    private RadioButton threeGpButton;
    private RadioButton flvButton;
    private RadioButton movButton;
    private RadioButton wmvButton;
    private RadioButton mkvButton;
    private RadioGroup secondGroup;
    private int checkedFormatId;
    AdView adView;
    InterstitialAd interstitialAd;
    private final Handler handler = new Handler();

    /**
     * Format code read by ConvertTask: 1 avi, 2 3gp, 3 flv, 4 mov, 5 wmv, 6 mkv. It starts at 1,
     * so converting before touching either group writes an .avi file.
     */
    int selectedFormat = 1;

    /**
     * Replaces the field with a new ad object and starts loading it. onClick calls this again
     * after each close, so a later press can find a loaded ad.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // The two radio groups act as one: a check in one group clears the other.
    private RadioGroup.OnCheckedChangeListener firstGroupListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // clearCheck reports checkedId -1. Skipping it keeps a clear from changing
            // selectedFormat.
            if (checkedId != -1) {

                // The other group's listener is detached during clearCheck so it does not run and
                // clear this group back. It is reattached right after, so the next user check in
                // that group still works.
                secondGroup.setOnCheckedChangeListener(null);
                secondGroup.clearCheck();
                secondGroup.setOnCheckedChangeListener(secondGroupListener);

                if (checkedId == R.id.rbAvi) {
                    selectedFormat = 1;
                } else if (checkedId == R.id.rb3gp) {
                    selectedFormat = 2;
                } else if (checkedId == R.id.rbflv) {
                    selectedFormat = 3;
                }

            }
        }
    };
    /**
     * Mirror of firstGroupListener for mov, wmv and mkv, clearing the first group so only one
     * button is checked across both.
     */
    private RadioGroup.OnCheckedChangeListener secondGroupListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId != -1) {

                firstGroup.setOnCheckedChangeListener(null);
                firstGroup.clearCheck();
                firstGroup.setOnCheckedChangeListener(firstGroupListener);

                if (checkedId == R.id.rbmov) {
                    selectedFormat = 4;
                } else if (checkedId == R.id.rbwmv) {
                    selectedFormat = 5;
                } else if (checkedId == R.id.rbmkv) {
                    selectedFormat = 6;
                }

            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_video);

        // The interstitial loads whether or not the network check passes. Only the banner depends
        // on it.
        initInterstitialAd();

        LinearLayout linearLayoutData = findViewById(R.id.linerdata);
        if (isNetworkAvailable()) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // With no network, adView stays null and the banner container is hidden. The lifecycle
            // methods check for null before touching it.
            linearLayoutData.setVisibility(View.GONE);
        }
        initViews();
    }

    /**
     * Wires listeners and reads videoPath before parsing it into the Uri. readVideoPath must run
     * first or Uri.parse gets null.
     */
    public void initViews() {

        videoView = findViewById(R.id.vvVideoView);
        playButton = findViewById(R.id.btnvideoPlay);
        seekBar = findViewById(R.id.seekVideo);
        durationText = findViewById(R.id.txtDuration);
        convertButton = findViewById(R.id.btnMute);
        firstGroup = findViewById(R.id.myRadioGroup);
        secondGroup = findViewById(R.id.myRadioGroup2);
        aviButton = findViewById(R.id.rbAvi);
        threeGpButton = findViewById(R.id.rb3gp);
        flvButton = findViewById(R.id.rbflv);
        movButton = findViewById(R.id.rbmov);
        wmvButton = findViewById(R.id.rbwmv);
        mkvButton = findViewById(R.id.rbmkv);

        firstGroup.setOnCheckedChangeListener(firstGroupListener);
        secondGroup.setOnCheckedChangeListener(secondGroupListener);
        seekBar.setOnSeekBarChangeListener(this);
        convertButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        readVideoPath();
        Uri uri = Uri.parse(videoPath);
        videoView.setVideoURI(uri);
    }

    public void readVideoPath() {
        // Precondition: the Intent must carry extras with a string under "key". getExtras()
        // returns null when there are none.
        videoPath = getIntent().getExtras().getString("key");
    }

    /**
     * Both seek-bar progress and max use the VideoView's milliseconds. Max is reset on every tick
     * from the current duration. The runnable re-posts itself, so one post keeps it running until
     * removeCallbacks.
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
     * The button shows the action the next tap performs: the play icon while paused, the pause
     * icon while playing.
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

    /**
     * The btnMute id is the convert button wired up in initViews.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:
                // When an ad is ready, conversion is deferred to onAdClosed. That listener also
                // reloads the next ad. Otherwise the task starts immediately.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            initInterstitialAd();
                            checkedFormatId = firstGroup
                                    .getCheckedRadioButtonId();
                            new ConvertTask().execute();
                        }
                    });
                    interstitialAd.show();
                } else {
                    checkedFormatId = firstGroup.getCheckedRadioButtonId();
                    new ConvertTask().execute();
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
        // Stops the self-posting updater so it does not touch this screen's views after destroy.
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
     * True only when there is an active network that is connected or connecting. A null active
     * network counts as offline.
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

    /**
     * Home starts MainActivity1 and finishes this screen so it is dropped from the back stack.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
     * Runs one conversion: dialog on the UI thread, converter on a worker thread, then toast back
     * on the UI thread.
     */
    private class ConvertTask extends AsyncTask<Void, Void, Void> {
        private String outputPath;
        ProgressDialog progressDialog;

        /**
         * The dialog is indeterminate and not cancelable, so the screen stays blocked until
         * onConvertDone dismisses it.
         */
        @Override protected void onPreExecute() {
            progressDialog = new ProgressDialog(ConvertVideoActivity2.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override protected Void doInBackground(Void... params) {

            // HH is a 24-hour field. Files are named Vid_HH_mm_ss_dd_MM_yyyy.<ext> under
            // Utils.basePath + Utils.folderName.
            String date = DateFormat.format("HH_mm_ss_dd_MM_yyyy",
                    new Date()).toString();

            // selectedFormat chooses both the extension and the converter. For example, 5 builds
            // <basePath><folderName>/Vid_<date>.wmv and calls convertToWmv with the input path and
            // that output.
            if (selectedFormat == 1) {
                outputPath = Utils.basePath + Utils.folderName
                        + "/Vid_" + date + ".avi";
                VideoConverter.convertToAvi(videoPath, outputPath);
            } else if (selectedFormat == 2) {
                outputPath = Utils.basePath + Utils.folderName
                        + "/Vid_" + date + ".3gp";
                VideoConverter.convertTo3gp(videoPath, outputPath);
            } else if (selectedFormat == 3) {
                outputPath = Utils.basePath + Utils.folderName
                        + "/Vid_" + date + ".flv";
                VideoConverter.convertToFlv(videoPath, outputPath);
            } else if (selectedFormat == 4) {
                outputPath = Utils.basePath + Utils.folderName
                        + "/Vid_" + date + ".mov";
                VideoConverter.convertToMov(videoPath, outputPath);
            } else if (selectedFormat == 5) {
                outputPath = Utils.basePath + Utils.folderName
                        + "/Vid_" + date + ".wmv";
                VideoConverter.convertToWmv(videoPath, outputPath);
            } else if (selectedFormat == 6) {
                outputPath = Utils.basePath + Utils.folderName
                        + "/Vid_" + date + ".mkv";
                VideoConverter.convertToMkv(videoPath, outputPath);
            } else {
                Toast.makeText(getApplicationContext(), "Select option", Toast.LENGTH_LONG).show();
            }
            // Asks the media scanner to index the output file so media apps can list it, with the
            // type taken from its extension. No completion callback is used.
            MediaScannerConnection.scanFile(ConvertVideoActivity2.this,
                    new String[] { outputPath }, null,
                    null);
            // Logs input and output paths to standard output.
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);
            return null;
        }

        /**
         * Runs on the UI thread once doInBackground returns.
         */
        @Override protected void onPostExecute(Void aVoid) {
            onConvertDone(aVoid);
            super.onPostExecute(aVoid);
        }

        protected void onConvertDone(Void aVoid) {
            // A destroyed screen's window, and the dialog with it, is gone.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
            Toast.makeText(ConvertVideoActivity2.this, "Done",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Progress changes are not acted on while dragging. The seek happens once, in
     * onStopTrackingTouch.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    /**
     * Stops polling during a drag so the updater does not move the thumb under the user's finger.
     */
    public void onStartTrackingTouch(SeekBar arg0) {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Progress is in milliseconds, so it goes straight to seekTo. Polling then restarts from the
     * new position.
     */
    public void onStopTrackingTouch(SeekBar arg0) {
        handler.removeCallbacks(progressUpdater);
        videoView.seekTo(seekBar.getProgress());
        scheduleProgressUpdate();
    }
}
