/*
 * Lists every video in the device's external MediaStore; a tap opens the editing screen for the
 * tool chosen earlier and passes the video's file path under the "key" extra. The tool comes from
 * the "position" extra set by EditItemActivity1. loadVideos turns the query into VideoInfo rows
 * for VideoInfoAdapter and keeps the Cursor in a field. onItemClick reads the path back from that
 * cursor by list position, so list order and cursor order must match. On Android M and later the
 * query waits for READ_EXTERNAL_STORAGE, requested with code 5 and handled in
 * onRequestPermissionsResult.
 */
package com.ralrirex.totalvideoconverter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrirex.totalvideoconverter.listadapter.VideoInfoAdapter;
import com.ralrirex.totalvideoconverter.activity.AddAudioActivity2;
import com.ralrirex.totalvideoconverter.activity.CompressVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.CropVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.ExtractAudioActivity2;
import com.ralrirex.totalvideoconverter.activity.FastMotionActivity2;
import com.ralrirex.totalvideoconverter.activity.GifActivity2;
import com.ralrirex.totalvideoconverter.activity.ImageActivity3;
import com.ralrirex.totalvideoconverter.activity.ImageSeriesActivity2;
import com.ralrirex.totalvideoconverter.activity.MuteVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.RotateVideoActivity2;
import com.ralrirex.totalvideoconverter.activity.SlowMotionActivity2;
import com.ralrirex.totalvideoconverter.activity.TrimVideoActivity2;
import com.ralrirex.totalvideoconverter.data.VideoInfo;

import java.util.ArrayList;

public class VideoListActivity1 extends BaseActivity implements AdapterView.OnItemClickListener {
  ListView listView;
  /**
   * Kept after loadVideos so onItemClick can move to the tapped row; managedQuery ties the
   * cursor's lifecycle to this activity. It stays null until loadVideos runs.
   */
  Cursor videoCursor;

  /**
   * getIntExtra returns 0 when the "position" extra is absent, which selects the crop tool.
   */
  int getPosition() {
    return getIntent().getIntExtra("position", 0);
  }

  /**
   * Only caches the ListView; loadVideos uses it, so this must run first, as onCreate does.
   */
  public void initListView(){
    listView = findViewById(R.id.ListView);

  }
  public void loadVideos(){
    String[] projection = {MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.SIZE};
    // No selection and no sort order are given, so every external video is returned in the
    // provider's default order.
    videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
    ArrayList<VideoInfo> videoInfos = new ArrayList<>();
    // moveToFirst() is false for an empty result, so the loop is skipped and the adapter gets an
    // empty list.
    if (videoCursor.moveToFirst()) {
      do {
        VideoInfo videoInfo = new VideoInfo();
        videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));

        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing; all four
        // are in the projection above.
        int dataColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
        int titleColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE);
        int durationColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
        int sizeColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);

        videoInfo.setPath(videoCursor.getString(dataColumn));
        videoInfo.setTitle(videoCursor.getString(titleColumn));
        // Duration (milliseconds) and size (bytes) are stored as the strings the cursor returns,
        // with no conversion here.
        videoInfo.setDuration(videoCursor.getString(durationColumn));
        videoInfo.setSize(videoCursor.getString(sizeColumn));
        videoInfos.add(videoInfo);
      } while (videoCursor.moveToNext());
    }
    // The list is in cursor order, so list position i is cursor row i, which onItemClick relies
    // on.
    listView.setAdapter(new VideoInfoAdapter(this, videoInfos));
    listView.setOnItemClickListener(this);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_list);
    initListView();
    // From API 23, read access to storage must be granted at run time. Without it the list stays
    // empty until onRequestPermissionsResult gets code 5 with a grant.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Marshmallow+
      if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
              PackageManager.PERMISSION_GRANTED) {
        loadVideos();
      } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
              PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
      }
    } else {
      // Before API 23 the permission is granted at install, so the query runs at once.
      loadVideos();
    }
  }
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // moveToPosition() returns false for a position outside the cursor, and then nothing happens.
    if (videoCursor.moveToPosition(position)) {
      int dataColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);

      String data = videoCursor.getString(dataColumn);


      Bundle args = new Bundle();
      args.putString("key", data);
      // the position is the index of the tool chosen in EditItemActivity1
      switch (getPosition()) {
        // Example: choosing "Video to Audio" (index 7) in EditItemActivity1 and then tapping a
        // video here starts ExtractAudioActivity2 with that video's path. A position above 11
        // matches no case, and nothing starts.
        case 0:
          Intent intentCrop = new Intent(this, CropVideoActivity2.class);
          intentCrop.putExtras(args);
          startActivity(intentCrop);
          break;

        case 1:
          Intent intentTrim = new Intent(this, TrimVideoActivity2.class);
          intentTrim.putExtras(args);
          startActivity(intentTrim);
          break;

        case 2:
          Intent slowIntent = new Intent(this, SlowMotionActivity2.class);
          slowIntent.putExtras(args);
          startActivity(slowIntent);
          break;

        case 3:
          Intent fastIntent = new Intent(this, FastMotionActivity2.class);
          fastIntent.putExtras(args);
          startActivity(fastIntent);
          break;

        case 4:

          Intent gifIntent = new Intent(this, GifActivity2.class);
          gifIntent.putExtras(args);
          startActivity(gifIntent);
          break;

        case 5:

          Intent muteIntent = new Intent(this, MuteVideoActivity2.class);
          muteIntent.putExtras(args);
          startActivity(muteIntent);
          break;

        case 6:
          Intent compressIntent = new Intent(this, CompressVideoActivity2.class);
          compressIntent.putExtras(args);
          startActivity(compressIntent);
          break;

        case 7:
          Intent extractAudioIntent = new Intent(this, ExtractAudioActivity2.class);
          extractAudioIntent.putExtras(args);
          startActivity(extractAudioIntent);
          break;

        case 8:
          Intent addAudioIntent = new Intent(this, AddAudioActivity2.class);
          addAudioIntent.putExtras(args);
          startActivity(addAudioIntent);
          break;

        case 9:
          Intent videoToImageIntent = new Intent(this, ImageActivity3.class);
          videoToImageIntent.putExtras(args);
          startActivity(videoToImageIntent);
          break;

        case 10:
          Intent videoToImageSeriesIntent = new Intent(this, ImageSeriesActivity2.class);
          videoToImageSeriesIntent.putExtras(args);
          startActivity(videoToImageSeriesIntent);
          break;

        case 11:
          Intent videoToRotateIntent = new Intent(this, RotateVideoActivity2.class);
          videoToRotateIntent.putExtras(args);
          startActivity(videoToRotateIntent);
          break;
      }
    }
  }
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 5:
        // A denial requests again with the same code 5, so this callback can run again, unless
        // the user has chosen not to be asked again.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          loadVideos();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
          requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
        break;
    }
  }
}
