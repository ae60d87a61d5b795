/*
 * Opens each screen in the order a user would meet it: the splash fetches the config, then the
 * home screen, a trip to the background and back, settings, privacy policy, and finally the
 * wallpaper engine. One ActivityController is kept per screen, and each is driven only by looper
 * idling and clicks. The counters shown and logsShown carry state from one screen to the next, so
 * the PNG names and the log lines follow the order of the run.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import config.PrefKeys;
import server.ConfigServer;

/**
 * Starts the app as a device does, with Robolectric as the host and the config server stand-in
 * up: the launcher activity of the manifest, then each screen that the app opens. It plays the
 * system's part only (the lifecycle provider, window focus, the clock, the wallpaper's surface),
 * prints each screen (activity, views' texts, the app's ad log) and saves a PNG of each under
 * target/start/. Not a test: run it with mvn -B test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.ShadowSurfaceHolder.class)
public class AppStart {

    /**
     * PNGs go here; mkdirs in start creates the folder, including on the first run.
     */
    private final File out = new File("target/start");
    /**
     * Counts saved images, so the names sort in order: 1-SplashActivity.png, 2-MainActivity.png
     * and so on.
     */
    private int shown = 0;
    /**
     * Index of the first ShadowLog entry not yet looked at, so each log line is printed under one
     * screen only.
     */
    private int logsShown = 0;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        out.mkdirs();
        // The server listens on the port named in the app's config-host string, so the splash's
        // request reaches it.
        ConfigServer server = new ConfigServer(Looping.configPort(app), ConfigServer.DATA);
        // The process lifecycle provider is set up before any activity starts, as the manifest
        // would do, so the app-open ad code sees the process start and stop.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        try {
            ActivityController<? extends Activity> splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            show(splash.get());
            // Lets the HTTP reply land on the paused main looper, polling until the splash has
            // stored the key that the splash tests also wait on.
            Looping.idleUntil(() -> app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).contains(PrefKeys.field13SecondKey));
            System.out.println("config fetched: " + app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getAll());
            // The splash opens the home screen three seconds after it gains focus, as
            // SplashActivityTest checks, so idling three seconds lets it start that activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            ActivityController<? extends Activity> main = open(shadowOf(splash.get()).getNextStartedActivity());
            // The splash is taken through its remaining lifecycle steps, just as the system would
            // after the splash finishes.
            splash.pause().stop().destroy();
            show(main.get());
            System.out.println("== the app goes to the background and comes back");
            // Stop and restart with a one-second pause, which shows the held app-open ad; the idle
            // that follows runs the reload after dismissal.
            AppOpenAdTest.restart(main);
            shadowOf(Looper.getMainLooper()).idle();
            show(main.get());

            // Each click queues one started intent; open builds that activity, so each screen is
            // printed and saved.
            for (int id : new int[]{R.id.btnSettings, R.id.btnPrivacyPolicy}) {
                main.get().findViewById(id).performClick();
                show(open(shadowOf(main.get()).getNextStartedActivity()).get());
            }
            // This button starts a system request rather than an activity of the app, so the
            // wallpaper is shown by driving its engine directly.
            main.get().findViewById(R.id.btnSetWallpaper).performClick();
            System.out.println("== " + shadowOf(main.get()).getNextStartedActivity() + ": the system sets the wallpaper");
            WallpaperTest.showWallpaper();
            save("MyWallpaperService", WallpaperTest.ShadowSurfaceHolder.frame);
        } finally {
            // Stopping in finally frees the port even when a step throws.
            server.stop();
        }
    }

    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // Needs an explicit component in the intent; an intent without one fails here with a
        // NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Window focus is given as well because the splash's three-second timer starts only on
        // focus.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Prints the view tree, then every new log line tagged Ads or AppOpenManager since the last
     * screen, then draws the decor view to a bitmap of its own size.
     */
    private void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            // The pattern must match the whole tag, so only these two tags pass.
            if (logs.get(logsShown).tag.matches("Ads|AppOpenManager")) System.out.println("  log " + logs.get(logsShown).tag + ": " + logs.get(logsShown).msg);
        }
        // createBitmap throws for a zero width or height, so the decor view must have been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(activity.getClass().getSimpleName(), bitmap);
    }

    private void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so they are printed here with their own class name and label.
        if (view instanceof TextView) System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        if (view instanceof ImageView) System.out.println(indent + "ImageView");
        if (view instanceof SeekBar) System.out.println(indent + "SeekBar " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax());
        if (view instanceof WebView) System.out.println(indent + "WebView " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup) {
            // Children keep the parent's indent, so the output is a flat list in drawing order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private void save(String name, Bitmap bitmap) throws Exception {
        File file = new File(out, ++shown + "-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Quality is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  saved " + file);
    }
}
