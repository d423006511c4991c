// Stand-in for AppLovin MAX (no registry here serves it): an ad, known by its ad unit.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
