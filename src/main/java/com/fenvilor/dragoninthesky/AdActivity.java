/*
 * Runs a launch screen that may show one app-open ad before moving on to MainActivity. onCreate
 * asks shouldShowAd, which reads and updates the "app_setting" preferences. It then arms a
 * fallback timer (8 s when an ad is wanted, 3 s otherwise) and starts loadOpenAd. When the ad
 * loads, showOpenAd sets isFinishOpen so the timer no longer fires launchFinished, records the
 * show time and shows the ad; the ad's dismiss or show-failure callback then calls launchFinished.
 * If loading fails, the timer is what moves the app on.
 */
package com.fenvilor.dragoninthesky;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

public class AdActivity extends AppCompatActivity{

    private static final String TAG = "AdActivity";
    private TextView mLevelTextView;
    private AppOpenAd appOpenAd = null;
    private int mLevel;

    private static final int START_LEVEL = 1;

    private static final String TOAST_TEXT = "Test ads are being shown. "
            + "To show live ads, replace the ad unit ID in res/values/strings.xml with your own ad "
            + "unit ID.";

    private Button mNextLevelButton;
    /**
     * Set only in showOpenAd, just before the ad is shown; once true, the fallback timer skips
     * launchFinished and only the ad's callbacks leave this screen.
     */
    private boolean isFinishOpen;
    private Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

        // An ad that loads within 8000 ms can still be shown before the fallback fires. For
        // example, if the ad loads and shows at 2 s, the timer at 8 s finds isFinishOpen true and
        // does nothing.
        long delayTime = 8000;
        boolean shouldShownAd = shouldShowAd();
        if (!shouldShownAd) {
            delayTime = 3000;
        }
        // Fallback: go on to the main screen unless the ad has taken over or this screen was
        // left first (see onDestroy)
        handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                if (!isFinishOpen) {

                    launchFinished();

                }

            }
        }, delayTime );

        // Loading starts after the timer is armed, so a failed load still has the timer to move
        // on.
        if (shouldShownAd) {
            loadOpenAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message queued on this handler, which here is
        // only the fallback runnable.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns false on the very first launch and marks that launch done. It returns true if no
     * show time is stored, and otherwise true only when more than one whole hour has passed since
     * the last show. Hours come from integer division: 90 minutes gives 5,400,000 / 3,600,000 = 1,
     * which is not above 1, so no ad; 2 hours gives 2, so an ad. The first launch therefore never
     * loads an ad and waits 3000 ms.
     */
    private boolean shouldShowAd() {
        boolean result = false;
        SharedPreferences sharedPreferences = this.getSharedPreferences("app_setting", MODE_PRIVATE);
        boolean isFirstOpen = sharedPreferences.getBoolean("isFirstOpen", true);
        if (isFirstOpen) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstOpen", false);
            // commit writes synchronously, so the flag is stored before this method returns false.
            editor.commit();
            return result;
        }
        long lastShowTime = sharedPreferences.getLong("lastShowTime", 0);
        if (lastShowTime == 0) {
            return true;
        }else{
            Date curDate =  new Date(System.currentTimeMillis());
            long diff = (curDate.getTime()-lastShowTime)/(1000 * 60 * 60);
            if (diff > 1) {
                return true;
            }
        }
        return result;

    }

    /**
     * Stores the current time as lastShowTime, which shouldShowAd measures against. It runs right
     * before show, so the time is recorded even if showing then fails.
     */
    private void updateShowAdStatus() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("app_setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Date curDate =  new Date(System.currentTimeMillis());
        editor.putLong("lastShowTime", curDate.getTime());
        editor.commit();
    }

    /**
     * Common end point of the fallback timer and both ad callbacks. It opens MainActivity, and
     * finish() removes this screen from the back stack.
     */
    public void launchFinished(){
        appOpenAd = null;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    public void loadOpenAd(){
        Log.i(TAG, "插屏广告开始加载");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously with the ad unit ID from resources; the callback below shows the ad
        // as soon as it arrives rather than keeping it.
        AppOpenAd.load(
                this,
                getString(R.string.launch_ad_unit_id),
                adRequest,
                2,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // An ad that arrives after this screen has finished, e.g. once the
                        // fallback opened the main screen, is not shown.
                        if (isFinishing()) {
                            return;
                        }
                        // The appOpenAd reference stays null until an ad is loaded.
                        appOpenAd = ad;
                        Log.i(TAG, "启动广告加载完成");

                        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.i(TAG, "启动广告退出");
                                appOpenAd = null;
                                launchFinished();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.i(TAG, "启动广告展示失败");
                                appOpenAd = null;
                                launchFinished();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        showOpenAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, "启动广告加载失败"  + loadAdError.toString());
                        // No retry here; the fallback timer is still armed because isFinishOpen is
                        // false, so it opens MainActivity.
                        appOpenAd = null;
                    }

                });

    }

    /**
     * Only called from onAdLoaded right after appOpenAd is set, so the non-null branch is the one
     * taken there; the else branch starts another load.
     */
    private void showOpenAd(){
        if (appOpenAd != null) {
            // Set before show so the fallback timer, which may fire while the ad is on screen,
            // cannot launch MainActivity underneath it.
            isFinishOpen = true;
            updateShowAdStatus();
            appOpenAd.show(this);
         } else {
            reloadOpenAd();
        }

    }

    private void reloadOpenAd() {
        // Reload the ad if none is available.
        if (appOpenAd == null) {
            loadOpenAd();
        }
    }
}
