/*
 * Plays a chosen video and converts it to an animated GIF in the app folder. onCreate sets the
 * layout, loads a banner only when a network is up, then starts a full-screen ad and calls
 * initViews, which wires the player, seek bar and convert button and gives the intent's path to
 * the VideoView. A Runnable reposted every 100 ms on the main-thread Handler mirrors playback
 * position into the seek bar and time label, paused while the user drags. The convert tap shows a
 * ready full-screen ad first, then GifTask converts on a worker thread behind a non-cancelable
 * dialog.
 */
package com.ralrirex.totalvideoconverter.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.ralrirex.totalvideoconverter.converter.MediaConverter;
import com.ralrirex.totalvideoconverter.util.AppUtils;

import java.util.Date;

public class GifActivity2 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private String videoPath;
    private Button gifButton;
    /**
     * Bound to the main thread at construction, so the polling Runnable may update views.
     */
    private final Handler handler = new Handler();

    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * The request completes later; until then isLoaded is false and taps convert without an ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

    }

    /**
     * Milliseconds throughout: a 30 s clip gives a max of 30000, and at 12 s the progress is
     * 12000. Each run queues the next, so polling continues until removeCallbacks.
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


    /**
     * Runs after setContentView, since the lookups read that layout; readVideoPath fills videoPath
     * before it is parsed into a Uri.
     */
    public void initViews() {
        videoView = findViewById(R.id.vvVideoView);
        playButton = findViewById(R.id.btnvideoPlay);
        seekBar = findViewById(R.id.seekVideo);
        durationText = findViewById(R.id.txtDuration);
        gifButton = findViewById(R.id.btnMute);

        seekBar.setOnSeekBarChangeListener(this);
        gifButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        readVideoPath();
        Uri videoUri = Uri.parse(videoPath);
        videoView.setVideoURI(videoUri);
    }

    /**
     * The icon shows the next action; polling keeps going while paused, holding the label at the
     * paused time.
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
     * The starting Intent must include extras with a String under "key"; with none, getExtras
     * returns null and this throws.
     */
    public void readVideoPath() {
        videoPath = this.getIntent().getExtras().getString("key");
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling is stopped while dragging so it cannot snap the thumb back.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing before posting keeps a single loop; the millisecond progress goes straight to
        // seekTo.
        handler.removeCallbacks(progressRunnable);
        videoView.seekTo(this.seekBar.getProgress());
        scheduleProgressUpdate();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // An active network that is connected or connecting gives true; none gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnvideoPlay:
                togglePlayback();
                break;
            case R.id.btnMute:

                // No ready ad means the conversion starts immediately.
                if (interstitialAd.isLoaded()) {
                    // Start the GIF conversion once the interstitial has been closed
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            // Starts loading a replacement ad for the next tap, then begins the
                            // conversion.
                            loadInterstitialAd();
                            new GifTask().execute();
                        }
                    });

                    interstitialAd.show();
                } else

                {

                    new GifTask().execute();
                }
                break;

        }
    }

    /**
     * onPreExecute opens the dialog on the main thread, doInBackground converts on a worker
     * thread, and onPostExecute closes it on the main thread.
     */
    private class GifTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        private String outputPath;

        @Override
        protected Void doInBackground(Void... voids) {
            // File names differ only to the second, and HH is the 24-hour hour.
            String timestamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();
            // Name is "Gif" joined to the timestamp with no separator, plus a .gif suffix.
            outputPath = AppUtils.rootPath + AppUtils.appFolder + "/Gif" + timestamp + ".gif";
            // Takes the input and output paths; the dialog remains until this call returns.
            MediaConverter.convertToGif(videoPath, outputPath);
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);
            return null;
        }

        protected void onGifCreated(Void aVoid) {
            // A destroyed screen's window, and the dialog with it, is gone.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }

            Toast.makeText(GifActivity2.this, "Done", Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(GifActivity2.this);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so Back leaves the dialog up during conversion.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // doInBackground yields null, so only the dialog and the toast are dealt with.
            onGifCreated(aVoid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif);
        LinearLayout ll = findViewById(R.id.linerdata);


        // Offline, the banner row is hidden and adView stays null, which the lifecycle methods
        // check.
        if (isNetworkAvailable()) {


            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {

            ll.setVisibility(View.GONE);
        }


        // Loaded after the banner but still before initViews adds click listeners, so
        // interstitialAd is set before any tap.
        loadInterstitialAd();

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
        // Stops the 100 ms loop so it no longer touches views after destruction.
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
            // Home opens the main screen and finishes this one; other items are left to the
            // superclass.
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
     * Nothing per step; the seek happens when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}
