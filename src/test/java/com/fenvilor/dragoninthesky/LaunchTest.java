/*
 * Robolectric tests for the splash screen and the ad launch screen. Both must open MainActivity
 * and finish. The ad screen's choice is driven by the "app_setting" preferences isFirstOpen and
 * lastShowTime. The looper is moved on in fixed steps to check when each screen opens the menu.
 */
package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The two launch screens open the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private SharedPreferences settings() {
        // The preferences the ad screen reads and writes its first-open flag and last ad time in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    private AdActivity launchAd() {
        return Robolectric.buildActivity(AdActivity.class).setup().get();
    }

    private static void assertOpensMain(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashOpensMainAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4900 ms is not yet enough, while the extra 200 ms, 5100 ms in all, goes past the
        // five-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpensMain(splash);
    }

    @Test
    public void firstLaunchShowsNoAdAndOpensMainAfterThreeSeconds() {
        AdActivity ad = launchAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The first launch clears the first-open flag but records no ad time, and the menu opens
        // only after 3 seconds.
        assertFalse(settings().getBoolean("isFirstOpen", true));
        assertEquals(0, settings().getLong("lastShowTime", 0));
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpensMain(ad);
    }

    @Test
    public void laterLaunchShowsTheAppOpenAdAndOpensMainWhenItIsDismissed() {
        // commit() writes at once, so the screen sees the flag when it is created.
        settings().edit().putBoolean("isFirstOpen", false).commit();
        long before = System.currentTimeMillis();
        AdActivity ad = launchAd();
        // The stand-in loads, shows and dismisses the ad through posts on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The ad time is recorded when the ad is shown, so it is no earlier than the time taken
        // just before launch.
        assertTrue(settings().getLong("lastShowTime", 0) >= before);
        assertOpensMain(ad);
        // The 8 s fallback stands down once the ad has taken over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void anAdThatLoadsOnlyAfterTheFallbackOpenedMainIsNotShown() {
        AdActivity ad = launchAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpensMain(ad);
        // The ad service answers a load only now, when this screen has already finished.
        ad.loadOpenAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, settings().getLong("lastShowTime", 0));
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void adIsShownAgainOnlyAfterTwoWholeHours() {
        long hour = 60 * 60 * 1000;
        settings().edit().putBoolean("isFirstOpen", false)
                .putLong("lastShowTime", System.currentTimeMillis() - 2 * hour + 60_000).commit();
        AdActivity ad = launchAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpensMain(ad);

        // The gap is now two hours plus the time spent since, so the ad is shown and its dismissal
        // opens the menu without waiting 3 seconds.
        settings().edit().putLong("lastShowTime", System.currentTimeMillis() - 2 * hour).commit();
        AdActivity later = launchAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensMain(later);
    }
}
