// Stand-in for AppLovin MAX (no registry here serves it): the reward of a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
