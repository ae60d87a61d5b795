/*
 * Covers the settings screen and the privacy-policy screen through their views and the Preferences
 * store. Settings are checked for the flag set on opening, the clock-size seek bar saving each
 * change, the two checkbox rows toggling their preferences and images, and back finishing the
 * screen. The policy screen is checked online, where it loads the hosted page, shows a progress
 * dialog, toasts errors and closes the dialog when the page finishes. It is also checked offline,
 * where it loads the page shipped in the assets and toasts a request to connect.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.PrivacyPolicyActivity;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.WallPaperSettingActivity;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPrivacyTest {

    /**
     * Returns the resource id the view's drawable was created from, which tells which checkbox
     * image is shown.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsSetTheFlagAndSaveTheClockSize() {
        // Both values are stored before the activity is built, so the screen starts from known
        // values.
        Preferences.setSettings(false);
        Preferences.setClockSize(45);
        WallPaperSettingActivity activity = Robolectric.buildActivity(WallPaperSettingActivity.class).setup().get();
        // Opening the settings screen sets the flag; WallpaperTest shows that this flag makes the
        // engine reload its background, dial and size.
        assertTrue(Preferences.isSettings());

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        assertEquals(60, seekBar.getMax());
        // The seek bar opens at the stored size, 45, within a range of 0 to 60.
        assertEquals(45, seekBar.getProgress());
        // setProgress fires the change listener at once, which saves 12, so no idling is needed.
        seekBar.setProgress(12);
        assertEquals(12, Preferences.getClockSize());

        activity.findViewById(R.id.ivbtn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachSecondsRowFlipsItsPreferenceAndCheckbox() {
        Preferences.setShowSecond(false);
        WallPaperSettingActivity activity = Robolectric.buildActivity(WallPaperSettingActivity.class).setup().get();
        // Only show-second is stored before the build, and the second-animation row reads as
        // checked without any value being set here.
        ImageView showSecond = activity.findViewById(R.id.imgShowSecond);
        ImageView animation = activity.findViewById(R.id.imgSecondAnimation);
        assertEquals(R.drawable.checkbox_unchecked, image(showSecond));
        assertEquals(R.drawable.checkbox_checked, image(animation));

        // Each click on a row flips its preference and swaps its image, and a second click
        // restores both.
        activity.findViewById(R.id.layoutShowSecond).performClick();
        assertTrue(Preferences.isShowSecond());
        assertEquals(R.drawable.checkbox_checked, image(showSecond));
        activity.findViewById(R.id.layoutShowSecond).performClick();
        assertFalse(Preferences.isShowSecond());
        assertEquals(R.drawable.checkbox_unchecked, image(showSecond));

        activity.findViewById(R.id.layoutSecondAnimation).performClick();
        assertFalse(Preferences.isSecondAnimation());
        assertEquals(R.drawable.checkbox_unchecked, image(animation));
        activity.findViewById(R.id.layoutSecondAnimation).performClick();
        assertTrue(Preferences.isSecondAnimation());
        assertEquals(R.drawable.checkbox_checked, image(animation));
    }

    @Test
    public void privacyPolicyLoadsTheHostedPageAndReportsErrors() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        // With the default network, which counts as connected, the view loads the hosted policy
        // page.
        assertEquals("https://policy-host.example/2018/12/privacy-policy.html", shadowOf(webView).getLastLoadedUrl());

        // The progress dialog shown while the page loads is the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client toasts the description it receives, here the name-not-resolved text, and
        // ignores the error code.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://policy-host.example/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        // Only the page-finished callback closes the progress dialog.
        client.onPageFinished(webView, "https://policy-host.example/");
        assertFalse(progress.isShowing());

        activity.findViewById(R.id.ivbtn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyOfflineLoadsTheShippedPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();

        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The fallback page exists in the assets and is not empty.
        assertTrue(app.getAssets().open("Privacypolicy.html").available() > 0);
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }
}
