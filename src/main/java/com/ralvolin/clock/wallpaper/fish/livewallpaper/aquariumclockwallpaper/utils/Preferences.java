/*
 * Static accessors for the wallpaper settings, each stored under one key in AppController's shared
 * preferences, so AppController.onCreate must have run first. The getters supply built-in
 * defaults: asset paths for each layer, a clock size of 30, and true for all three flags. The
 * setters save with commit, which writes synchronously before returning. Changing a path or size
 * here redraws nothing by itself; only while isSettings returns true does the next wallpaper frame
 * reload every bitmap and clear the flag.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Preferences {

    public static String getBackgroundPath() {
        // Only this default carries the "android_asset/" prefix, which the wallpaper uses to tell
        // assets from files. The other layer paths are always opened as assets.
        return AppController.getInstance().sharedPreferences.getString("bg_pref", "android_asset/bg/bg1.png");
    }
    public static String getClockPath() {
        return AppController.getInstance().sharedPreferences.getString("clock_pref", "dial/dial1.png");
    }
    public static int getClockSize() {
        // The wallpaper adds 3 dp per step of this value to a 160 dp base.
        return AppController.getInstance().sharedPreferences.getInt("clock_size_pref", 30);
    }
    public static String getDigitPath() {
        return AppController.getInstance().sharedPreferences.getString("digit_pref", "digit/digit1.png");
    }
    public static String getHourHandsPath() {
        return AppController.getInstance().sharedPreferences.getString("h_hands_pref", "hhands/hhands1.png");
    }
    public static String getMinuteHandsPath() {
        return AppController.getInstance().sharedPreferences.getString("m_hands_pref", "mhands/mhands1.png");
    }
    public static String getHandsPath() {
        return AppController.getInstance().sharedPreferences.getString("hands_pref", "hands/hands1.png");
    }
    public static String getSecondHandsPath() {
        return AppController.getInstance().sharedPreferences.getString("s_hands_pref", "shands/shands1.png");
    }

    /**
     * The parameters take height before width. The bitmap is scaled to exactly width by height,
     * ignoring its aspect ratio, without filtering: 500 by 400 scaled to 250 by 250 uses factors
     * 0.5 and 0.625.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float sx = (float) width / bw;
        float sy = (float) height / bh;
        Matrix m = new Matrix();
        m.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bw, bh, m, false);
    }


    public static boolean isSecondAnimation() {
        return AppController.getInstance().sharedPreferences.getBoolean("second_animation_pref", true);
    }
    public static boolean isSettings() {
        // Defaults to true, so a first frame with no stored flag loads every bitmap.
        return AppController.getInstance().sharedPreferences.getBoolean("settings_pref", true);
    }
    public static boolean isShowSecond() {
        return AppController.getInstance().sharedPreferences.getBoolean("show_second_pref", true);
    }

    public static void setBackgroundPath(String path) {
        AppController.getInstance().sharedPreferences.edit().putString("bg_pref", path).commit();
    }
    public static void setClockPath(String path) {
        AppController.getInstance().sharedPreferences.edit().putString("clock_pref", path).commit();
    }
    public static void setClockSize(int size) {
        AppController.getInstance().sharedPreferences.edit().putInt("clock_size_pref", size).commit();
    }
    public static void setDigitPath(String path) {
        AppController.getInstance().sharedPreferences.edit().putString("digit_pref", path).commit();
    }
    public static void setHourHandsPath(String path) {
        AppController.getInstance().sharedPreferences.edit().putString("h_hands_pref", path).commit();
    }
    public static void setMinuteHandsPath(String path) {
        AppController.getInstance().sharedPreferences.edit().putString("m_hands_pref", path).commit();
    }
    public static void setHandsPath(String path) {
        AppController.getInstance().sharedPreferences.edit().putString("hands_pref", path).commit();
    }
    public static void setSecondHandsPath(String path) {
        AppController.getInstance().sharedPreferences.edit().putString("s_hands_pref", path).commit();
    }
    public static void setSecondAnimation(boolean enable) {
        AppController.getInstance().sharedPreferences.edit().putBoolean("second_animation_pref", enable).commit();
    }
    public static void setSettings(boolean enable) {
        // Setting true asks the running wallpaper to reload its bitmaps, and its next frame sets
        // the flag back to false.
        AppController.getInstance().sharedPreferences.edit().putBoolean("settings_pref", enable).commit();
    }
    public static void setShowSecond(boolean enable) {
        AppController.getInstance().sharedPreferences.edit().putBoolean("show_second_pref", enable).commit();
    }

}
