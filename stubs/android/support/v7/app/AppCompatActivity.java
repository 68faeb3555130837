// Stand-in for the old support library's AppCompatActivity (android.support.v7.app), which is served
// only as an AAR that Maven can't put on a class path: a plain Activity, with the theme's action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
