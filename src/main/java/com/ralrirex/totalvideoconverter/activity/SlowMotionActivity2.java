/*
 * Lets the user preview a video whose path comes from the launching intent, pick one of five
 * timing levels, and save a re-timed copy to app storage. The radio listener stores the chosen
 * level in speedIndex. The convert button, either directly or once a loaded interstitial ad
 * closes, starts SlowMotionTask: it turns the level into a setpts filter string, calls
 * VideoConverter.slowMotionVideo on a worker thread, and registers the output with the media
 * scanner. A Handler-posted Runnable keeps the seek bar and time label in step with playback every
 * 100 ms until seeking or destruction removes it. Banner ads load only when a network is active.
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
import com.ralrirex.totalvideoconverter.utils.MediaUtils;

import java.util.Date;

public class SlowMotionActivity2 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    /**
     * Bound to the activity's thread, so every progress tick posted here runs where views may be
     * updated.
     */
    private final Handler handler = new Handler();
    private Button slowButton;
    private RadioGroup radioGroup;
    private RadioButton radio1x;
    private RadioButton radio2x;
    private RadioButton radio3x;
    private RadioButton radio4x;
    private RadioButton radio5x;
    private int checkedRadioId;

    private String inputPath;
    /**
     * Level 1 to 5 from the radio listener; it defaults to 1, so converting without touching the
     * radios uses the smallest multiplier.
     */
    int speedIndex = 1;
    /**
     * Chosen on the worker thread inside processVideo and passed straight to VideoConverter.
     */
    String speedFilter;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Makes a new interstitial each call; onClick calls it again after the shown ad closes,
     * because the old instance has already been displayed. The load is asynchronous, so an early
     * click may find no ad ready.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // seekbar code
    private Runnable progressUpdater = new Runnable() {
        // Updates the thumb and time from the player's position and duration in milliseconds, then
        // schedules itself again, so the ticks continue until removeCallbacks is called.
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            handler.postDelayed(this, 100);
            durationText.setText(MediaUtils.formatTime(videoView.getCurrentPosition()) + "");
        }
    };
    private void startPlayback() {
        videoView.start();
        scheduleProgressUpdate();
    }
    private void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }
    // seekbar code  end

    public void initViews()
    {
        videoView = findViewById(R.id.vvVideoView);
        playButton = findViewById(R.id.btnvideoPlay);
        seekBar = findViewById(R.id.seekVideo);
        durationText = findViewById(R.id.txtDuration);
        slowButton = findViewById(R.id.btnMute);
        radioGroup = findViewById(R.id.myRadioGroup);
        // Converts the checked radio id into speedIndex 1 to 5; an id outside these five keeps the
        // old level.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                if (id == R.id.rb1x){
                    speedIndex = 1;
                }
                else if (id == R.id.rb2x){
                    speedIndex = 2;
                }
                else if (id == R.id.rb3x){
                    speedIndex = 3;
                }
                else if (id == R.id.rb4x){
                    speedIndex = 4;
                }
                else if (id == R.id.rb5x){
                    speedIndex = 5;
                }
            }
        });
        radio1x = findViewById(R.id.rb1x);
        radio2x = findViewById(R.id.rb2x);
        radio3x = findViewById(R.id.rb3x);
        radio4x = findViewById(R.id.rb4x);
        radio5x = findViewById(R.id.rb5x);

        seekBar.setOnSeekBarChangeListener(this);
        slowButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Must come before Uri.parse, since that parses the inputPath this sets.
        readInputPath();

        Uri uri = Uri.parse(inputPath);
        videoView.setVideoURI(uri);
    }

    /**
     * Chooses pause or play from the VideoView's current state and shows the icon for the opposite
     * action; the play path also schedules a progress tick.
     */
    public void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
        } else {
            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            startPlayback();
        }

    }

    public void readInputPath() {
        // getExtras() returns null on an intent without extras, so this line then throws; an
        // absent "key" leaves inputPath null and Uri.parse fails.
        inputPath = getIntent().getExtras().getString("key");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means offline; a connecting one is treated as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnvideoPlay: {

                togglePlayPause();
                break;
            }
            case R.id.btnMute: {

                // If an ad is loaded, it is shown first and the task runs from onAdClosed, which
                // also queues the next ad; if not, the task starts immediately. Each click creates
                // a separate task.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            checkedRadioId = radioGroup.getCheckedRadioButtonId();
                            new SlowMotionTask().execute();

                        }
                    });

                    interstitialAd.show();
                } else {
                    checkedRadioId = radioGroup.getCheckedRadioButtonId();
                    new SlowMotionTask().execute();
                }
                break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_motion);
        LinearLayout linerdata = findViewById(R.id.linerdata);
        // Runs before initViews attaches the click listener, so interstitialAd is set before any
        // click can arrive.
        loadInterstitialAd();
        // Without a network the banner container is hidden and adView remains null; onPause,
        // onResume and onDestroy guard against that null.
        if (isNetworkAvailable()) {

            adView = this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            linerdata.setVisibility(View.GONE);
        }
        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Removes the pending tick so the Runnable does not keep running against a destroyed
        // screen.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home:
                // Goes to the main screen and finishes this activity, taking it off the back
                // stack.
                startActivity(new Intent(getApplicationContext(), MainActivity1.class));
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
    }


    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the ticks while dragging, so the thumb follows the finger rather than the
        // playback position.
        handler.removeCallbacks(progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Drops any queued tick, seeks to the thumb's millisecond value, then restarts ticking
        // from there.
        handler.removeCallbacks(progressUpdater);
        videoView.seekTo(seekBar.getProgress());
        scheduleProgressUpdate();
    }

    /**
     * onPreExecute shows a blocking dialog on the UI thread, doInBackground runs processVideo on a
     * worker, and onPostExecute closes the dialog and shows a toast back on the UI thread.
     */
    private class SlowMotionTask extends AsyncTask<Void, Void, Void> {
        private String outputPath;
        ProgressDialog progressDialog;

        protected Void processVideo(Void... params) {
            // The stamp runs from hour down to year with underscores, and it resolves to the
            // second, so two tasks started within one second write to the same file name.
            String timeStamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();
            outputPath = MediaUtils.storagePath + MediaUtils.folderName + "/Slow_" + timeStamp + ".mp4";

            // The multiplier is 1.5 plus 0.5 per level above 1: level 3 gives 1.5 + 0.5 × 2 = 2.5,
            // producing "setpts=2.5*PTS". Because speedIndex stays within 1 to 5, some branch
            // always assigns the filter.
            if (speedIndex ==1 ){
                speedFilter = "setpts=1.5*PTS";
            }
            else if (speedIndex == 2){
                speedFilter = "setpts=2*PTS";
            }
            else if (speedIndex == 3){
                speedFilter = "setpts=2.5*PTS";
            }
            else if (speedIndex == 4){
                speedFilter = "setpts=3*PTS";
            }
            else if (speedIndex == 5){
                speedFilter = "setpts=3.5*PTS";
            }

            VideoConverter.slowMotionVideo(inputPath, speedFilter, outputPath);
            // Called after slowMotionVideo returns; it tells the media scanner about the new
            // video/mp4 file so it appears in media listings.
            MediaScannerConnection.scanFile(SlowMotionActivity2.this, new String[] {outputPath}, new String[] {"video/mp4"}, null);
            System.out.println("input = " + inputPath);
            System.out.println("output = " + outputPath);

            return null;
        }

        protected void onVideoProcessed(Void success)
        {
            // A destroyed screen's window, and the dialog with it, is gone.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
            // Appears whether or not the dialog was dismissed; the task carries no result, so
            // "Done" says only that processing finished.
            Toast.makeText(SlowMotionActivity2.this, "Done", Toast.LENGTH_LONG).show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Executes on the worker thread; the actual work lives in processVideo.
            return processVideo(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Called on the UI thread once the background work completes.
            onVideoProcessed(result);
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SlowMotionActivity2.this);
            progressDialog.setIndeterminate(true);
            // Making the dialog non-cancelable blocks further button presses until the conversion
            // finishes.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

}
