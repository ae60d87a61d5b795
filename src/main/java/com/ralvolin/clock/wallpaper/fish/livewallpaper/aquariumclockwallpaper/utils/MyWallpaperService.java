/*
 * Live wallpaper that draws an analog clock over a background image. onCreateEngine loads the
 * background and the five clock layers from the stored paths. ClockEngine then redraws everything
 * every 10 ms while it is visible, on the handler of the thread that created it. Each frame first
 * checks the settings flag in Preferences; when it is set, the frame clears it and reloads every
 * bitmap, so another screen triggers a reload by setting that flag. The surface size from
 * onSurfaceChanged is kept in static fields, which center the layers and size a reloaded
 * background.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

import helpers.ScreenHelper;

public class MyWallpaperService extends WallpaperService {

    public static Context appContext;

    Bitmap background;
    Bitmap dial;
    Bitmap digit;
    Bitmap hourHand;
    Bitmap minuteHand;
    Bitmap secondHand;

    ClockEngine engine;

    static int screenHeight;
    static int screenWidth;

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 250 dp at density 2.75
     * gives 687.5 + 0.5, so 688.
     */
    private int dpToPixels(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public Engine onCreateEngine() {

        appContext = this;
        // The engine posts its first frame in its constructor, but that frame runs later on the
        // same thread's handler, after the bitmaps below are loaded.
        engine = new ClockEngine();

        try {

            String bgRoot = Preferences.getBackgroundPath();

            // paths with the "android_asset/" prefix are assets, others are files
            if (bgRoot.contains("android_asset/")){

                // Stripping the prefix turns the default "android_asset/bg/bg1.png" into the asset
                // name "bg/bg1.png".
                background = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(bgRoot.replace("android_asset/",""))), ScreenHelper.getScreenWidth(), ScreenHelper.getScreenHeight(), true);

            }
            else{

                // Any path without the prefix is decoded as a file on the device.
                background = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Preferences.getBackgroundPath()), ScreenHelper.getScreenWidth(), ScreenHelper.getScreenHeight(), true);

            }

            // The side grows by 3 dp per size step from a 160 dp base, so the default size of 30
            // gives 250 dp. All five layers share this square, so they line up when centered.
            int size = dpToPixels(160 + 3 * Preferences.getClockSize());
            dial = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getClockPath())), size, size);
            digit = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getDigitPath())), size, size);
            hourHand = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getHourHandsPath())), size, size);
            minuteHand = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getMinuteHandsPath())), size, size);
            secondHand = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getSecondHandsPath())), size, size);

        } catch(Exception ex) {

            // A failure leaves the remaining bitmaps as they were, which is null on first
            // creation. A frame reloads them only while the settings flag is set, and it is set by
            // default.
            ex.printStackTrace();

        }

        return engine;

    }

    private class ClockEngine extends Engine {
        private final Runnable drawRunnable = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        private final Handler handler = new Handler();
        private Paint paint = new Paint();
        /**
         * Starts true so the constructor's post leads straight into the redraw loop, before any
         * visibility callback arrives.
         */
        private boolean visible = true;

        public ClockEngine() {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            handler.post(drawRunnable);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Static fields: drawFrame uses them both to center the layers and as the size of a
            // reloaded background.
            screenWidth = width;
            screenHeight = height;

            if (background != null){
                // Stretches the current background to the new surface size so it still fills the
                // screen.
                background = Bitmap.createScaledBitmap(background, width, height, true);
            }


            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            // Clearing the flag as well stops a frame that is already running from scheduling
            // another.
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Posting here also restarts a loop that stopped after a failed frame.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {

                    // reload all bitmaps after the settings were changed
                    if(Preferences.isSettings()) {

                        // Cleared before the reload, so the flag is used up even if a decode below
                        // throws.
                        Preferences.setSettings(false);

                        String bgRoot = Preferences.getBackgroundPath();

                        if (bgRoot.contains("android_asset/")){

                            background = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(bgRoot.replace("android_asset/",""))), screenWidth, screenHeight, true);

                        }else{

                            background = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Preferences.getBackgroundPath()), screenWidth, screenHeight, true);

                        }


                        int clockSize = dpToPixels(160 + 3 * Preferences.getClockSize());
                        dial = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getClockPath())), clockSize, clockSize);
                        digit = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getDigitPath())), clockSize, clockSize);
                        hourHand = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getHourHandsPath())), clockSize, clockSize);
                        minuteHand = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getMinuteHandsPath())), clockSize, clockSize);
                        secondHand = Preferences.scaleBitmap(BitmapFactory.decodeStream(appContext.getAssets().open(Preferences.getSecondHandsPath())), clockSize, clockSize);
                    }

                    Calendar time = Calendar.getInstance();

                    // HOUR runs from 0 to 11, which matches one turn of the dial.
                    int hour = time.get(Calendar.HOUR);
                    int minute = time.get(Calendar.MINUTE);
                    int second = time.get(Calendar.SECOND);
                    int milisecond = time.get(Calendar.MILLISECOND);

                    c.drawBitmap(background, 0, 0, paint);
                    c.drawBitmap(dial, screenWidth / 2 - dial.getWidth() / 2, screenHeight / 2 - dial.getHeight() / 2, paint);
                    c.drawBitmap(digit, screenWidth / 2 - digit.getWidth() / 2, screenHeight / 2 - digit.getHeight() / 2, paint);

                    // 30 degrees per hour plus half a degree per minute, with integer division:
                    // 3:40 gives 90 + 20 = 110.
                    int h = hour * 30 + minute / 2;

                    // Canvas rotations add up, so each later hand's rotation is relative to the
                    // one before it, not to zero.
                    c.rotate(h, screenWidth / 2, screenHeight / 2);
                    c.drawBitmap(hourHand, screenWidth / 2 - hourHand.getWidth() / 2, screenHeight / 2 - hourHand.getHeight() / 2, paint);
                    // 6 degrees per minute plus one degree per ten seconds: 40 min 30 s gives 240
                    // + 3 = 243.
                    int m = minute * 6 + second / 10;

                    // Undoing h first leaves the canvas turned by m alone.
                    c.rotate(-h + m, screenWidth / 2, screenHeight / 2);
                    c.drawBitmap(minuteHand, screenWidth / 2 - minuteHand.getWidth() / 2, screenHeight / 2 - minuteHand.getHeight() / 2, paint);

                    if(Preferences.isShowSecond()) {
                        if (Preferences.isSecondAnimation()) {
                            int s = second * 6;
                            // Adds the fraction of a 6-degree step so the hand sweeps smoothly: 30
                            // s 500 ms gives 180 + 3 = 183 degrees.
                            float mls = (6.0f * milisecond) / 1000.0f;

                            // The minute angle is undone before the second angle is applied.
                            c.rotate(-m + s + mls, screenWidth / 2, screenHeight / 2);
                            c.drawBitmap(secondHand, screenWidth / 2 - secondHand.getWidth() / 2, screenHeight / 2 - secondHand.getHeight() / 2, paint);

                        } else {

                            // Without animation the hand jumps in whole 6-degree steps once per
                            // second.
                            int s = second * 6;

                            c.rotate(-m + s, screenWidth / 2, screenHeight / 2);
                            c.drawBitmap(secondHand, screenWidth / 2 - secondHand.getWidth() / 2, screenHeight / 2 - secondHand.getHeight() / 2, paint);
                        }
                    }
                }
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                        // IGNORE
                    }
                }
                // Removing first keeps at most one pending frame, even if onVisibilityChanged
                // posted one in the meantime.
                handler.removeCallbacks(drawRunnable);
                if (visible) {
                    // The next frame is scheduled 10 ms after this one finishes, so drawing time
                    // adds to the interval.
                    handler.postDelayed(drawRunnable, 10);
                }
            } catch(Throwable ex) {
                // a failed frame is not rescheduled
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (Exception e) {
                        // IGNORE
                    }
                }
            }
        }

    }

}
