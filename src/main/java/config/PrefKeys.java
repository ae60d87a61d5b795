package config;

/**
 * Names of the preferences file and keys that the splash fills from the remote config and the ad
 * code reads; fields 0, 1 and 2 of the config are the ads-allowed, consent and no-ads flags.
 */
public class PrefKeys {

    /**
     * Renaming the file or any key leaves values already stored unread, and the tests' stored
     * config with them.
     */
    public static final String PREFS_NAME = "remote_config";

    public static final String KEY_ADS_ALLOWED = "ads_allowed";
    public static final String KEY_CONSENT = "consent";
    public static final String KEY_NO_ADS = "no_ads";
    public static final String field3Key = "field3";
    public static final String field4Key = "field4";
    public static final String field5Key = "field5";
    public static final String field6Key = "field6";

    public static final String bannerIdKey = "banner_id";
    public static final String interstitialIdKey = "interstitial_id";
    public static final String nativeIdKey = "native_id";
    public static final String KEY_OPEN_AD_ID = "open_ad_id";

    public static final String field11Key = "field11";
    public static final String field12Key = "field12";
    public static final String field13Key = "field13";
    /**
     * The splash tests and AppStart wait for this key as the sign that the whole reply was stored.
     */
    public static final String field13SecondKey = "field13_second";

    /**
     * Compile-time switch for showing app-open ads.
     */
    public static final boolean ADS_ENABLED = true;

    public static boolean appLaunched = false;
}
