/*
 * Checks that every reload of the app-open ad reads the three flags as they are stored at that
 * moment. Only no-ads off with ads allowed and consent given requests the remote unit; every other
 * combination tested requests ABC. The test starts the app once, then restarts it three times,
 * storing new flags before each restart.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdFlagsTest {

    /**
     * Each dismissal loads a fresh ad with the flags stored at that moment.
     */
    @Test
    public void adsSwitchedOffNotAllowedOrNotConsentedRequestABC() {
        // The arguments are no-ads, allowed and consent; with no-ads on, the load at start
        // requests ABC.
        AppOpenAdTest.storeConfig(true, true, true);
        ActivityController<MainActivity> main = AppOpenAdTest.startApp();
        // Ads not allowed: the restart shows the held ad, and the idle after it runs the reload
        // with these flags.
        AppOpenAdTest.storeConfig(false, false, true);
        AppOpenAdTest.restart(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Allowed but no consent gives ABC again.
        AppOpenAdTest.storeConfig(false, true, false);
        AppOpenAdTest.restart(main);
        shadowOf(Looper.getMainLooper()).idle();
        // All three flags are now favourable, so the last reload requests the remote unit.
        AppOpenAdTest.storeConfig(false, true, true);
        AppOpenAdTest.restart(main);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> ads = AppOpenAdTest.ads();
        // Show lines fall between the loads, so only lines starting with "load" are compared: four
        // in all, one from the start and one for each restart.
        assertEquals(List.of("load ABC", "load ABC", "load ABC", "load remote-open-unit"),
                ads.stream().filter(l -> l.startsWith("load")).collect(Collectors.toList()));
    }
}
