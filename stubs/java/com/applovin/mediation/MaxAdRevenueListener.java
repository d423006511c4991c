// Stand-in for AppLovin MAX (no registry here serves it): told when an ad pays.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
