/*
 * Runs the splash against a config server whose data folder decides the reply, and follows each
 * outcome on a paused main looper. A good reply is stored in the remote-config preferences, sets
 * the interstitial unit, loads and shows the ad, and opens the home screen three seconds after
 * focus. A malformed reply shows the support dialog and stores nothing, and a failed request shows
 * the connection dialog. Offline, the timer runs only from window focus, and back cancels it. HTTP
 * callbacks come from another thread, so each test waits with Looping.idleUntil before it checks
 * anything.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.MainActivity;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity.SplashActivity;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.manager.MessageDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import ads.AdLoader;
import ads.AdManager;
import config.PrefKeys;
import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Gives each test fresh folders for server data that are deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConfigServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file that the splash writes and the ad code reads.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

    @After
    public void stopServer() {
        // The offline test never starts a server, and the malformed-reply test clears its own, so
        // the field may be null.
        if (server != null) server.stop();
    }

    private ActivityController<SplashActivity> splash() {
        // Focus is given because the splash's three-second timer counts only from focus, as the
        // offline test shows.
        return Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
    }

    /**
     * The server's data folder holds one file named after the package, with the reply as its
     * content; with null the folder stays empty, which is the setup of the failed-request test.
     */
    private File dataWith(String config) throws Exception {
        File data = folder.newFolder();
        if (config != null) Files.writeString(new File(data, app.getPackageName()).toPath(), config);
        return data;
    }

    /**
     * Returns the class name of the next started activity, or null when nothing was started.
     */
    private static String nextStarted(SplashActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void goodReplyIsStoredAdLoadedAndMainOpensAfterThreeSeconds() throws Exception {
        server = new ConfigServer(Looping.configPort(app), ConfigServer.DATA);
        SplashActivity activity = splash().get();
        // Polls until the HTTP reply has been stored, up to the limit that idleUntil sets.
        Looping.idleUntil(() -> prefs.contains(PrefKeys.field13SecondKey));

        // Each value here comes from the server's bundled good data: both flags on, no-ads off,
        // the three unit ids, and 7 for both field13 keys.
        assertTrue(prefs.getBoolean(PrefKeys.KEY_ADS_ALLOWED, false));
        assertTrue(prefs.getBoolean(PrefKeys.KEY_CONSENT, false));
        assertFalse(prefs.getBoolean(PrefKeys.KEY_NO_ADS, true));
        assertFalse(prefs.getBoolean(PrefKeys.field5Key, true));
        assertTrue(prefs.getBoolean(PrefKeys.field11Key, false));
        assertEquals("remote-banner-unit", prefs.getString(PrefKeys.bannerIdKey, null));
        assertEquals("remote-native-unit", prefs.getString(PrefKeys.nativeIdKey, null));
        assertEquals("remote-open-unit", prefs.getString(PrefKeys.KEY_OPEN_AD_ID, null));
        assertEquals(7, prefs.getInt(PrefKeys.field13Key, 0));
        assertEquals(7, prefs.getInt(PrefKeys.field13SecondKey, 0));
        // The flags allow ads, so the interstitial unit is read from the stored config and not
        // left at ABC.
        assertEquals("remote-interstitial-unit", AdManager.getAdUnitId());

        // At 2900 ms the ad is loaded and held but nothing has been started; 100 ms later, at
        // 3000, the home screen starts and the splash finishes.
        idleFor(2900);
        assertTrue(AdLoader.adsEnabled);
        assertNull(nextStarted(activity));
        idleFor(100);
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        // The held interstitial is shown over the splash before it leaves.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("show remote-interstitial-unit over SplashActivity")));
    }

    @Test
    public void malformedReplyShowsSupportAndExitAndKeepsNothing() throws Exception {
        // Two bad replies: a short one that does not follow the good data's form, and the good
        // data with field13's number replaced by a letter. The second shows that a fault late in
        // the reply also stores none of the earlier fields.
        for (String config : new String[]{"a:true%b:true", Files.readString(new File(ConfigServer.DATA, app.getPackageName()).toPath()).replace("field13:7", "field13:x")}) {
            server = new ConfigServer(Looping.configPort(app), dataWith(config));
            SplashActivity activity = splash().get();
            Looping.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            // Each round starts a server on the same port, so this one is stopped first.
            server.stop();
            server = null;

            MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            assertEquals("Sorry!! Something Went Wrong", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
            assertTrue(prefs.getAll().isEmpty());
            dialog.findViewById(R.id.txtConfirm).performClick();
            // The confirm button starts a VIEW intent and leaves the dialog up.
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
            // Even four seconds later the home screen is not opened after a bad reply.
            idleFor(4000);
            assertNull(nextStarted(activity));
            dialog.findViewById(R.id.txtCancel).performClick();
            assertTrue(activity.isFinishing());
            // Clears the dialog list, so the next round's wait does not find this round's dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void failedRequestShowsTheConnectionDialogWhoseButtonClosesTheApp() throws Exception {
        // With no reply for this app in the data, the request fails.
        server = new ConfigServer(Looping.configPort(app), dataWith(null));
        SplashActivity activity = splash().get();
        Looping.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);

        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString().contains("Require Active Internet connection"));
        // The connection dialog leaves the splash running until cancel is clicked, and the home
        // screen never opens.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.txtCancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void offlineOpensMainAfterThreeSecondsOnlyWithFocusAndNotAfterBack() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash skips the fetch and only runs its timer.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Built without focus: three seconds pass without a start; after focus is given, 999 ms
        // are not enough and the 1000th ms starts the home screen.
        ActivityController<SplashActivity> unfocused = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3000);
        assertNull(nextStarted(unfocused.get()));
        unfocused.windowFocusChanged(true);
        idleFor(999);
        assertNull(nextStarted(unfocused.get()));
        idleFor(1);
        assertEquals(MainActivity.class.getName(), nextStarted(unfocused.get()));

        SplashActivity backed = splash().get();
        // Back before the timer fires means nothing starts even after five seconds, and offline
        // nothing was stored.
        backed.onBackPressed();
        idleFor(5000);
        assertNull(nextStarted(backed));
        assertTrue(prefs.getAll().isEmpty());
    }
}
