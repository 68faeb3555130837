// Stand-in for the ad service's listener (com.google.android.gms.ads): the ad service is not rebuilt.
// c() is the letter-named onAdClosed().
package com.google.android.gms.ads;

public class AdListener {
    public void c() {
    }

    public void onAdClosed() {
    }
}
