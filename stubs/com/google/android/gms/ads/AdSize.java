// Stand-in for the ad service's banner size (com.google.android.gms.ads).
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    public AdSize(int width, int height) {
    }
}
