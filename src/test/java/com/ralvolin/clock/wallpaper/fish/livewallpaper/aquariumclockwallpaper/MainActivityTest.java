/*
 * Clicks each of the home screen's three buttons in turn and checks the intent that each one
 * starts. The wallpaper button must send the live-wallpaper change action naming this app's
 * wallpaper service. The settings and privacy-policy buttons must name their activities by class
 * name. The shadow's queue of started intents is read once per click, so each read gets that
 * click's intent.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.MainActivity;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.PrivacyPolicyActivity;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.WallPaperSettingActivity;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachControlStartsWhatItNames() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btnSetWallpaper).performClick();
        // getNextStartedActivity removes the intent it returns, so the next read returns the next
        // click's intent.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The extra is compared as a ComponentName, so it must be this package and this service's
        // class.
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(WallPaperSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
