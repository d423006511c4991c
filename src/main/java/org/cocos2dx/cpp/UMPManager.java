/*
 * Runs Google's User Messaging Platform consent flow and reports the result to AppActivity. The
 * setters only store static fields that DoInitialize reads once, so they must be called before
 * Initialize. Initialize moves to the UI thread, requests a consent info update, then loads the
 * form without showing it. SendStatusMessage shows the form when consent is REQUIRED and calls
 * SetInitPlugin for any other status, including the UNKNOWN sent on each failure. Dismissing the
 * form reloads it and resends the status, which repeats the cycle while consent stays REQUIRED.
 * Questions about ad permission are answered from stored TCF preferences through GDPRHelper.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class UMPManager
{
    private static final String TAG = "UMPManager";

    /**
     * Set in DoInitialize and read in the form-load callback, so a form can only load after
     * initialization.
     */
    private static ConsentInformation consentInformation;

    private static ConsentForm consentForm;

    private static boolean DebugMode = false;
    private static boolean TargetChildren = false;
    private static boolean ForceReset = false;
    /**
     * Set only by the consent info update callback; while it is false, each form load ends at once
     * with status UNKNOWN.
     */
    private static boolean FormAvailable = false;

    /**
     * Makes initialization one-shot, and because it is set before the request, a failed request is
     * not retried by a second Initialize.
     */
    private static boolean IsInit = false;

    /**
     * Starts as UNKNOWN and changes only when a form loads successfully.
     */
    private static int sConsentStatus = ConsentInformation.ConsentStatus.UNKNOWN;

    private static int mDebugGeography;
    private static String DebugDevice;
    private static boolean loggingEnabled = false;

    private static void SendStatusMessage(int type)
    {
        logConsentStatus("SendStatusMessage", type);

        // REQUIRED shows the form with sendStatus false, so that load does not send the status
        // back here again.
        if(type == ConsentInformation.ConsentStatus.REQUIRED)
            LoadForm(true, false);
        else
            AppActivity.sAppActivity.SetInitPlugin();
    }

    static public void EnableDebugLogging(boolean value)
    {
        loggingEnabled = value;
    }

    /**
     * Takes effect only if called before Initialize, since DoInitialize reads these fields once.
     */
    static public void SetDebugMode(int debugGeography, String device, boolean resetState)
    {
        DebugDevice = device;
        DebugMode = true;
        mDebugGeography = debugGeography;
        ForceReset = resetState;

    }

    static public void SetTargetChildren(boolean value)
    {
        TargetChildren = value;
    }

    private static void logConsentStatus(String prefix, int status)
    {
        // Returns early so the switch is skipped when logging is off.
        if (!loggingEnabled) return;
        switch (status)
        {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                logInfo(prefix + " NOT_REQUIRED");
                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                logInfo(prefix + " REQUIRED");
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                logInfo(prefix + " OBTAINED");
                break;
            default:
                logInfo(prefix + " UNKNOWN");
                break;
        }
    }

    private static void logInfo(String text)
    {
        if (loggingEnabled) Log.i(TAG, "UMPManager::" + text);
    }

    private static void logError(String text)
    {
        // Errors are logged whether or not loggingEnabled is set, unlike logInfo.
        Log.e(TAG, "UMPManager::" + text);
    }

    static public void Initialize()
    {
        // The UMP calls in DoInitialize run on the UI thread through this post.
        AppActivity.sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoInitialize();
            }
        });
    }

    static private void DoInitialize() {

        if (IsInit)
            return;

        // Set before any callback, so a second queued DoInitialize returns early.
        IsInit = true;
        logInfo("Initialize");

        ConsentRequestParameters params;
        if(DebugMode)
        {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(AppActivity.sAppActivity)
                    .setDebugGeography(mDebugGeography)
                    .addTestDeviceHashedId(DebugDevice)
                    .build();

            // The test device hash and debug geography apply only in debug mode, while
            // TargetChildren applies in both branches.
            params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(TargetChildren)
                    .setConsentDebugSettings(debugSettings)
                    .build();
        }
        else
        {
            params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(TargetChildren)
                    .build();
        }

        consentInformation = UserMessagingPlatform.getConsentInformation(AppActivity.sAppActivity);
        // Stored consent is cleared only when debug mode was requested with resetState true, which
        // makes the form appear again for testing.
        if(DebugMode && ForceReset) {
            consentInformation.reset();
            logInfo("consentInformation.reset");
        }
        consentInformation.requestConsentInfoUpdate(
                AppActivity.sAppActivity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            logInfo("onConsentInfoUpdateSuccess FORM AVAILABLE");
                            FormAvailable = true;
                        } else {
                            logError("onConsentInfoUpdateSuccess FORM NOT AVAILABLE");
                            FormAvailable = false;
                        }
                        // Loads the form without showing it and sends the resulting status, which
                        // decides whether the form is shown next.
                        LoadForm(false, true);
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        logError("onConsentInfoUpdateFailure ERROR: " + formError.getMessage());
                        // On failure no form is loaded, and sending UNKNOWN lets plugin setup
                        // continue.
                        SendStatusMessage(ConsentInformation.ConsentStatus.UNKNOWN);
                    }
                });
    }

    static public boolean GetCanShowAds()
    {
        String vendorConsent = GDPRHelper.getVendorConsents();
        String purposeConsent = GDPRHelper.getPurposeConsents();

        logInfo("GetCanShowAds " + purposeConsent + " " + vendorConsent);
        // Outside GDPR ads are always allowed; inside it, GDPRHelper's purpose checks decide, and
        // the strings above are read only for the log line.
        return !GDPRHelper.isGDPR() || GDPRHelper.canShowAds();
    }

    static public boolean GetGDPRRequired()
    {
        String vendorConsent = GDPRHelper.getVendorConsents();
        String purposeConsent = GDPRHelper.getPurposeConsents();

        logInfo("GetGDPRRequired " + purposeConsent + " " + vendorConsent);
        // Reads the stored TCF gdprApplies flag and does not depend on sConsentStatus.
        return GDPRHelper.isGDPR();
    }

    static public boolean IsFormAvailable()
    {
        return FormAvailable;
    }

    static public int GetConsentStatus()
    {
        return sConsentStatus;
    }

    static public void LoadForm(boolean forceShow, boolean sendStatus)
    {
        // loadConsentForm must run on the main thread, so the work is posted there.
        AppActivity.sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoLoadForm(forceShow, sendStatus);
            }
        });
    }
    // Loads and shows the consent form if necessary and available.

    static public void DoLoadForm(boolean forceShow, boolean sendStatus) {

        // With no form available, sending UNKNOWN finishes setup without asking the user.
        if(FormAvailable == false)
        {
            SendStatusMessage(ConsentInformation.ConsentStatus.UNKNOWN);
            logError("LoadForm FORM NOT AVAILABLE");
            return;
        }

        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                AppActivity.sAppActivity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        UMPManager.consentForm = consentForm;
                        // The status is read after the form loads, so it reflects the latest
                        // consent info update.
                        UMPManager.sConsentStatus = consentInformation.getConsentStatus();
                        logConsentStatus("onConsentFormLoadSuccess ", sConsentStatus);
                        // The forced show passes sendStatus false, which keeps REQUIRED from being
                        // sent again and another form from being shown.
                        if (sendStatus)
                            SendStatusMessage(sConsentStatus);
                        if (forceShow)
                            consentForm.show(
                                    AppActivity.sAppActivity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            logInfo("onConsentFormDismissed");
                                            // Reloading with sendStatus true checks the new
                                            // status: if it is still REQUIRED the form is shown
                                            // again, otherwise SetInitPlugin runs.
                                            LoadForm(false, true);
                                        }
                                    });
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        SendStatusMessage(ConsentInformation.ConsentStatus.UNKNOWN);
                        // Sending UNKNOWN on a load failure lets setup continue without consent
                        // being collected.
                        logError("onConsentFormLoadFailure ERROR: " + formError.getMessage());
                    }
                }
        );
    }
}
