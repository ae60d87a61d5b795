package ads;

import android.app.Activity;
import android.content.Context;

import g3.a_2;

/**
 * Shows the ad that AdManager loaded over the activity it was given; adsEnabled is true while one
 * is held.
 */
public class AdLoader {

    public static boolean adsEnabled = false;
    static a_2 ad;
    Activity activity;

    public AdLoader(Context context, Activity activity) {
        this.activity = activity;
    }

    /**
     * Draws the held ad over the stored activity once, then drops it and clears adsEnabled;
     * further calls do nothing until AdManager loads again.
     */
    public void showAd(Context context) {
        if (ad != null) {
            ad.c(activity);
            ad = null;
            adsEnabled = false;
        }
    }
}
