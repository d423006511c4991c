// Stand-in for AppLovin MAX (no registry here serves it): a banner view. A load always fills, its callback
// posted to the main looper; auto-refresh is only logged, nothing refreshes by itself.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = () -> adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        Log.i(FullscreenAd.TAG, "loadAd " + ad.getAdUnitId());
        handler.post(() -> listener.onAdLoaded(ad));
    }

    public void startAutoRefresh() {
        Log.i(FullscreenAd.TAG, "startAutoRefresh " + ad.getAdUnitId());
    }

    public void stopAutoRefresh() {
        Log.i(FullscreenAd.TAG, "stopAutoRefresh " + ad.getAdUnitId());
    }
}
