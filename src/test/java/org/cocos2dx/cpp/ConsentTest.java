/*
 * Tests consent handling: UMPManager's flow with debug geographies in and out of the EEA, and
 * GDPRHelper's reading of the IAB TCF values kept in default shared preferences. Purpose strings
 * are written straight into preferences, one character per purpose with '1' meaning yes. A consent
 * string is built with a chosen creation time to test its expiry after a year.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;

import java.util.Collections;

public class ConsentTest extends StartedApp {
    private static int count(String tag, String message) {
        return Collections.frequency(logs(tag), message);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void purposes(String consents, String legitimateInterests) {
        prefs().edit().putString("IABTCF_PurposeConsents", consents)
                .putString("IABTCF_PurposeLegitimateInterests", legitimateInterests).commit();
    }

    // A TCF consent string whose "created" field (6 base64 digits, tenths of a second) is the given time.
    private static String tcString(long millis) {
        String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder created = new StringBuilder();
        // The leading "C" fills the 6-bit version field, so the next six characters carry exactly
        // the 36-bit created field. For example, 6400 ms is 64 tenths: 64 % 64 gives "A", 64 / 64
        // = 1 gives "B" in front, and zeros pad it to "AAAABA".
        for (long tenths = millis / 100; created.length() < 6; tenths /= 64)
            created.insert(0, digits.charAt((int) (tenths % 64)));
        return "C" + created + "AAAA";
    }

    @Test
    public void inTheEeaConsentIsObtainedThenThePluginsStartOnce() {
        consent(1);
        assertEquals(3, UMPManager.GetConsentStatus());
        assertTrue(UMPManager.IsFormAvailable());
        assertTrue(UMPManager.GetGDPRRequired());
        assertTrue(UMPManager.GetCanShowAds());

        // Showing the form again must not start the plugins twice, since SetInitPlugin returns
        // after its first call; hence one SDK start and one consent message against two form
        // shows.
        UMPManager.LoadForm(true, false);
        idle();
        assertEquals(2, count("UserMessagingPlatform", "show"));
        assertEquals(1, count("AppLovinSdk", "initializeSdk"));
        assertEquals(1, count("cpp", "nativeCppInt1(1, 1)"));
    }

    @Test
    public void outsideTheEeaThePluginsStartWithoutAForm() {
        consent(2);
        // Outside the EEA the status stays 0 and the consent message carries 0, not 1.
        assertEquals(0, UMPManager.GetConsentStatus());
        assertEquals(0, count("UserMessagingPlatform", "show"));
        assertEquals(1, count("cpp", "nativeCppInt1(1, 0)"));
        assertFalse(UMPManager.IsFormAvailable());
        assertFalse(UMPManager.GetGDPRRequired());
        assertTrue(UMPManager.GetCanShowAds());
    }

    @Test
    public void adsNeedPurposeOneConsentedAndTheBasicPurposesConsentedOrOfInterest() {
        // Purpose 1 is consented and purposes 2, 7, 9 and 10 are of interest, so ads are allowed
        // but purposes 3 and 4 are missing for personalized ones.
        purposes("1000000000", "0100001011");
        assertTrue(GDPRHelper.canShowAds());
        assertFalse(GDPRHelper.canShowPersonalizedAds());

        // Consenting 3 and 4 as well allows personalized ads.
        purposes("1011000000", "0100001011");
        assertTrue(GDPRHelper.canShowPersonalizedAds());

        // Without purpose 1 consented, nothing is allowed, whatever else is set.
        purposes("0111111111", "1111111111");
        assertFalse(GDPRHelper.canShowAds());
        assertFalse(GDPRHelper.canShowPersonalizedAds());

        // Purpose 10 has neither consent nor interest, so no ads.
        purposes("1111111110", "1111111110");
        assertFalse(GDPRHelper.canShowAds());

        // Strings too short to cover the needed purposes allow nothing.
        purposes("1", "");
        assertFalse(GDPRHelper.canShowAds());
        assertFalse(GDPRHelper.canShowPersonalizedAds());
    }

    @Test
    public void consentStringsOverAYearOldAreDeleted() {
        // 86400000 ms is one day, so this string is 300 days old and is kept.
        String fresh = tcString(System.currentTimeMillis() - 300L * 86400000);
        prefs().edit().putString("IABTCF_TCString", fresh).commit();
        assertFalse(GDPRHelper.deleteOutdatedTCString());
        assertEquals(fresh, prefs().getString("IABTCF_TCString", null));

        // At 400 days the string is over a year old, so it is removed and true is returned.
        prefs().edit().putString("IABTCF_TCString", tcString(System.currentTimeMillis() - 400L * 86400000)).commit();
        assertTrue(GDPRHelper.deleteOutdatedTCString());
        assertFalse(prefs().contains("IABTCF_TCString"));
    }
}
