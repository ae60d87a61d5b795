package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.R;

import config.PrefKeys;
import e3.e_2;
import g3.a_2;

/**
 * Picks the interstitial ad unit id from the stored remote config and loads an ad for it, which
 * AdLoader then shows.
 */
public class AdManager {

    private static String adUnitId = "ABC";
    Activity activity;
    Context context;
    AdCallback adCallback;

    public void setup(Activity activity, Context context, AdCallback adCallback) {
        this.activity = activity;
        this.context = context;
        this.adCallback = adCallback;
    }

    /**
     * Same rule as the app-open ad: the stored id only when ads are allowed, consented and not
     * switched off, else "ABC".
     */
    public void refresh() {
        // Needs setup to have run, or context is null here.
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // Reset first, so a flag turned off since the last refresh falls back to "ABC" and does
        // not keep the old id.
        adUnitId = "ABC";
        if (!prefs.getBoolean(PrefKeys.KEY_NO_ADS, false) && prefs.getBoolean(PrefKeys.KEY_ADS_ALLOWED, false) && prefs.getBoolean(PrefKeys.KEY_CONSENT, false)) {
            // With no stored id, the ADMOB_INTERSTITIAL string resource is used.
            adUnitId = prefs.getString(PrefKeys.interstitialIdKey, context.getResources().getString(R.string.ADMOB_INTERSTITIAL));
        }
    }

    public static String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Loads for whatever id the last refresh left, "ABC" if none ran; the callback puts the ad in
     * AdLoader and sets adsEnabled.
     */
    public void load(Context context) {
        a_2.a(context, adUnitId, new e_2.a_2().c(), 1, new a_2.a_3() {
            @Override
            public void b(a_2 ad) {
                AdLoader.ad = ad;
                AdLoader.adsEnabled = true;
            }
        });
    }
}
