// Stand-in for the ad service's full-screen ad (com.google.android.gms.ads): no ad is ever ready,
// so a() and isLoaded() answer false and every screen opens at once. Letter names: a(String) is
// setAdUnitId, a(AdRequest) loadAd, a(AdListener) setAdListener, a() isLoaded, b() show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public void loadAd(AdRequest request) {
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean a() {
        return isLoaded();
    }

    public boolean isLoaded() {
        return false;
    }

    public void b() {
        show();
    }

    public void show() {
    }
}
