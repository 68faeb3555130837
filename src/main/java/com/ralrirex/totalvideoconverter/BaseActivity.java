package com.ralrirex.totalvideoconverter;

import android.support.v7.app.AppCompatActivity;

/**
 * Superclass of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
