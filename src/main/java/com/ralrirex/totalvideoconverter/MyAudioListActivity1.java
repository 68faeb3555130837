/*
 * Lists the audio files that MediaFileStore.getAudioFiles returns for MediaFileStore.folderPath. A
 * tap opens the file in an external player, and a long press deletes it after a confirm dialog.
 * Each handler asks MediaFileStore for the list again instead of keeping it, so a list position
 * maps to the right path only while the folder is unchanged between showing and tapping. When no
 * audio files are found, the list is hidden and a placeholder text is shown. The static itemOpened
 * flag is reset in onCreate after setupList and set to true on each tap.
 */
package com.ralrirex.totalvideoconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.totalvideoconverter.listadapter.AudioFileAdapter;
import com.ralrirex.totalvideoconverter.data.MediaFileStore;

import java.io.File;

public class MyAudioListActivity1 extends BaseActivity {
    private ListView audioList;

    ImageView noVideoImage;
    TextView noVideoText;

    /**
     * Static, so one value is shared by every instance of this activity; onCreate resets it and
     * onItemClick sets it.
     */
    public static boolean itemOpened = false;
    AudioFileAdapter audioAdapter;


    public void setupList() {
        audioList = findViewById(R.id.lstfavouriteVideo);


        noVideoImage = findViewById(R.id.novideoimg);
        noVideoText = findViewById(R.id.novideotext);
        // In the empty case the list is made INVISIBLE rather than GONE, so it keeps its layout
        // space, and no adapter is set. The click listeners below are still attached.
        if (MediaFileStore.getAudioFiles(MediaFileStore.folderPath).size() == 0) {

            noVideoText.setVisibility(View.VISIBLE);
            noVideoText.setVisibility(View.VISIBLE);

            audioList.setVisibility(View.INVISIBLE);
        } else {

            noVideoText.setVisibility(View.GONE);
            noVideoImage.setVisibility(View.GONE);

            audioAdapter = new AudioFileAdapter(this, MediaFileStore.getAudioFiles(MediaFileStore.folderPath));
            audioList.setAdapter(audioAdapter);
        }

        System.out.println("DD--" + MediaFileStore.getAudioFiles(MediaFileStore.folderPath));
        System.out.println("DD--" + MediaFileStore.getAudioFiles(MediaFileStore.folderPath).size());

        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-reads the folder and indexes it by the tapped position; this assumes the
                // fresh list has the same order as the one the adapter was built from.
                String path = MediaFileStore.getAudioFiles(MediaFileStore.folderPath).get(position);

                MyAudioListActivity1.itemOpened = true;
                Bundle bundle = new Bundle();
                bundle.putString("key", path);
                File file = new File(path);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "audio/mp3");
                startActivity(intent);
            }
        });

        audioList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                System.out.println("DDD-");


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyAudioListActivity1.this);
                alertDialog.setMessage("Are you sure to delete ?.");
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The path is looked up again when Yes is pressed, using the position
                        // captured at long-press time, which is why position is final. delete()
                        // runs only if the file still exists.
                        String path = MediaFileStore.getAudioFiles(MediaFileStore.folderPath).get(position);
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();

                        }

                        // After the delete, a new adapter over a freshly read list replaces the
                        // old one, so the removed row disappears. The empty-state views are set
                        // only in setupList, not here.
                        audioList = findViewById(R.id.lstfavouriteVideo);

                        audioAdapter = new AudioFileAdapter(MyAudioListActivity1.this, MediaFileStore.getAudioFiles(MediaFileStore.folderPath));
                        audioList.setAdapter(audioAdapter);


                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();


                    }
                });
                alertDialog.create().show();


                // Returning true consumes the long press, so it is not also delivered as a normal
                // click.
                return true;
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_audio_list);


        // setupList must follow setContentView because it finds its views in that layout.
        setupList();

        itemOpened = false;

    }

}
