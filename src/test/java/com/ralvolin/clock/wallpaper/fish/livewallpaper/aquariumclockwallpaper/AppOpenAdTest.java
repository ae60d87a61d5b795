package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import config.PrefKeys;

/**
 * The app-open ad on each start of the app's process. The process lifecycle keeps its observers
 * for the whole JVM, so each such test class runs in a JVM of its own (surefire reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    /**
     * Plays the system's part: the lifecycle provider of the manifest, then the first start.
     */
    static ActivityController<MainActivity> startApp() {
        // Before the activity is built, so the process lifecycle sees the first start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs posted work, including the first ad load that callers check right after.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Sends the app to the background long enough for the process to stop, then back.
     */
    static void restart(ActivityController<?> main) {
        main.pause().stop();
        // ProcessLifecycleOwner sends ON_STOP only after a 700 ms delay; one second passes it, so
        // the return counts as a new start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No idle after this, so callers see the show before its dismissal's load has run.
        main.restart().resume();
    }

    static List<String> ads() {
        // Lists every Ads line logged since the test began, in order.
        return ShadowLog.getLogsForTag("Ads").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Also stores "remote-open-unit" as the open-ad id each time, so only the three flags decide
     * between it and ABC.
     */
    static void storeConfig(boolean noAds, boolean allowed, boolean consent) {
        // commit writes synchronously, so the next read sees the values.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrefKeys.KEY_NO_ADS, noAds).putBoolean(PrefKeys.KEY_ADS_ALLOWED, allowed)
                .putBoolean(PrefKeys.KEY_CONSENT, consent).putString(PrefKeys.KEY_OPEN_AD_ID, "remote-open-unit").commit();
    }

    @Test
    public void startLoadsNextStartShowsAndDismissLoadsAgain() {
        storeConfig(false, true, true);
        ActivityController<MainActivity> main = startApp();
        assertEquals(List.of("load remote-open-unit"), ads());

        // The show comes at once on return; the next load only after the idle.
        restart(main);
        assertEquals(List.of("load remote-open-unit", "show remote-open-unit over MainActivity"), ads());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("load remote-open-unit", "show remote-open-unit over MainActivity", "load remote-open-unit"), ads());
    }
}
