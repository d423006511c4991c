package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The native side reaches the plugins through sAppActivity.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity sAppActivity = null;

    public AppLovin mAppLovin = null;
    public IapUtil mIapUtil = null;
    public GpgManager mGpgManager = null;

    private boolean mInitPlugin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAppActivity = this;

        mAppLovin = new AppLovin(this);
        mIapUtil = new IapUtil(this);
        mGpgManager = new GpgManager(this);
    }

    // Called once consent is settled. Later calls, e.g. after the form is shown again, do nothing.
    public void SetInitPlugin() {
        if (mInitPlugin)
            return;
        mInitPlugin = true;

        mAppLovin.initializeSdk();
        mAppLovin.CreateAd();
        mIapUtil.InitIap();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGpgManager.ActivityResult(requestCode, data);
    }

    @Override
    protected void onDestroy() {
        mIapUtil.EndIap();
        super.onDestroy();
    }
}
