/*
 * Plays a chosen video and writes a sped-up MP4 copy at 1x to 5x, picked with radio buttons.
 * onCreate sets the layout, starts loading a full-screen ad, loads a banner only when a network is
 * up, then initViews wires the player, seek bar, speed group and convert button. The radio group's
 * listener keeps speedFactor current; on the convert tap, after any ready ad is closed,
 * FastMotionTask turns that factor into a setpts filter and runs it on a worker thread behind a
 * blocking dialog. While playing, a Runnable reposted every 100 ms on the main-thread Handler
 * mirrors the position into the seek bar and time label.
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
import com.ralrirex.totalvideoconverter.converter.MediaConverter;
import com.ralrirex.totalvideoconverter.util.AppUtils;

import java.util.Date;

public class FastMotionActivity2 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private String videoPath;
    private Button fastButton;
    /**
     * Built on the main thread with the activity, so posted Runnables run where views may be
     * touched.
     */
    private final Handler handler = new Handler();
    private RadioGroup speedGroup;
    private RadioButton speed1xButton;
    private RadioButton speed2xButton;
    private RadioButton speed3xButton;
    private RadioButton speed4xButton;
    private RadioButton speed5xButton;
    /**
     * Filter text passed to the converter; set in doInBackground from speedFactor.
     */
    String speedFilter;
    /**
     * Multiplier from 1 to 5, kept current by the radio listener; it stays 1 until a listed button
     * is checked.
     */
    int speedFactor = 1;
    /**
     * Checked radio id, read at each convert tap just before the task starts.
     */
    private int selectedSpeedId;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Loading is asynchronous, so an ad requested here may not be ready for the next tap.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

    }

    /**
     * Times are in milliseconds, so a 40 s clip sets max 40000 and progress 10000 at the 10 s
     * mark. The task reposts itself every 100 ms until the handler drops it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());

            seekBar.setMax(videoView.getDuration());
            handler.postDelayed(this, 100);

            durationText.setText(AppUtils.formatTime(videoView.getCurrentPosition()) + "");


        }
    };

    private void playVideo() {
        videoView.start();
        scheduleProgressUpdate();
    }

    private void scheduleProgressUpdate() {
        handler.postDelayed(progressRunnable, 100);

    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // False when no network is active; connecting already counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Needs the inflated layout from setContentView, and readVideoPath must fill videoPath before
     * the Uri is parsed.
     */
    public void initViews() {
        videoView = findViewById(R.id.vvVideoView);
        playButton = findViewById(R.id.btnvideoPlay);
        seekBar = findViewById(R.id.seekVideo);
        durationText = findViewById(R.id.txtDuration);
        fastButton = findViewById(R.id.btnMute);

        speedGroup = findViewById(R.id.myRadioGroup);
        // Maps the checked button to a factor; any other id, including -1 when the group is
        // cleared, leaves the last factor in place.
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1x)
                    speedFactor = 1;
                else if (checkedId == R.id.rb2x)
                    speedFactor = 2;
                else if (checkedId == R.id.rb3x)
                    speedFactor = 3;
                else if (checkedId == R.id.rb4x)
                    speedFactor = 4;
                else if (checkedId == R.id.rb5x)
                    speedFactor = 5;

            }
        });


        speed1xButton = findViewById(R.id.rb1x);
        speed2xButton = findViewById(R.id.rb2x);
        speed3xButton = findViewById(R.id.rb3x);
        speed4xButton = findViewById(R.id.rb4x);
        speed5xButton = findViewById(R.id.rb5x);


        seekBar.setOnSeekBarChangeListener(this);
        fastButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        readVideoPath();
        Uri videoUri = Uri.parse(videoPath);
        videoView.setVideoURI(videoUri);
    }

    /**
     * The icon names the next action; pausing does not stop polling, so the label keeps the paused
     * time.
     */
    public void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
        } else {
            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            playVideo();
        }

    }

    /**
     * Precondition: the starting Intent has extras holding a String under "key"; missing extras
     * make getExtras return null and this throws.
     */
    public void readVideoPath() {
        videoPath = this.getIntent().getExtras().getString("key");
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling halts during a drag so it cannot move the thumb under the finger.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing first leaves exactly one loop queued after the seek; progress is in
        // milliseconds, as seekTo expects.
        handler.removeCallbacks(progressRunnable);
        videoView.seekTo(this.seekBar.getProgress());
        scheduleProgressUpdate();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:
                // Without a ready ad the conversion starts straight away, so ads never block it.
                if (interstitialAd.isLoaded()) {
                    // Start the conversion once the interstitial has been closed
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            // A fresh ad begins loading for the next tap before this conversion
                            // starts.
                            loadInterstitialAd();

                            selectedSpeedId = speedGroup.getCheckedRadioButtonId();
                            new FastMotionTask().execute();
                        }
                    });

                    interstitialAd.show();
                } else

                {

                    selectedSpeedId = speedGroup.getCheckedRadioButtonId();
                    new FastMotionTask().execute();
                }
                break;

        }
    }

    /**
     * The dialog opens on the main thread in onPreExecute, the filter runs on a worker thread, and
     * onPostExecute closes the dialog back on the main thread.
     */
    private class FastMotionTask extends AsyncTask<Void, Void, Void> {

        private String outputPath;
        ProgressDialog progressDialog;


        @Override
        protected Void doInBackground(Void... voids) {
            // File names differ only to the second, and HH is the 24-hour hour.
            String timestamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();


            outputPath = AppUtils.rootPath + AppUtils.appFolder + "/Fast_" + timestamp + ".mp4";

            // Smaller presentation timestamps make the video play faster
            if (speedFactor == 1) {
                speedFilter = "setpts=1.0*PTS";
            } else if (speedFactor == 2) {
                speedFilter = "setpts=0.50*PTS";
            } else if (speedFactor == 3) {
                speedFilter = "setpts=0.33*PTS";
            } else if (speedFactor == 4) {
                speedFilter = "setpts=0.25*PTS";
            } else if (speedFactor == 5) {
                speedFilter = "setpts=0.20*PTS";
            }
            // Input path, filter text and output path go to the converter as given; the dialog
            // stays up until this call returns.
            MediaConverter.applyVideoFilter(videoPath, speedFilter, outputPath);
            // Registers the result with the media scanner as video/mp4 so gallery apps list it;
            // completion is not awaited.
            MediaScannerConnection.scanFile(FastMotionActivity2.this, new String[]{outputPath}, new String[]{"video/mp4"}, null);
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);

            return null;
        }

        protected void onConversionDone(Void aVoid) {
            // A destroyed screen's window, and the dialog with it, is gone.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
            Toast.makeText(FastMotionActivity2.this, "Done", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(FastMotionActivity2.this);
            progressDialog.setIndeterminate(true);
            // Back cannot close the dialog while the conversion is running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The result is null, so only the dialog and toast are handled.
            onConversionDone(aVoid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before any lookup; the interstitial is created before initViews
        // so onClick never meets a null field.
        setContentView(R.layout.activity_fast_motion);
        LinearLayout ll = findViewById(R.id.linerdata);
        loadInterstitialAd();

        // With no network the banner row is hidden and adView stays null, which the lifecycle
        // methods allow for.
        if (isNetworkAvailable()) {


            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {

            ll.setVisibility(View.GONE);
        }
        initViews();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Ends the 100 ms loop so it stops touching views of a destroyed screen.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Home opens the main screen and finishes this one, keeping it off the back stack;
            // others fall through to the superclass.
            case (R.id.action_home):
                Intent intent = new Intent(getApplicationContext(), MainActivity1.class);
                startActivity(intent);
                finish();

                return true;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Seeking is applied only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

}
