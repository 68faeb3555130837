/*
 * Lists the video files that MediaFileStore.getVideoFiles returns for MediaFileStore.folderPath. A
 * tap plays the file in an external app, and a long press deletes it after a Yes/No dialog. No
 * list is kept: every click, delete and refresh reads the folder again, so row i must still be
 * entry i of a fresh read. An empty folder hides the list and shows the placeholder text instead.
 * The static itemOpened flag is cleared in onCreate after setupList and set on each tap.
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

import com.ralrirex.totalvideoconverter.listadapter.VideoFileAdapter;
import com.ralrirex.totalvideoconverter.data.MediaFileStore;

import java.io.File;

public class MyVideoListActivity1 extends BaseActivity {
    private ListView videoList;

    ImageView noVideoImage;

    TextView noVideoText;

    /**
     * Static, so it is shared across instances; cleared in onCreate and set to true on each tap.
     */
    public static boolean itemOpened = false;
    VideoFileAdapter videoAdapter;


    public void setupList() {
        videoList = findViewById(R.id.lstfavouriteVideo);

        noVideoImage = findViewById(R.id.novideoimg);
        noVideoText = findViewById(R.id.novideotext);

        // In the empty case the list becomes INVISIBLE, keeping its space, and has no adapter, yet
        // the listeners below are still attached.
        if (MediaFileStore.getVideoFiles(MediaFileStore.folderPath).size() == 0) {

            noVideoText.setVisibility(View.VISIBLE);
            noVideoText.setVisibility(View.VISIBLE);

            videoList.setVisibility(View.INVISIBLE);
        } else {

            noVideoText.setVisibility(View.GONE);
            noVideoImage.setVisibility(View.GONE);

            videoAdapter = new VideoFileAdapter(this, MediaFileStore.getVideoFiles(MediaFileStore.folderPath));
            videoList.setAdapter(videoAdapter);
        }

        System.out.println("DD--" + MediaFileStore.getVideoFiles(MediaFileStore.folderPath));
        System.out.println("DD--" + MediaFileStore.getVideoFiles(MediaFileStore.folderPath).size());

        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes a fresh read of the folder, so it matches the shown row
                // only if the folder's listing has not changed.
                String path = MediaFileStore.getVideoFiles(MediaFileStore.folderPath).get(position);

                MyVideoListActivity1.itemOpened = true;
                Bundle bundle = new Bundle();
                bundle.putString("key", path);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));

                intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                startActivity(intent);
            }
        });

        videoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                System.out.println("DDD-");


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyVideoListActivity1.this);
                alertDialog.setMessage("Are you sure to delete ?.");
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The position was captured as final at long-press time and is resolved to
                        // a path only when Yes is pressed; a file already gone is skipped by the
                        // exists() check.
                        String path = MediaFileStore.getVideoFiles(MediaFileStore.folderPath).get(position);
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();

                        }

                        // Rebinding a new adapter over a fresh read drops the deleted row; the
                        // empty-state views are not updated here, only in setupList.
                        videoList = findViewById(R.id.lstfavouriteVideo);

                        videoAdapter = new VideoFileAdapter(MyVideoListActivity1.this, MediaFileStore.getVideoFiles(MediaFileStore.folderPath));
                        videoList.setAdapter(videoAdapter);


                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();


                    }
                });
                alertDialog.create().show();


                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_list);


        // Runs after setContentView so that its findViewById calls find the list and placeholder
        // views.
        setupList();

        itemOpened = false;

    }

}
