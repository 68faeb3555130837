/*
 * Shows a grid of twelve editing tools and, on a tap, opens VideoListActivity1 with the tapped
 * index as the "position" extra, which tells that screen which tool to start. onCreate sets the
 * layout, starts loading an interstitial ad, then builds the grid. The click listener reads the
 * shared interstitialAd field, so the ad object must exist before any tap. When the ad has loaded,
 * it is shown first and navigation waits until it closes; each close loads a fresh ad into the
 * same field.
 */
package com.ralrirex.totalvideoconverter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrirex.totalvideoconverter.gridadapter.EditItemAdapter;

import java.util.ArrayList;

public class EditItemActivity1 extends BaseActivity {

    private GridView gridView;
    InterstitialAd interstitialAd;

    /**
     * Replaces the interstitialAd field with a new ad object and starts an asynchronous load.
     * isLoaded() stays false until that load finishes, so taps made in the meantime go straight to
     * the next screen without an ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    void setupGridView() {
        gridView = findViewById(R.id.gridEditItem);

        // The adapter gets two parallel lists, so names and icons pair by index. Adding a tool
        // means adding to both lists in the same order and adding a matching case in
        // VideoListActivity1.onItemClick.
        EditItemAdapter gridViewAdapter = new EditItemAdapter(this, getItemNames(), getItemIcons());
        gridView.setAdapter(gridViewAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Both branches open VideoListActivity1 with the same extra. In the first branch
                // the screen opens only from the listener's onAdClosed() override, which is
                // registered before show() is called.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // An interstitial is single-use, so a new one is loaded before
                            // leaving; it replaces the field, and the next tap checks the fresh
                            // ad.
                            loadInterstitialAd();
                            Intent intent = new Intent(EditItemActivity1.this, VideoListActivity1.class);
                            intent.putExtra("position", position);
                            startActivity(intent);

                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(EditItemActivity1.this, VideoListActivity1.class);

                    intent.putExtra("position", position);

                    startActivity(intent);

                }

            }
        });

    }

    /**
     * The index order here is the contract with VideoListActivity1. For example, index 0 "Crop
     * Video" maps to case 0 there (CropVideoActivity2), and index 7 "Video to Audio" maps to case
     * 7 (ExtractAudioActivity2), and so on up to index 11.
     */
    ArrayList<String> getItemNames() {
        ArrayList<String> itemNames = new ArrayList<>();
        itemNames.add("Crop Video");
        itemNames.add("Cut Video");
        itemNames.add("Slow Video");
        itemNames.add("Fast Video");
        itemNames.add("Gif Video");
        itemNames.add("Mute Video");
        itemNames.add("Resize Video");
        itemNames.add("Video to Audio");
        itemNames.add("Video to Audio Mix");
        itemNames.add("Video to Image");
        itemNames.add("Video to Imageseries");
        itemNames.add("Video to Rotate");
        return itemNames;
    }

    /**
     * Must keep the same length and order as getItemNames(), since the adapter pairs icon i with
     * name i.
     */
    ArrayList<Integer> getItemIcons() {
        ArrayList<Integer> itemIcons = new ArrayList<>();
        itemIcons.add(R.drawable.ic_crop_video);
        itemIcons.add(R.drawable.ic_cut_video);
        itemIcons.add(R.drawable.ic_slow_motion);
        itemIcons.add(R.drawable.ic_video_fast_motion);
        itemIcons.add(R.drawable.ic_video_gif);
        itemIcons.add(R.drawable.ic_video_mute);
        itemIcons.add(R.drawable.ic_video_resize);
        itemIcons.add(R.drawable.ic_video_to_audio);
        itemIcons.add(R.drawable.ic_video_to_audio_mix);
        itemIcons.add(R.drawable.ic_video_to_image);
        itemIcons.add(R.drawable.ic_video_to_image_series);
        itemIcons.add(R.drawable.ic_video_to_rotate);
        return itemIcons;
    }


    /**
     * loadInterstitialAd() runs before setupGridView(), so the field the click listener reads is
     * non-null by the time a tap can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);
        loadInterstitialAd();
        setupGridView();

    }

}
