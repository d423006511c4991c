// Stand-in for AppLovin MAX (no registry here serves it): what its interstitial and rewarded ads share.
// A load always fills; the ad is ready from its load until it is shown. Callbacks are posted to
// the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd {
    static final String TAG = "AppLovinSdk";

    final MaxAd ad;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    FullscreenAd(String adUnitId) {
        ad = () -> adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + ad.getAdUnitId());
        handler.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        Log.i(TAG, "showAd " + ad.getAdUnitId());
        ready = false;
        handler.post(() -> {
            revenueListener.onAdRevenuePaid(ad);
            listener.onAdDisplayed(ad);
            onShown();
            listener.onAdHidden(ad);
        });
    }

    void onShown() {
    }
}
