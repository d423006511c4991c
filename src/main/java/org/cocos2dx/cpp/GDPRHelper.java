/*
 * Reads IAB TCF consent values from the app's default shared preferences, reached through
 * AppActivity.sAppActivity, which must be set before any call, and turns them into yes/no answers
 * about showing ads. Both public ad checks follow one pattern: some purposes need explicit
 * consent, and for a second set either consent or legitimate interest is enough. Each purpose is
 * read by hasAttribute as a 1-based position in a string of '0' and '1' characters. A stored
 * consent string older than a year can also be removed so that consent is collected again.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

public class GDPRHelper {
    public static String getVendorConsents() {
        Context context = AppActivity.sAppActivity;
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_VendorConsents", "");
    }

    public static String getPurposeConsents() {
        Context context = AppActivity.sAppActivity;
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "");
    }

    public static Boolean isGDPR() {
        Context context = AppActivity.sAppActivity;
        // A missing key yields 0, so absent TCF data counts as outside GDPR.
        int consent = PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0);
        return (consent == 1);
    }

    public static Boolean canShowAds() {
        Context context = AppActivity.sAppActivity;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String purposeConsent =  prefs.getString("IABTCF_PurposeConsents", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // Purpose 1 needs explicit consent, so an empty or missing consent string fails here
        // because hasAttribute finds it too short.
        List<Integer> requiredPurposeIdsCAS = Arrays.asList(1);

        // Check if user has not given the required purpose consent
        if (!hasConsentFor(requiredPurposeIdsCAS, purposeConsent)) {
            return false;
        } else {
            // Either flag is enough for each purpose: consent "1100000000" with legitimate
            // interest "0000001011" passes 2 through consent and 7, 9 and 10 through legitimate
            // interest.
            List<Integer> requiredPurposeIdsLegitimateInterestCAS = Arrays.asList(2, 7, 9, 10);

            return hasConsentOrLegitimateInterestFor(requiredPurposeIdsLegitimateInterestCAS, purposeConsent, purposeLI);
        }
    }

    public static Boolean canShowPersonalizedAds() {
        Context context = AppActivity.sAppActivity;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String purposeConsent =  prefs.getString("IABTCF_PurposeConsents", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // Personalized ads need explicit consent for purposes 3 and 4 as well as purpose 1.
        List<Integer> requiredPurposeIdsPAS = Arrays.asList(1, 3, 4);

        // Check if user has not given the required purpose consent
        if (!hasConsentFor(requiredPurposeIdsPAS, purposeConsent)) {
            return false;
        } else {
            List<Integer> requiredPurposeIdsLegitimateInterestPAS = Arrays.asList(2, 7, 9, 10);

            return hasConsentOrLegitimateInterestFor(requiredPurposeIdsLegitimateInterestPAS, purposeConsent, purposeLI);
        }
    }

    /**
     * The position is 1-based, and a string shorter than index gives false without being read;
     * "1011" with index 2 reads charAt(1), which is '0', so the result is false.
     */
    private static Boolean hasAttribute(String input, Integer index) {
        return input.length() >= index && input.charAt(index - 1) == '1';
    }

    /**
     * Returns false at the first purpose without a '1', and an empty purpose list gives true.
     */
    private static Boolean hasConsentFor(List<Integer> purposes, String purposeConsent) {
        for (Integer i : purposes) {
            if (!hasAttribute(purposeConsent, i)) {
                return false;
            }
        }
        return true;
    }

    private static Boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsent, String purposeLI) {
        for (Integer i : purposes) {
            if (!hasAttribute(purposeLI, i) && !hasAttribute(purposeConsent, i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean deleteOutdatedTCString() {
        Context context = AppActivity.sAppActivity;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Takes characters 1 to 6 and skips the first, so the stored string must have at least
        // seven characters or subSequence throws.
        String tcString = prefs.getString("IABTCF_TCString", "AAAAAAA").subSequence(1,7).toString();
        // We want to base64 decode the dates
        long tcDate = 0;
        for (int i = 0; i < tcString.length(); i++) {
            // Reverse base64 lookup
            tcDate = tcDate * 64 + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(tcString.charAt(i));
        }
        // Multiplying by 100 treats the decoded number as tenths of a second, giving epoch
        // milliseconds to compare with currentTimeMillis.
        long tcTime = tcDate * 100;
        // Integer division truncates to whole days, so an age of 365.9 days becomes 365 and the
        // string is kept.
        long dateinterval = (System.currentTimeMillis() - tcTime) / 86400000;
        if (dateinterval > 365) {//86400000 is milis for 1 day
            // We want to delete the tcString and start fresh
            prefs.edit().remove("IABTCF_TCString").apply();
            return true;
        }
        return false;
    }
}
