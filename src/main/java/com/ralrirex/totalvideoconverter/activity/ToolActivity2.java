/*
 * Base class for the screens that act on one video. onCreate sets the subclass's layout, loads an
 * interstitial, loads the banner only when a network is up (otherwise it hides the banner row),
 * then calls initViews, which wires the shared views, runs the subclass hook initToolViews, reads
 * the input path from the intent and hands it to the VideoView. A self-reposting Runnable keeps
 * the seek bar and time text in step while it runs. Tapping btnMute calls prepare() on the main
 * thread, then starts ToolTask, either at once or after the loaded interstitial closes; the task
 * calls the subclass's convert off the main thread.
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
import com.ralrirex.totalvideoconverter.utils.MediaUtils;

import java.util.Date;

/**
 * The shape of RotateVideoActivity2, shared by the cut, mute, resize, audio mix, image and image
 * series screens: the video passed in by the launching intent plays with play/pause, the seek bar
 * and the time text; the banner and the interstitial; Home in the options menu; and the button
 * btnMute, whose task writes prefix_HH_mm_ss_dd_MM_yyyy + extension under storagePath + folderName
 * behind the progress dialog, then shows "Done".
 */
public abstract class ToolActivity2 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Package-private so subclasses can read it; ImageActivity3 takes its playback position from
     * it.
     */
    VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    private final Handler handler = new Handler();
    private Button toolButton;
    /**
     * Set by readInputPath during initViews; subclasses pass it to the converters in convert.
     */
    String inputPath;
    AdView adView;
    /**
     * Replaced by a fresh, unloaded ad after each one is closed, so a tap made before that load
     * finishes runs the task with no ad.
     */
    InterstitialAd interstitialAd;

    private final int layoutId;
    private final String prefix;
    private final String extension;
    /**
     * The media scanner is asked to index the output with this type; null for no scan.
     */
    private final String mimeType;

    /**
     * Each subclass fixes all four values. For example, ImageSeriesActivity2 passes "_%03d.jpg"
     * and null, giving ImageSeries_<timestamp>_%03d.jpg with no media scan.
     */
    ToolActivity2(int layoutId, String prefix, String extension, String mimeType) {
        this.layoutId = layoutId;
        this.prefix = prefix;
        this.extension = extension;
        this.mimeType = mimeType;
    }

    /**
     * Looks up the screen's own views.
     */
    void initToolViews() {
    }

    /**
     * Runs on the main thread when the button is tapped; false leaves the task unstarted.
     */
    boolean prepare() {
        // Default accepts every tap; overrides may show a toast and return false.
        return true;
    }

    /**
     * Runs off the main thread: writes the output.
     */
    abstract void convert(String outputPath);

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // seekbar code
    private Runnable progressUpdater = new Runnable() {
        // Re-posts itself every 100 ms, so it runs until removeCallbacks is called. The max is
        // read from the view on each tick; progress is in milliseconds, the same unit seekTo takes
        // below.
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
        toolButton = findViewById(R.id.btnMute);
        initToolViews();
        seekBar.setOnSeekBarChangeListener(this);
        toolButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        readInputPath();
        Uri uri = Uri.parse(inputPath);
        videoView.setVideoURI(uri);
    }

    /**
     * The icon shows what the next tap will do: the pause icon while playing.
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
        inputPath = getIntent().getExtras().getString("key");
    }

    /**
     * False when there is no active network, as well as when the active one is neither connected
     * nor connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        // Both the play button and the tool button share this listener and are told apart by view
        // id.
        switch (v.getId()){
            case R.id.btnvideoPlay: {

                togglePlayPause();
                break;
            }
            case R.id.btnMute: {
                if (!prepare()) {
                    break;
                }
                // When an ad is ready, the task waits until it is closed; the listener also starts
                // loading the next ad before the task begins.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            new ToolTask().execute();

                        }
                    });

                    interstitialAd.show();
                } else {
                    new ToolTask().execute();
                }
                break;
            }
        }
    }

    /**
     * loadInterstitialAd runs before initViews, so interstitialAd is non-null by the time the tool
     * button can be tapped.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        LinearLayout linerdata = findViewById(R.id.linerdata);
        loadInterstitialAd();
        if (isNetworkAvailable()) {

            adView = this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // With no network, adView stays null; onPause, onResume and onDestroy check for that.
            linerdata.setVisibility(View.GONE);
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
        // Removing the callbacks ends the 100 ms loop, which would otherwise keep posting after
        // the screen is gone.
        if (adView != null) {
            adView.destroy();
        }
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home:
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

    /**
     * Left empty: the video is sought only when the drag ends.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
    }


    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Stops the updates while dragging, so that ticks do not pull the thumb back to the playback
     * position.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed first so that rescheduling below leaves a single loop posted.
        handler.removeCallbacks(progressUpdater);
        videoView.seekTo(seekBar.getProgress());
        scheduleProgressUpdate();
    }

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground writes the file, and
     * onPostExecute dismisses the dialog and shows the toast.
     */
    private class ToolTask extends AsyncTask<Void, Void, Void> {
        private String outputPath;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            // The timestamp is only precise to the second. Two runs of one tool within the same
            // second get the same path.
            String timeStamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();
            outputPath = MediaUtils.storagePath + MediaUtils.folderName + "/" + prefix + "_" + timeStamp + extension;
            // Blocks this worker thread until the converter returns.
            convert(outputPath);
            // A null type skips the scan; the image series output is a pattern rather than a
            // single file.
            if (mimeType != null) {
                MediaScannerConnection.scanFile(ToolActivity2.this, new String[] {outputPath}, new String[] {mimeType}, null);
            }
            System.out.println("input = " + inputPath);
            System.out.println("output = " + outputPath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed only while the activity is alive; the toast is shown in
            // either case.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
            Toast.makeText(ToolActivity2.this, "Done", Toast.LENGTH_LONG).show();
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ToolActivity2.this);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so Back cannot hide the dialog while the converter runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

}
