/*
 * Plain stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: an interstitial counts as loaded once loadAd has been called, and show() shows
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean cargado;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        cargado = true;
    }

    public boolean isLoaded() {
        return cargado;
    }

    public void show() {
    }
}
