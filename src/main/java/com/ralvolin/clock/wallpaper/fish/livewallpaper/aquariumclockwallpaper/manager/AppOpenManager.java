/*
 * Loads a full-screen ad and shows it each time the whole process comes to the foreground. The
 * constructor subscribes to two kinds of callback. Per-activity callbacks keep currentActivity
 * pointing at the latest started or resumed activity. Process lifecycle events reach onStart
 * through the generated adapter. onStart calls showAd, and when no ad is held yet showAd only
 * starts a load, so on a cold start the first foregrounding loads and a later one shows. After an
 * ad is released or fails to show, its callback drops it and loads the next one.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.R;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.AppController;

import e3.e_2;
import e3.j_2;
import e3.k_2;

import g3.a_2;

import config.PrefKeys;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance shares it. showAd refuses to show while it is true, which keeps a
     * new start from opening a second ad over one already on screen.
     */
    private static boolean showingAd = false;
    SharedPreferences sharedPreferences;
    private a_2.a_3 loadCallback;
    private a_2 appOpenAd;
    private AppController appController;
    private Activity currentActivity;
    public AppOpenManager(AppController appController) {
        this.appController = appController;
        appController.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private e_2 createAdRequest() {
        return new e_2.a_2().c();
    }

    /**
     * Reads the ad preferences on every call, so a change to the no-ads, allowed or consent keys
     * takes effect on the next load. It returns without a request once an ad is held.
     */
    public void loadAd() {

        // "ABC" is used as the ad unit id unless ads are enabled and consented
        String adid = "ABC";

        sharedPreferences = appController.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

        if (!sharedPreferences.getBoolean(PrefKeys.KEY_NO_ADS, false) && sharedPreferences.getBoolean(PrefKeys.KEY_ADS_ALLOWED, false) && sharedPreferences.getBoolean(PrefKeys.KEY_CONSENT, false)){
            // A saved id under KEY_OPEN_AD_ID wins, and the string resource is used only when none
            // is stored.
            adid = sharedPreferences.getString(PrefKeys.KEY_OPEN_AD_ID, appController.getResources().getString(R.string.ADMOB_OPEN));
        }

        if (isAdLoaded()) {
            return;
        }


        loadCallback = new a_2.a_3() {
            @Override
            public void b(a_2 ad) {
                // Storing the delivered ad is what makes isAdLoaded true and lets the next showAd
                // display it.
                appOpenAd = ad;
            }


            @Override
            public void a(k_2 loadAdError) {

                // A failed load is only logged and appOpenAd stays null, so the next showAd call
                // starts another load.
                Log.d("App Open Error:", loadAdError.f().toString());

            }

        };
        e_2 request = createAdRequest();
        a_2.a(appController, adid, request, 1, loadCallback);
    }

    public boolean isAdLoaded() {
        return appOpenAd != null;
    }

    public void showAd() {

        // All three must hold: nothing already on screen, an ad held, and the static switch in
        // PrefKeys turned on.
        if (!showingAd && isAdLoaded() && PrefKeys.ADS_ENABLED) {
            Log.d("AppOpenManager", "Will show ad.");

            j_2 fullScreenContentCallback =
                    new j_2() {

                        @Override
                        public void b() {

                            // The ad must be cleared before loadAd is called, because loadAd
                            // returns early while an ad is still held.
                            appOpenAd = null;
                            showingAd = false;
                            loadAd();
                        }

                        @Override
                        public void c(e3.a_2 adError) {
                            // An ad that fails to show is dropped and a fresh one is loaded.
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void e() {
                            // Marks the ad as on screen, so showAd ignores further starts until
                            // the callback that clears the flag runs.
                            showingAd = true;
                        }
                    };
            appOpenAd.b(fullScreenContentCallback);
            // Shows over whichever activity the start and resume callbacks recorded last.
            appOpenAd.c(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // This fallback load fills the slot for the next foregrounding.
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whichever activity is destroyed. The next start or resume sets it
        // again.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on every process ON_START, delivered through AppOpenManager_LifecycleAdapter.
        showAd();
        Log.d("AppOpenManager", "onStart");

    }


}
