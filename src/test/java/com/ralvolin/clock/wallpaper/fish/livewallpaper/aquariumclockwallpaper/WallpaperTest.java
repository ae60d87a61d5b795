/*
 * Drives the clock wallpaper's engine onto a bitmap-backed surface and checks pixels of the frames
 * it draws. The shadow surface holder makes every canvas the engine locks draw into one shared
 * bitmap, and counts each post. showWallpaper, which AppStart also calls, creates the service,
 * gives its engine a surface of W by H and makes it visible. Checks sample pixels by radius and
 * clockwise angle from the centre, with a per-channel tolerance, against the time read just before
 * and just after a frame.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.MyWallpaperService;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.ShadowSurfaceHolder.class)
public class WallpaperTest {

    /**
     * The surface is 480 by 800 px, so the centre is at (240, 400).
     */
    static final int W = 480, H = 800, CX = W / 2, CY = H / 2;
    /**
     * These are the colours the checks compare against, each with the tolerance of near.
     */
    static final int BACKGROUND = 0xFF1E3A5F, DIAL = 0xFFF5F5DC, DIGITS = 0xFF333333;
    static final int HOUR = 0xFFC62828, MINUTE = 0xFF1565C0, SECOND = 0xFF2E7D32;

    /**
     * Plays the system's part of a wallpaper surface: its canvas draws into {@link #frame}.
     */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class ShadowSurfaceHolder {
        /**
         * Static, so the tests and AppStart read the bitmap that every locked canvas draws into;
         * it is set in showWallpaper before any frame.
         */
        static Bitmap frame;
        /**
         * Counts unlockCanvasAndPost calls, so a test can tell whether a frame was posted.
         */
        static int frames;

        @Implementation
        protected Canvas lockCanvas() {
            // Nothing is cleared between frames; each new frame draws over the last one in the
            // same bitmap.
            return new Canvas(frame);
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    WallpaperService.Engine engine;

    /**
     * As the system does: creates the service and its engine, gives it a surface and shows it.
     */
    static WallpaperService.Engine showWallpaper() {
        // A fresh bitmap and counter for each show, so an earlier engine's frames do not carry
        // over.
        ShadowSurfaceHolder.frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        ShadowSurfaceHolder.frames = 0;
        WallpaperService.Engine engine = Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
        // The surface gets the test's size, so the engine lays out the clock for 480 by 800.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, W, H);
        engine.onVisibilityChanged(true);
        // Runs the first frame that visibility schedules.
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    @Before
    public void show() {
        engine = showWallpaper();
    }

    /**
     * Takes 0 degrees at twelve o'clock and increases clockwise; y is subtracted because screen y
     * grows downward. For example, radius 100 at 90 degrees reads pixel (340, 400).
     */
    static int pixel(double radius, double degrees) {
        double a = Math.toRadians(degrees);
        return ShadowSurfaceHolder.frame.getPixel((int) Math.round(CX + radius * Math.sin(a)), (int) Math.round(CY - radius * Math.cos(a)));
    }

    /**
     * Each channel must lie within 39 of the expected colour, so antialiased edges still match.
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /**
     * The hour, minute and second angles that the engine draws for a time.
     */
    static double[] angles(Calendar time) {
        int minute = time.get(Calendar.MINUTE), second = time.get(Calendar.SECOND);
        // Integer division as the engine uses it. At 3:20:45.500 the hour hand is at 90 + 10 =
        // 100, the minute hand at 120 + 4 = 124, and the second hand at 270 + 3 = 273 degrees.
        return new double[]{time.get(Calendar.HOUR) * 30 + minute / 2, minute * 6 + second / 10, second * 6 + 6.0 * time.get(Calendar.MILLISECOND) / 1000};
    }

    static boolean drawnBetween(int color, double radius, double from, double to) {
        // When the range passes twelve, to is raised by 360. From 358 to 2 the scan runs from 358
        // to 362 in 0.5 degree steps, and 362 reads the same pixel as 2 because pixel uses sine
        // and cosine.
        for (double a = from; a <= (to < from ? to + 360 : to); a += 0.5) {
            if (near(pixel(radius, a), color)) return true;
        }
        return false;
    }

    static double apart(double a, double b) {
        // The shortest distance around the dial. For 350 and 10: 340 mod 360 is 340, so the result
        // is min(340, 20) = 20.
        double d = Math.abs(a - b) % 360;
        return Math.min(d, 360 - d);
    }

    static int greenPixels() {
        int count = 0;
        // Samples every other pixel in each direction; only whether the count is zero matters.
        for (int x = 0; x < W; x += 2) {
            for (int y = 0; y < H; y += 2) {
                if (near(ShadowSurfaceHolder.frame.getPixel(x, y), SECOND)) count++;
            }
        }
        return count;
    }

    static void nextFrame() {
        // Advances the main looper's clock by 10 ms, running any redraw that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void frameDrawsBackgroundDialDigitsAndHandsForItsTime() {
        // The frame's time lies between these two readings, so each hand is looked for between its
        // before and after angles.
        double[] before = angles(Calendar.getInstance());
        nextFrame();
        double[] after = angles(Calendar.getInstance());

        // 30 is the default clock size: 160 + 90 = 250 dp, 250 px at this density; hands reach
        // 24, 34 and 44 % of it, the dial 48 %, the digits' ring 40 to 46 %.
        assertTrue(near(ShadowSurfaceHolder.frame.getPixel(2, 2), BACKGROUND));
        assertTrue(near(ShadowSurfaceHolder.frame.getPixel(W - 3, H - 3), BACKGROUND));
        // Finds a diagonal at least 30 degrees from every hand. Diagonals are 90 degrees apart, so
        // a hand blocks at most one of them, three hands leave one free, and the loop stops within
        // four steps; apart reduces values such as 405 back to 45.
        double free = 45;
        while (apart(free, before[0]) < 30 || apart(free, before[1]) < 30 || apart(free, before[2]) < 30) free += 90;
        assertTrue(near(pixel(80, free), DIAL));
        assertTrue(near(pixel(108, free), DIGITS));
        assertTrue(near(pixel(130, free), BACKGROUND));

        // The second hand reaches past radius 105, so its colour appears somewhere between the two
        // angles.
        assertTrue(drawnBetween(SECOND, 105, before[2], after[2]));
        // The second hand also crosses radius 75, so the minute hand is looked for only when the
        // two are more than 10 degrees apart.
        if (apart(before[1], before[2]) > 10) assertTrue(drawnBetween(MINUTE, 75, before[1], after[1]));
        // Both other hands cross radius 45, so the hour hand is checked only when it is more than
        // 25 degrees from each of them.
        if (apart(before[0], before[1]) > 25 && apart(before[0], before[2]) > 25) assertTrue(drawnBetween(HOUR, 45, before[0], after[0]));
    }

    @Test
    public void showSecondOffDrawsNoSecondHand() {
        // The second hand is drawn by default, so some green shows; after the preference is
        // switched off, the next frame has no green sample at all.
        assertTrue(greenPixels() > 0);
        Preferences.setShowSecond(false);
        nextFrame();
        assertEquals(0, greenPixels());
    }

    @Test
    public void settingsFlagReloadsFileBackgroundNewDialAndSize() throws Exception {
        File file = folder.newFile("bg.png");
        Bitmap magenta = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        magenta.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A magenta file background, a different dial asset and the largest size are stored, but
        // the frame still shows the old background because the settings flag is not yet set.
        Preferences.setBackgroundPath(file.getPath());
        Preferences.setClockPath("bg/bg1.png");
        Preferences.setClockSize(60);
        nextFrame();
        assertTrue(near(ShadowSurfaceHolder.frame.getPixel(2, 2), BACKGROUND));

        // The flag makes the next frame reload all three stored values.
        Preferences.setSettings(true);
        nextFrame();
        // 160 + 180 = 340 px: the new dial, a square of the background asset, reaches 170 px out.
        assertTrue(near(ShadowSurfaceHolder.frame.getPixel(2, 2), Color.MAGENTA));
        // At 165 px out on both axes the point lies inside the 170 px half-width of the new dial,
        // while 175 px out on x lies outside it, on the magenta background.
        assertTrue(near(ShadowSurfaceHolder.frame.getPixel(CX - 165, CY - 165), BACKGROUND));
        assertTrue(near(ShadowSurfaceHolder.frame.getPixel(CX - 175, CY - 165), Color.MAGENTA));
    }

    @Test
    public void hiddenOrDestroyedSurfaceGetsNoMoreFrames() {
        // Hidden: a full second of looper time adds no frame.
        engine.onVisibilityChanged(false);
        int frames = ShadowSurfaceHolder.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(frames, ShadowSurfaceHolder.frames);

        // Visible again: drawing resumes within one 10 ms step.
        engine.onVisibilityChanged(true);
        nextFrame();
        assertTrue(ShadowSurfaceHolder.frames > frames);
        // A destroyed surface gets no further frames.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        frames = ShadowSurfaceHolder.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(frames, ShadowSurfaceHolder.frames);
    }
}
