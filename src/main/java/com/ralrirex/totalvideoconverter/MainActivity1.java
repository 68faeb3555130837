/*
 * Home screen with three buttons that open the tool grid (EditItemActivity1), the saved-video list
 * and the saved-audio list; every button shows a full-screen interstitial first when one is ready.
 * onCreate loads the layout banner only when a network is active, adds a native express ad, starts
 * the interstitial load and wires the buttons. It also creates MediaUtils.rootPath and its
 * folderName subfolder, hands the "ffmpeg" asset stream to MediaUtils.copyAsset, and on Android M
 * and later asks for camera and storage permission. onRequestPermissionsResult handles request
 * code 2 from checkAndRequestPermissions and can loop back to it through a confirm dialog. The
 * adView field is set only on the network path, so the lifecycle overrides check it for null
 * before pause, resume and destroy.
 */
package com.ralrirex.totalvideoconverter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ralrirex.totalvideoconverter.util.MediaUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity1 extends AppCompatActivity implements View.OnClickListener {


    /**
     * Native express ad created in code and added to a layout by loadBannerAd, unlike adView,
     * which is taken from the layout.
     */
    NativeExpressAdView bannerAd;
    private ImageView videoButton, galleryButton, audioButton;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Asset names handed to MediaUtils.copyAsset; onCreate opens only index 0 as the input stream.
     */
    String[] binaryNames = new String[]{"ffmpeg"};



    /**
     * Builds a full-width ad 320 dp tall, appends it to the given layout, then requests it. The
     * layout is forced vertical, so the ad sits below any children already there.
     */
    private void loadBannerAd(NativeExpressAdView adView, LinearLayout linearLayout) {
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 320));
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("");
        linearLayout.addView(adView);
        adView.loadAd(builder.build());

    }




    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAndRequestPermissions() {
        int camera = checkSelfPermission(Manifest.permission.CAMERA);
        int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();


        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);

        }
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2);
            return false;
        }
        return true;
    }

    /**
     * Caches the three buttons and routes their clicks to onClick(View) on this activity. The root
     * folder is created first, then the folderName subfolder inside it.
     */
    void initViews() {
        galleryButton = findViewById(R.id.btnOpenGallery);
        videoButton = findViewById(R.id.btnOpenVideo1);

        audioButton = findViewById(R.id.btnAudio);
        videoButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        audioButton.setOnClickListener(this);
        MediaUtils.createFolder(MediaUtils.rootPath);
        MediaUtils.createFolder(MediaUtils.rootPath + "/" + MediaUtils.folderName);
    }

    /**
     * True when the active network is connected or still connecting. getActiveNetworkInfo()
     * returns null when there is no active network, which counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    public void onClick(View view) {

        // Every case follows one pattern. If isLoaded() on the interstitial is true, the target
        // screen opens from the listener's onAdClosed() override after show(). Otherwise it opens
        // at once.
        switch (view.getId()) {
            case R.id.btnOpenGallery:

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // A shown interstitial is single-use, so a new one is loaded into the
                            // field before leaving; the other two cases do the same.
                            loadInterstitialAd();
                            Intent intent = new Intent(MainActivity1.this, EditItemActivity1.class);
                            startActivity(intent);

                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent gallery = new Intent(this, EditItemActivity1.class);
                    startActivity(gallery);

                }

                break;
            case R.id.btnOpenVideo1:

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Intent intent = new Intent(MainActivity1.this, MyVideoListActivity1.class);
                            startActivity(intent);

                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(this, MyVideoListActivity1.class);
                    startActivity(intent);
                }
                break;

            case R.id.btnAudio:

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Intent intent = new Intent(MainActivity1.this, MyAudioListActivity1.class);
                            startActivity(intent);

                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(this, MyAudioListActivity1.class);
                    startActivity(intent);

                }
                break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // This container is hidden with GONE when offline, so it takes no space. On that path
        // adView is never assigned, which the lifecycle overrides rely on.
        LinearLayout linearLayout = findViewById(R.id.linerdata);
        if (isNetworkAvailable()) {
            adView = findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


        } else {
            linearLayout.setVisibility(View.GONE);
        }
        // The native express ad is added and requested whether or not a network is available,
        // unlike the banner above.
        LinearLayout bannerLayout = findViewById(R.id.adView);
        bannerAd = new NativeExpressAdView(MainActivity1.this);
        loadBannerAd(bannerAd, bannerLayout);


        loadInterstitialAd();
        initViews();
        // An IOException in this block goes to MediaUtils.handleException, and onCreate continues,
        // so the permission check below still runs.
        try {
            InputStream inputStream = getAssets().open(binaryNames[0]);
            MediaUtils.copyAsset(binaryNames, inputStream);
        } catch (IOException e) {
            MediaUtils.handleException(e);
        }
        // Runtime permission prompts exist only from Android M (API 23); older versions grant
        // permissions at install, so the check is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkAndRequestPermissions();



    }

    /**
     * Each call replaces the interstitialAd field with a new ad and starts an asynchronous load.
     * onCreate calls it before initViews, so onClick never sees a null field.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }


    /**
     * adView is null when onCreate found no network, hence the check; the ad is destroyed before
     * super.onDestroy() runs.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The ad is paused before super.onPause(); onResume reverses the order.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one checkAndRequestPermissions uses; any other code falls to
        // default and is ignored.
        Log.d("MainActivity1", "Permission callback called-------");
        switch (requestCode) {
            case 2: {
                // Both permissions default to granted, so a permission absent from this callback's
                // arrays still passes the check below. Example: if only CAMERA was requested and
                // denied, CAMERA becomes -1 (PERMISSION_DENIED), storage stays 0
                // (PERMISSION_GRANTED), and the else branch runs.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // permissions and grantResults are parallel arrays, so entry i of one belongs
                    // to entry i of the other, and each real result overwrites its default.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions

                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("MainActivity1", "services permission granted");

                    } else {
                        Log.d("MainActivity1", "Some permissions are not granted ask again ");
                        // explain and ask again, unless the user has chosen not to be asked again
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                                shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                            // OK calls checkAndRequestPermissions() again, which asks only for
                            // what is still missing; Cancel closes the dialog and does nothing
                            // more.
                            showConfirmDialog("Camera & Storage Permissions required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();

                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:

                                            break;
                                    }
                                }
                            });

                        } else {

                            // With no rationale offered, the app cannot usefully prompt again, so
                            // it only points the user to the system settings.
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * The ad resumes after super.onResume(), the reverse of the order in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }


    }





}
