/*
 * Application entry point. It stores itself as a static singleton and opens the preference file
 * named after the package, which Preferences reads for every wallpaper setting. It then creates
 * the ad manager, which registers itself with the lifecycle and so needs no field here.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.manager.AppOpenManager;

public class AppController extends Application {

    private static AppController instance;
    SharedPreferences sharedPreferences;

    public static volatile Context appContext;

    public static synchronized AppController getInstance() { return instance; }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        // Must run before any Preferences call, since every one of them dereferences this field.
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        new AppOpenManager(this);

    }
}
