/*
 * Tests the AppLovin plugin as the game drives it once consent is settled. Each test settles
 * consent through StartedApp, then calls show, hide or the listener methods on the activity's
 * AppLovin directly and runs the main looper. It compares the messages the C++ side would get (the
 * "cpp" log) and the calls logged under "AppLovinSdk". Debug geography 2, outside the EEA, is used
 * wherever no consent form is wanted. Retry delays are read from the last task posted to the main
 * looper, and time is moved on with waitMillis.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class AdsTest extends StartedApp {
    private static final String BANNER = "YOUR_HOME_BANNER_AD_UNIT_ID";
    private static final String MAP = "YOUR_MAP_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Lambda form of MaxAd that answers only its ad unit id; the listener tests pass it so the
     * code can tell which ad an event is about.
     */
    private static MaxAd ad(String adUnitId) {
        return () -> adUnitId;
    }

    // Settles consent, so that the ads are made and loaded, and forgets what was logged so far.
    private AppLovin startAds(int debugGeography) {
        consent(debugGeography);
        // Clearing after consent drops the start and load messages, so later asserts see only what
        // the test itself causes.
        ShadowLog.clear();
        return activity.mAppLovin;
    }

    private static void assertCpp(String... messages) {
        // Compares the whole "cpp" log in order, so a missing, extra or reordered message fails
        // the test.
        assertEquals(Arrays.asList(messages), cpp());
    }

    @Test
    public void bannerShowsAndHides() {
        AppLovin appLovin = startAds(2);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected to be the last view added to the content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);

        appLovin.ShowAppLovinAd(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        appLovin.HideAppLovinAd(1);
        assertEquals(View.GONE, banner.getVisibility());
        // Showing and hiding the banner is expected to switch its auto refresh on and off.
        assertEquals(Arrays.asList("startAutoRefresh " + BANNER, "stopAutoRefresh " + BANNER), logs("AppLovinSdk"));
    }

    @Test
    public void interstitialsShowHideAndReload() {
        AppLovin appLovin = startAds(2);
        appLovin.ShowAppLovinAd(4);
        idle();
        appLovin.ShowAppLovinAd(3);
        idle();
        // Each full-screen show is expected to give three messages whose third value names the ad
        // unit, not the type asked. Show 4 reports 2, the same value the MAP unit's events carry
        // in displayFailureReloadsAtOnce, while show 3 reports 3.
        assertCpp("nativeCppInt2(2, 2, 2)", "nativeCppInt2(2, 4, 2)", "nativeCppInt2(2, 0, 2)",
                "nativeCppInt2(2, 2, 3)", "nativeCppInt2(2, 4, 3)", "nativeCppInt2(2, 0, 3)");
    }

    @Test
    public void rewardedRewardsTheUser() {
        startAds(2).ShowAppLovinAd(5);
        idle();
        // The rewarded show adds a (2, 5, 5) message between the first two that the interstitials
        // also send.
        assertCpp("nativeCppInt2(2, 2, 5)", "nativeCppInt2(2, 5, 5)", "nativeCppInt2(2, 4, 5)", "nativeCppInt2(2, 0, 5)");
    }

    @Test
    public void consentFlowIsShownToGdprUsers() {
        startAds(1).loadAndShowCMPFlow();
        idle();
        assertCpp("nativeCppInt2(2, 7, 0)");
    }

    @Test
    public void consentFlowIsNotShownOutsideTheEea() {
        startAds(2).loadAndShowCMPFlow();
        idle();
        assertCpp();
    }

    @Test
    public void showsBeforeConsentAreIgnored() {
        // No consent is settled here, so the plugins were never started; the log is cleared of the
        // start messages and the calls below must send nothing.
        ShadowLog.clear();
        activity.mAppLovin.ShowAppLovinAd(2);
        activity.mAppLovin.HideAppLovinAd(0);
        idle();
        assertCpp();
    }

    @Test
    public void notReadyReportsTheTypeAsked() {
        AppLovin appLovin = startAds(2);
        for (int type : new int[]{2, 4, 3, 3, 5, 5})
            appLovin.ShowAppLovinAd(type);
        // No idle runs between calls, so an ad shown once is not reloaded before the next call.
        // Only the second call on each ad is expected to fail, and 4 fails right after 2, so both
        // types are expected to use one ad.
        assertCpp("nativeCppInt2(2, 6, 4)", "nativeCppInt2(2, 6, 3)", "nativeCppInt2(2, 6, 5)");
    }

    @Test
    public void loadFailuresRetryWithBackoff() {
        AppLovin appLovin = startAds(2);
        for (long delay : new long[]{2000, 4000, 8000, 16000, 32000, 64000, 64000}) {
            appLovin.onAdLoadFailed(MAP, null);
            // Each failure doubles the wait from 2000 ms until it stops at 64000, so the seventh
            // failure waits 64000 again.
            assertEquals(delay, lastPostedDelay());
        }
        // Just under the first delay, none of the seven posted retries has run.
        waitMillis(1999);
        assertEquals(List.of(), logs("AppLovinSdk"));
        // 1999 + 62001 = 64000 ms, the longest delay, so by now every posted retry has run and
        // logged a load.
        waitMillis(62001);
        assertEquals(7, logs("AppLovinSdk").size());

        // A load resets the count; the other full-screen ads retry the same way.
        for (String adUnitId : new String[]{MAP, "YOUR_CLEAR_INTERSTITIAL_AD_UNIT_ID", "YOUR_REWARDED_AD_UNIT_ID"}) {
            appLovin.onAdLoadFailed(adUnitId, null);
            // Each unit is expected to get 2000 here, so the counts are kept per unit and MAP's
            // seven failures above no longer count.
            assertEquals(2000, lastPostedDelay());
            waitMillis(2000);
            assertTrue(logs("AppLovinSdk").contains("loadAd " + adUnitId));
        }
    }

    @Test
    public void displayFailureReloadsAtOnce() {
        AppLovin appLovin = startAds(2);
        appLovin.onAdDisplayFailed(ad(MAP), null);
        appLovin.onAdDisplayFailed(ad(BANNER), null);
        // A display failure reloads a full-screen ad with no delay, but not the banner; both
        // failures are still reported, each with its unit's value.
        assertEquals(List.of("loadAd " + MAP), logs("AppLovinSdk"));
        assertCpp("nativeCppInt2(2, 3, 2)", "nativeCppInt2(2, 3, 0)");
    }

    @Test
    public void bannerLoadStopsAutoRefreshOnlyWhileHidden() {
        AppLovin appLovin = startAds(2);
        appLovin.ShowAppLovinAd(0);
        appLovin.onAdLoaded(ad(BANNER));
        appLovin.HideAppLovinAd(0);
        appLovin.onAdLoaded(ad(BANNER));
        // A banner load while shown logs nothing; the load after hiding stops auto refresh a
        // second time.
        assertEquals(Arrays.asList("startAutoRefresh " + BANNER, "stopAutoRefresh " + BANNER, "stopAutoRefresh " + BANNER),
                logs("AppLovinSdk"));
    }

    @Test
    public void unknownAdUnitMapsToMax() {
        startAds(2).onAdLoaded(ad("ANOTHER_AD_UNIT_ID"));
        // An ad unit id the code does not know is reported with third value 6.
        assertCpp("nativeCppInt2(2, 0, 6)");
    }
}
