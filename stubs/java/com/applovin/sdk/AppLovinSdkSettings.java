// Stand-in for the AppLovin SDK (no registry here serves it): its settings, which change nothing here.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public class AppLovinSdkSettings {
    public static class TermsAndPrivacyPolicyFlowSettings {
        public void setEnabled(boolean enabled) {
        }

        public void setPrivacyPolicyUri(Uri uri) {
        }

        public void setTermsOfServiceUri(Uri uri) {
        }
    }

    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new TermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public void setVerboseLogging(boolean verboseLogging) {
    }

    public void setCreativeDebuggerEnabled(boolean creativeDebuggerEnabled) {
    }

    public void setTestDeviceAdvertisingIds(List<String> ids) {
    }

    public void setInitializationAdUnitIds(List<String> ids) {
    }
}
