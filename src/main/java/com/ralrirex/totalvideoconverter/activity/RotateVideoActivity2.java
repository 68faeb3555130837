/*
 * Lets the user preview a video whose path arrives in the launching intent, choose one of three
 * turn amounts with radio buttons, and write a converted copy to app storage. The radio listener
 * keeps rotationIndex current. The convert button starts RotateVideoTask, after any loaded
 * full-screen ad has been closed; the task maps the index to a transpose filter string, runs
 * VideoConverter.rotateVideo off the UI thread, and has the media scanner index the result. A
 * Runnable posted on the shared Handler mirrors playback progress into the seek bar every 100 ms.
 * A banner ad is loaded only while a network is up.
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

public class RotateVideoActivity2 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView durationText;
    /**
     * Created on the activity's thread, so the posted progress ticks run there and may touch views
     * directly.
     */
    private final Handler handler = new Handler();
    private Button rotateButton;
    private RadioGroup radioGroup;
    private RadioButton radio90;
    private RadioButton radio180;
    private RadioButton radio270;
    private int checkedRadioId;

    private String inputPath;
    /**
     * Holds 1, 2 or 3 as set by the radio listener; it starts at 1, so converting before any radio
     * change uses the first filter.
     */
    int rotationIndex = 1;
    /**
     * Set inside the background task from rotationIndex and then handed to VideoConverter, so it
     * is written on the worker thread.
     */
    String transposeFilter;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Builds a fresh interstitial on every call, because onClick replaces the ad it has just shown
     * once that ad closes; loading is asynchronous, so isLoaded can still be false at the first
     * click.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // seekbar code
    private Runnable progressUpdater = new Runnable() {
        // Copies the position and duration in milliseconds into the seek bar and time label, then
        // posts itself again, so a single start keeps it ticking until handler.removeCallbacks
        // stops it.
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
        rotateButton = findViewById(R.id.btnMute);
        radioGroup = findViewById(R.id.myRadioGroup);
        // Maps each radio id to rotationIndex; any other id leaves the previous value in place.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                if (id == R.id.rb90){
                    rotationIndex = 1;
                }
                else if (id == R.id.rb180){
                    rotationIndex = 2;
                }
                else if (id == R.id.rb270){
                    rotationIndex = 3;
                }
            }
        });
        radio90 = findViewById(R.id.rb90);
        radio180 = findViewById(R.id.rb180);
        radio270 = findViewById(R.id.rb270);

        seekBar.setOnSeekBarChangeListener(this);
        rotateButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Must run before Uri.parse, which reads inputPath.
        readInputPath();
        Uri uri = Uri.parse(inputPath);
        videoView.setVideoURI(uri);
    }

    /**
     * Branches on the player's own state and swaps the icon to show the next action; resuming also
     * posts another progress tick.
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
        // Throws NullPointerException when the intent has no extras; a missing "key" gives null,
        // which then fails in Uri.parse.
        inputPath = getIntent().getExtras().getString("key");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network returns null and counts as offline; a network that is still connecting
        // counts as available.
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
                // With an ad ready, conversion waits until the ad closes, and a new ad is loaded
                // for the next click; otherwise conversion starts at once. Either path starts one
                // new task per click.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            checkedRadioId = radioGroup.getCheckedRadioButtonId();
                            new RotateVideoTask().execute();

                        }
                    });

                    interstitialAd.show();
                } else {
                    checkedRadioId = radioGroup.getCheckedRadioButtonId();
                    new RotateVideoTask().execute();
                }
                break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_video);
        LinearLayout linerdata = findViewById(R.id.linerdata);
        // Creates the interstitial before initViews wires the click listener, so onClick never
        // meets a null interstitialAd.
        loadInterstitialAd();
        // Offline, adView stays null and the banner container is hidden, which is why the
        // lifecycle methods null-check adView.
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
        // Stops the self-reposting tick so it no longer reads the VideoView after the screen is
        // gone.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home:
                // Opens the main screen and finishes this one, so Back does not return here.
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
        // Halts the ticks during a drag so they cannot pull the thumb back to the playing
        // position.
        handler.removeCallbacks(progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears any pending tick before seeking, then posts one, so ticking resumes from the
        // chosen position.
        handler.removeCallbacks(progressUpdater);
        videoView.seekTo(seekBar.getProgress());
        scheduleProgressUpdate();
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground, which
     * delegates to processVideo, on a worker thread; the modal dialog covers the time in between.
     */
    private class RotateVideoTask extends AsyncTask<Void, Void, Void> {
        private String outputPath;
        ProgressDialog progressDialog;

        protected Void processVideo(Void... params) {

            // Fields run hour, minute, second, day, month, year, so two conversions started within
            // the same second share one output path.
            String timeStamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();
            outputPath = MediaUtils.storagePath + MediaUtils.folderName + "/Rotate_" + timeStamp + ".mp4";
            // rotationIndex only ever holds 1, 2 or 3, so exactly one branch assigns: 1 gives one
            // transpose of value 1, 2 chains two transposes of value 2, and 3 gives a single
            // transpose of value 2.
            if (rotationIndex ==1 ){
                transposeFilter = "transpose=1";
            }
            else if (rotationIndex ==2 ){
                transposeFilter = "transpose=2,transpose=2";

            }
            else if (rotationIndex ==3 ){

                transposeFilter = "transpose=2";
            }
            VideoConverter.rotateVideo(inputPath, transposeFilter, outputPath);
            // Runs after rotateVideo returns and registers the file as video/mp4 with the media
            // scanner, so media apps can list it.
            MediaScannerConnection.scanFile(RotateVideoActivity2.this, new String[] {outputPath}, new String[] {"video/mp4"}, null);
            System.out.println("input = " + inputPath);
            System.out.println("output = " + outputPath);

            return null;
        }

        protected void onVideoProcessed(Void success)
        {
            // A screen destroyed while the task ran (a rotation, say) has lost its window, and
            // the dialog with it.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
            // Shown even when the dialog step is skipped; processVideo returns null in every case,
            // so this reports only that the task ended.
            Toast.makeText(RotateVideoActivity2.this, "Done", Toast.LENGTH_LONG).show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            return processVideo(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after processVideo returns, which is why the dialog and toast
            // are handled here.
            onVideoProcessed(result);
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RotateVideoActivity2.this);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user can neither dismiss it nor press convert again until the
            // task ends.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

}
