/*
 * Wraps the AppLovin MAX SDK for a cocos2d-x game. One object sets up the SDK, then builds a home
 * banner, two interstitials and a rewarded ad. It shows or hides them by an integer index into
 * ApplovinType and relays load, display, hide and reward events to native code through CallJava.
 * CreateAd sets bInitMaxSdk, and ShowAppLovinAd and HideAppLovinAd return early until then. The
 * same instance listens to all four ads, so each callback maps the ad unit ID back to a type
 * through GetAppLovinType and reports that type's ordinal.
 */
package org.cocos2dx.cpp;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppLovin implements
        MaxAdViewAdListener,
        MaxRewardedAdListener,
        MaxAdRevenueListener {

    /**
     * The ordinal of each constant is the integer exchanged with native code: show and hide index
     * values() by it and callbacks report type.ordinal(), so reordering constants changes that
     * protocol. QUIT_BANNER shares the home banner, START_INTERSTITIAL shares the map
     * interstitial, and MAX is what an unrecognized ad unit ID maps to.
     */
    public enum ApplovinType {
        HOME_BANNER,
        QUIT_BANNER,
        MAP_INTERSTITIAL,
        CLEAR_INTERSTITIAL,
        START_INTERSTITIAL,
        REWARDED,
        MAX
    }

    /**
     * Result codes go to CallJava.JavaToCppInt2 as the second argument. Every call in this class
     * passes 2 as the first argument, written either as a literal or as ALRES_DISPLAYED.
     */
    static final int ALRES_LOADED = 0;      //로드 성공
    static final int ALRES_LOAD_FAILED = 1; //로드 실패
    static final int ALRES_DISPLAYED = 2;   //보이기 성공
    static final int ALRES_DISPLAY_FAILED = 3; //보이기 실패
    static final int ALRES_HIDDEN = 4; //광고창 hidden 되었을때
    static final int ALRES_USER_REWARDED = 5; //보상형이 닫히고 보상을 줄수 있는상태일때
    static final int ALRES_NOT_READY = 6; //광고가 준비되어 있지 않을때
    static final int ALRES_SHOW_GDPR = 7; //GDPR 동의창이 끝났을때


    /**
     * These IDs are registered with the SDK and also serve as switch labels in GetAppLovinType, so
     * each must be distinct for callbacks to map back to the right type.
     */
    private static final String APPLOVIN_HOME_BANNER = "YOUR_HOME_BANNER_AD_UNIT_ID";
    private static final String APPLOVIN_MAP_INTERSTITIAL = "YOUR_MAP_INTERSTITIAL_AD_UNIT_ID"; //맵광고
    private static final String APPLOVIN_CLEAR_INTERSTITIAL = "YOUR_CLEAR_INTERSTITIAL_AD_UNIT_ID"; //스테이지클리어
    private static final String APPLOVIN_REWARDED = "YOUR_REWARDED_AD_UNIT_ID"; //보상형

    /**
     * Static, so constructing another AppLovin replaces the activity that every instance uses.
     */
    private static AppActivity sAppActivity;

    private MaxAdView homeBanner;
    private MaxInterstitialAd mapInterstitialAd; //맵광고
    private MaxInterstitialAd clearInterstitialAd; //스테이지클리어
    private MaxRewardedAd rewardedAd;
    /**
     * Set only by CreateAd after all ad objects are assigned; show and hide rely on it because
     * those fields are null before then.
     */
    private boolean  bInitMaxSdk=false;

    /**
     * Consecutive load failures per ad, used as the exponent of the retry delay and reset to zero
     * in onAdLoaded.
     */
    private int retryAttemptMap = 0;
    private int retryAttemptClear = 0;
    private int retryAttemptRewarded = 0;

    /**
     * True while the banner is meant to be visible; onAdLoaded reads it to stop auto refresh on a
     * banner that loaded while hidden.
     */
    private boolean m_bShowHome=false;
    /**
     * Set in the SDK initialization callback when the user is in the GDPR consent geography;
     * loadAndShowCMPFlow does nothing while it is false.
     */
    private boolean m_bGdpr=false;

    //---------------------------- 광고 생성 ---------------------
    public AppLovin(AppActivity activity) {
        sAppActivity = activity;
    }

    //광고 초기화
    public void initializeSdk() {

        // The terms and privacy flow must be configured on the settings before getInstance
        // receives them below.
        AppLovinSdkSettings settings = new AppLovinSdkSettings(sAppActivity);
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://www.studio.example/privacy-policy"));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://www.studio.example/terms-of-service"));
        settings.setVerboseLogging(false);

        // 테스트시 debugger 모드로 한다.
        settings.setCreativeDebuggerEnabled(false);

        //테스트기계에는 이 함수를 호출해야 한다
        SetTestDevice(settings);

        // Hands the SDK the same four ad unit IDs that CreateAd later builds ads for.
        List<String> ADUnit = new ArrayList<>();
        ADUnit.add(APPLOVIN_HOME_BANNER);
        ADUnit.add(APPLOVIN_MAP_INTERSTITIAL);
        ADUnit.add(APPLOVIN_CLEAR_INTERSTITIAL);
        ADUnit.add(APPLOVIN_REWARDED);
        settings.setInitializationAdUnitIds(ADUnit);

        AppLovinSdk instance = AppLovinSdk.getInstance(settings, sAppActivity);
        instance.setMediationProvider( "max" );
        // m_bGdpr is stored before native code is told, with nativeCppInt1 and a flag of 1 for
        // GDPR or 0 otherwise, so a later loadAndShowCMPFlow can check it.
        instance.initializeSdk( configuration -> {

            AppLovinSdkConfiguration.ConsentFlowUserGeography geo = configuration.getConsentFlowUserGeography();
            m_bGdpr = geo==AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
            CallJava.nativeCppInt1(1, m_bGdpr?1:0);

        } );
    }

    //광고 생성
    public void CreateAd() {
        //광고 생성
        createBannerAd();
        createInterstitialAd();
        createRewardedAd();
        
        bInitMaxSdk=true;
    }

    //광고 디바이스  등록
    private void SetTestDevice(AppLovinSdkSettings settings) {
        // Double-brace initialization builds an anonymous ArrayList subclass holding the thirteen
        // advertising IDs treated as test devices.
        settings.setTestDeviceAdvertisingIds( new ArrayList<String>() {{
            add( "00000000-0000-4000-8000-000000000001" );
            add( "00000000-0000-4000-8000-000000000002" );
            add( "00000000-0000-4000-8000-000000000003" );
            add( "00000000-0000-4000-8000-000000000004" );
            add( "00000000-0000-4000-8000-000000000005" );
            add( "00000000-0000-4000-8000-000000000006" );
            add( "00000000-0000-4000-8000-000000000007" );
            add( "00000000-0000-4000-8000-000000000008" );
            add( "00000000-0000-4000-8000-000000000009" );
            add( "00000000-0000-4000-8000-00000000000a" );
            add( "00000000-0000-4000-8000-00000000000b" );
            add( "00000000-0000-4000-8000-00000000000c" );
            add( "00000000-0000-4000-8000-00000000000d" );
        }} );
    }

    //gdpr 광고
    public void loadAndShowCMPFlow() {

        // Users outside the GDPR geography, and calls made before the init callback has set the
        // flag, skip the consent form.
        if(!m_bGdpr)
           return;

        AppLovinSdk.getInstance(sAppActivity).getCmpService().showCmpForExistingUser(sAppActivity, new AppLovinCmpService.OnCompletedListener() {
            @Override
            public void onCompleted(AppLovinCmpError error) {
                // Native code is told the form finished whether or not error is set; the third
                // argument is 0 because no ad type applies.
                CallJava.JavaToCppInt2(ALRES_DISPLAYED, ALRES_SHOW_GDPR, 0);
            }
        });
    }


    //----------------------- 광고 띄우기 ---------------------------
    public void ShowAppLovinAd(final int nAdType) {

        if(!bInitMaxSdk) return;

        // nAdType must lie in 0..6, since values() is indexed directly; for example 5 selects
        // REWARDED, while 6 (MAX) matches no case and does nothing.
        final ApplovinType type =  ApplovinType.values()[nAdType];

        switch ( type ) {
            case HOME_BANNER:
            case QUIT_BANNER:
            {
                // Both banner types drive the single home banner; the flag is set before refresh
                // starts so that onAdLoaded does not stop it again.
                m_bShowHome=true;
                homeBanner.setVisibility(View.VISIBLE);
                homeBanner.startAutoRefresh();
            } break;
            case MAP_INTERSTITIAL:
            case START_INTERSTITIAL:
            {
                 // When not ready, the request is answered at once with ALRES_NOT_READY and the
                 // requested type's ordinal, e.g. 4 for START_INTERSTITIAL rather than the map
                 // interstitial's 2.
                 if ( mapInterstitialAd.isReady() ) {
                    mapInterstitialAd.showAd(  );
                } else {
                    CallJava.JavaToCppInt2(ALRES_DISPLAYED, ALRES_NOT_READY, type.ordinal());
                }
            } break;
            case CLEAR_INTERSTITIAL:
            {
                if  ( clearInterstitialAd.isReady() ) {
                    clearInterstitialAd.showAd();
                } else {
                    CallJava.JavaToCppInt2(ALRES_DISPLAYED, ALRES_NOT_READY, type.ordinal());
                }
            } break;
            case REWARDED:
            {
                if  ( rewardedAd.isReady() ) {
                    rewardedAd.showAd();
                } else {
                    CallJava.JavaToCppInt2(ALRES_DISPLAYED, ALRES_NOT_READY, type.ordinal());
                }
            } break;
        }
    }

    //baner 광고 hide 시키기
    public void HideAppLovinAd(final int nAdType) {
        if(!bInitMaxSdk) return;

        final ApplovinType type = ApplovinType.values()[nAdType];
        switch ( type ) {
            case HOME_BANNER:
            case QUIT_BANNER:
            {
                // Only banners can be hidden; other types fall through the switch. Stopping auto
                // refresh keeps the hidden banner from requesting new ads.
                m_bShowHome=false;
                homeBanner.setVisibility(View.GONE);
                homeBanner.stopAutoRefresh();
            } break;
        }
    }

    //----------------- 광고 Load 콜백  -----------------------------
    void DelayLoadMapInterstial(final MaxInterstitialAd adLoad)
    {
        // The delay is 2^min(6, attempts) seconds: the first failure waits 2 s, the second 4 s,
        // and from the sixth on it stays at 64 s.
        retryAttemptMap++;
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptMap ) ) );
        new Handler().postDelayed( adLoad::loadAd, delayMillis );
    }

    /**
     * Same backoff as the map interstitial but with its own counter, so failures of one unit do
     * not lengthen the other's wait.
     */
    void DelayLoadClearInterstial(final MaxInterstitialAd adLoad)
    {
        retryAttemptClear++;
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptClear ) ) );
        new Handler().postDelayed( adLoad::loadAd, delayMillis );
    }

    /**
     * Reads rewardedAd when the delay fires instead of taking it as a parameter; the backoff
     * matches the interstitials.
     */
    void DelayLoadRewarded()
    {
        retryAttemptRewarded++;
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptRewarded ) ) );
        new Handler().postDelayed( () -> rewardedAd.loadAd(), delayMillis );
    }

    /**
     * Maps a callback's ad unit ID back to its type. An unknown ID gives MAX, ordinal 6, which
     * callbacks still report to native code.
     */
    ApplovinType GetAppLovinType(String psAdUnitID, String log){

        switch(psAdUnitID){
            case APPLOVIN_HOME_BANNER: return ApplovinType.HOME_BANNER;
            case APPLOVIN_MAP_INTERSTITIAL: return ApplovinType.MAP_INTERSTITIAL;
            case APPLOVIN_CLEAR_INTERSTITIAL: return ApplovinType.CLEAR_INTERSTITIAL;
            case APPLOVIN_REWARDED: return ApplovinType.REWARDED;
        }
        return ApplovinType.MAX;
    }
    
    void createBannerAd() {
        // Banner height is 50 dp on phones and 90 dp on tablets, converted to pixels for the
        // layout params.
        final boolean isTablet = AppLovinSdkUtils.isTablet( sAppActivity );
        int heightDp = 50;
        if(isTablet)
            heightDp = 90;
        final int heightPx = AppLovinSdkUtils.dpToPx( sAppActivity, heightDp  );

        // The banner is added to the activity's content view at full width, and no gravity is set
        // on its layout params.
        ViewGroup contentView = sAppActivity.findViewById( android.R.id.content );
        homeBanner = new MaxAdView( APPLOVIN_HOME_BANNER, sAppActivity );
        homeBanner.setListener( this );
        homeBanner.setRevenueListener(this);
        homeBanner.setExtraParameter( "adaptive_banner", "true" );

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, heightPx );
        homeBanner.setLayoutParams( params );

        homeBanner.setBackgroundColor( Color.TRANSPARENT );

        contentView.addView( homeBanner );
        // It starts hidden but still loads, so an ad is ready when ShowAppLovinAd reveals it.
        homeBanner.setVisibility(View.GONE);
        homeBanner.loadAd();
    }

    /**
     * Each interstitial has its own ad unit and retry counter but shares this object as listener,
     * so callbacks tell them apart only by ad unit ID.
     */
    void createInterstitialAd() {
        // Interstitial ad
        mapInterstitialAd = new MaxInterstitialAd(APPLOVIN_MAP_INTERSTITIAL, sAppActivity);
        mapInterstitialAd.setListener(this);
        mapInterstitialAd.setRevenueListener(this);
        mapInterstitialAd.loadAd();

        // Clear Interstitial ad
        clearInterstitialAd = new MaxInterstitialAd(APPLOVIN_CLEAR_INTERSTITIAL, sAppActivity);
        clearInterstitialAd.setListener(this);
        clearInterstitialAd.setRevenueListener(this);
        clearInterstitialAd.loadAd();
    }

    void createRewardedAd(){
        //RewardAd
        rewardedAd = MaxRewardedAd.getInstance( APPLOVIN_REWARDED, sAppActivity );
        rewardedAd.setListener( this );
        rewardedAd.setRevenueListener(this);
        rewardedAd.loadAd();
    }
    
    @Override
    public void onAdLoaded(MaxAd ad) {
        final ApplovinType type =  GetAppLovinType(ad.getAdUnitId(), "onAdLoaded");
        // The load is reported with the type's ordinal before any per-type handling, including for
        // MAX.
        CallJava.JavaToCppInt2(2, ALRES_LOADED, type.ordinal());
        switch ( type ) {
            case HOME_BANNER:
            {
                // A banner that loaded while hidden stops auto refresh so it does not keep loading
                // in the background.
                if(!m_bShowHome)
                    homeBanner.stopAutoRefresh();
            } break;
            case MAP_INTERSTITIAL:
            {
                // A successful load resets the backoff, so the next failure waits 2 s again.
                retryAttemptMap=0;
                
            } break;
            case CLEAR_INTERSTITIAL:
            {
                retryAttemptClear=0;
            } break;
            case REWARDED:
            {
                retryAttemptRewarded=0;
            } break;
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        final ApplovinType type =  GetAppLovinType(adUnitId, "onAdLoadFailed");
        // Only the full-screen ads are retried with backoff; a banner failure is only reported.
        CallJava.JavaToCppInt2(2, ALRES_LOAD_FAILED, type.ordinal());
        switch ( type ) {
            case MAP_INTERSTITIAL:
            {
                DelayLoadMapInterstial( mapInterstitialAd);
            } break;
            case CLEAR_INTERSTITIAL:
            {
                DelayLoadClearInterstial(clearInterstitialAd);
            } break;
            case REWARDED:
            {
                DelayLoadRewarded();
            } break;
        }
    }
    //-------------------------------------------------------------------------------------------------------

    //----------------------- 광고 hidden 콜백  -----------------------------
    @Override
    public void onAdHidden(MaxAd ad) {
        // Ad is hidden. Pre-load the next ad
        final ApplovinType type =  GetAppLovinType(ad.getAdUnitId(), "onAdHidden");
        CallJava.JavaToCppInt2(2, ALRES_HIDDEN, type.ordinal());
        // The banner is not reloaded here. Each full-screen ad triggers a fresh load once it
        // closes, so one is ready for the next show.
        if(type==ApplovinType.HOME_BANNER) return;
        LoadRequestAppLovin(type);
    }

    //----------------------- 광고 Display 콜백  -----------------------------
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Ad failed to display. Pre-load the next ad
        final ApplovinType type =  GetAppLovinType(ad.getAdUnitId(), "onAdDisplayFailed");
        CallJava.JavaToCppInt2(2, ALRES_DISPLAY_FAILED, type.ordinal());
        if(type==ApplovinType.HOME_BANNER) return;
        // Same reload as on hide, so a failed display does not leave the slot empty.
        LoadRequestAppLovin(type);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // This method is invoked after an ad has been displayed to user.
        final ApplovinType type = GetAppLovinType(ad.getAdUnitId(), "onAdDisplayed");
        // Displays pass ALRES_DISPLAYED as both the first and the second argument.
        CallJava.JavaToCppInt2(ALRES_DISPLAYED, ALRES_DISPLAYED, type.ordinal());
    }
    //---------------------------------------------------------------------------------------------

    //---------------------------- 광고 보상 줄수 있을때 신호 콜백 ---------------
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        final ApplovinType type = GetAppLovinType(ad.getAdUnitId(), "onUserRewarded");
        // The reward signal is separate from onAdHidden, and the reward amount and label are not
        // passed on.
        CallJava.JavaToCppInt2(2, ALRES_USER_REWARDED, type.ordinal());
    }
    //---------------------------------------------------------------------------------------------

    public void LoadRequestAppLovin(ApplovinType type)
    {
        // Loads are posted to the UI thread. HOME_BANNER, QUIT_BANNER, START_INTERSTITIAL and MAX
        // match no case and load nothing.
        sAppActivity.runOnUiThread( () -> {
            switch ( type ) {
                case MAP_INTERSTITIAL: mapInterstitialAd.loadAd();
                    break;
                case CLEAR_INTERSTITIAL: clearInterstitialAd.loadAd();
                    break;
                case REWARDED:rewardedAd.loadAd();
                    break;
            }
        } );
    }

    /**
     * Empty overrides satisfy the listener interfaces; clicks, expand and collapse, rewarded video
     * start and completion, and revenue events get no handling here.
     */
    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {

    }
}
