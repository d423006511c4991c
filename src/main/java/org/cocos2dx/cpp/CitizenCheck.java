/*
 * Asks the Google consent SDK whether the user's request location is in the EEA and reports the
 * answer to native code as one of the user-type constants, through CallJava.JavaToCppInt1 with a
 * first argument of 1. init must store the activity before CheckEuCitizen runs, because the lookup
 * uses it as its context.
 */
package org.cocos2dx.cpp;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class CitizenCheck {
    private static final String TAG = "cocos2dx CitizenCheck";
    private static AppActivity sAppActivity;  // the activity used for consent information lookups.
    static final int eUSER_TYPE_NONE = 0;
    static final int eUSER_TYPE_EU_YES = 1;
    static final int eUSER_TYPE_EU_NO = 2;
    static final int eUSER_TYPE_KOREAN_YES = 3;
    static final int eUSER_TYPE_KOREAN_NO = 4;

    public static void init(AppActivity activity) {
        CitizenCheck.sAppActivity = activity;
    }

    public static void CheckEuCitizen() {
        // The result arrives asynchronously in the listener below, not as a return value.
        ConsentInformation consentInformation = ConsentInformation.getInstance(CitizenCheck.sAppActivity);

        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // An unknown location is reported as EU, the same as a confirmed EEA location.
                    CallJava.JavaToCppInt1(1, eUSER_TYPE_EU_YES);
                }
                else {
                    CallJava.JavaToCppInt1(1, eUSER_TYPE_EU_NO);
                }
            }

            // On a failed update, neither EU value is sent; eUSER_TYPE_NONE is reported instead.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                CallJava.JavaToCppInt1(1, eUSER_TYPE_NONE);
            }
        });
    }
}
