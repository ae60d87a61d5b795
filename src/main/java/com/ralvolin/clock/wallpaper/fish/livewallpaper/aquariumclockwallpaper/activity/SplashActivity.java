/*
 * Runs the launch sequence. On a connection it posts the package name to a remote endpoint, parses
 * the '%'-separated reply into shared preferences, refreshes the ad manager and may load ads, then
 * schedules the move to MainActivity three seconds later. Offline, it only schedules that move.
 * The shared launchRunnable opens MainActivity only while the window has focus; otherwise it sets
 * splashDone, and onWindowFocusChanged posts a fresh launch one second after focus returns. A
 * parse error or an HTTP failure shows a MessageDialog instead, and no launch is scheduled.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.R;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.manager.MessageDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ads.AdCallback;
import ads.AdLoader;
import ads.AdManager;
import config.PrefKeys;
import cz.msebera.android.httpclient.Header;
import network.ConnectivityHelper;

public class SplashActivity extends AppCompatActivity {

    AdCallback adCallback;
    AdManager adManager;
    AdLoader adLoader;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    MessageDialog messageDialog;
    Handler delayHandler;
    Runnable launchRunnable;

    /**
     * Holds the latest window focus; launchRunnable reads it to decide whether it can start
     * MainActivity now.
     */
    boolean focusGained = false;
    Handler focusHandler;

    /**
     * Set once launchRunnable has run, whether or not it launched; after that, each focus gain
     * schedules the launch itself.
     */
    boolean splashDone = false;

    /**
     * Keeps the splash up for 3000 ms after the config is stored, or after the offline check.
     */
    private void postLaunch() {
        delayHandler.postDelayed(launchRunnable, 3000);
    }

    private void fetchConfig() {

        if (ConnectivityHelper.isConnected()) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The request identifies the app by sending its package name in the PName form field.
            params.put("PName", getPackageName());

            String url = getResources().getString(R.string.app_main_frame) + "/Sample/Photo_Pari_Keyboard/Aquarium_Wallpaper.php";
            client.post("https://" + url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Fields are separated by '%', each value follows the first ':' of its field
                        String[] array = new String(response).split("%");

                        // Every boolean field follows the same pattern. "x: true " becomes "true"
                        // after the first ':' and trim, so parseBoolean gives true; any other text
                        // gives false, and an empty field stores false. A field without ':' has
                        // indexOf -1, so the whole field is parsed. A reply with fewer than 14
                        // fields throws ArrayIndexOutOfBoundsException, which lands in the catch
                        // and shows the error dialog.
                        if (array[0].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.KEY_ADS_ALLOWED, Boolean.parseBoolean(array[0].substring(array[0].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.KEY_ADS_ALLOWED, false);
                        }
                        if (array[1].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.KEY_CONSENT, Boolean.parseBoolean(array[1].substring(array[1].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.KEY_CONSENT, false);
                        }
                        if (array[2].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.KEY_NO_ADS, Boolean.parseBoolean(array[2].substring(array[2].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.KEY_NO_ADS, false);
                        }
                        if (array[3].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.field3Key, Boolean.parseBoolean(array[3].substring(array[3].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.field3Key, false);
                        }

                        if (array[4].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.field4Key, Boolean.parseBoolean(array[4].substring(array[4].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.field4Key, false);
                        }

                        if (array[5].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.field5Key, Boolean.parseBoolean(array[5].substring(array[5].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.field5Key, false);
                        }

                        if (array[6].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.field6Key, Boolean.parseBoolean(array[6].substring(array[6].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.field6Key, false);
                        }
                        if (array[7].length() > 0) {
                            // Ad id values are stored without trim, so any spaces around them are
                            // kept; empty fields fall back to the ids in the string resources.
                            prefsEditor.putString(PrefKeys.bannerIdKey, array[7].substring(array[7].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(PrefKeys.bannerIdKey, getResources().getString(R.string.ADMOB_BANNER));
                        }
                        if (array[8].length() > 0) {
                            prefsEditor.putString(PrefKeys.interstitialIdKey, array[8].substring(array[8].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(PrefKeys.interstitialIdKey, getResources().getString(R.string.ADMOB_INTERSTITIAL));
                        }
                        if (array[9].length() > 0) {
                            prefsEditor.putString(PrefKeys.nativeIdKey, array[9].substring(array[9].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(PrefKeys.nativeIdKey, getResources().getString(R.string.ADMOB_NATIVE));
                        }
                        if (array[10].length() > 0) {
                            prefsEditor.putString(PrefKeys.KEY_OPEN_AD_ID, array[10].substring(array[10].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(PrefKeys.KEY_OPEN_AD_ID, getResources().getString(R.string.ADMOB_OPEN));
                        }

                        if (array[11].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.field11Key, Boolean.parseBoolean(array[11].substring(array[11].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.field11Key, false);
                        }
                        if (array[12].length() > 0) {
                            prefsEditor.putBoolean(PrefKeys.field12Key, Boolean.parseBoolean(array[12].substring(array[12].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(PrefKeys.field12Key, false);
                        }
                        // A non-numeric value makes parseInt throw, which also ends in the error
                        // dialog; an empty field stores 5.
                        if (array[13].length() > 0) {
                            prefsEditor.putInt(PrefKeys.field13Key, Integer.parseInt(array[13].substring(array[13].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putInt(PrefKeys.field13Key, 5);
                        }

                        // field13Key and field13SecondKey are both filled from array[13], so after
                        // a successful parse they hold the same value.
                        if (array[13].length() > 0) {
                            prefsEditor.putInt(PrefKeys.field13SecondKey, Integer.parseInt(array[13].substring(array[13].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putInt(PrefKeys.field13SecondKey, 5);
                        }

                        // Written out before refresh runs and the launch is scheduled.
                        prefsEditor.apply();
                        prefsEditor.commit();

                        adManager.refresh();

                        // Loads only when the ad unit id differs from the literal "ABC"; otherwise
                        // the launch goes ahead with nothing loaded.
                        if (!AdManager.getAdUnitId().equals("ABC")) {
                            adManager.load(getApplicationContext());
                        }
                        // Reached only if every field parsed; if any step above throws, the error
                        // dialog appears instead and no launch is posted.
                        postLaunch();
                    } catch (Exception e) {
                        // Reuses the messageDialog built in onCreate. Exit finishes this activity
                        // and those below it with the same affinity, and Support opens the store
                        // page.
                        messageDialog.setTitleText("Sorry!! Something Went Wrong")
                                .setMessageText("Aquarium Clock Wallpaper Application Fail to Load/Crash. Please Restart or Reinstall App and try Again or You may contact Developer for further Help By Email, Subject Error Code: ID:SP-HTTP-DATA-501")
                                .setConfirmText("Support")
                                .setCancelText("Exit").setListener(new MessageDialog.ButtonListener() {
                            @Override
                            public void onCancel() {
                                messageDialog.dismiss();
                                finishAffinity();
                            }

                            @Override
                            public void onConfirm() {
                                try {
                                    // market: is tried first; if no app handles it, the web store
                                    // URL opens instead, and any other failure closes the dialog
                                    // and exits.
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(goToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                } catch (Exception e) {
                                    messageDialog.dismiss();
                                    finishAffinity();
                                }

                            }
                        }).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    try {
                        // A new dialog, separate from messageDialog. Only its cancel button,
                        // labelled Retry, acts, by finishing the activities with this affinity;
                        // confirm does nothing.
                        final MessageDialog dialog = new MessageDialog(SplashActivity.this);
                        dialog.setTitleText("Sorry!! Something Went Wrong")
                                .setMessageText("The Application Aquarium Clock Wallpaper Require Active Internet connection(Cellular Data/Wi-Fi) to Provide Service, Please make sure your device connected to internet and restart App")
                                .setCancelText("Retry")
                                .setListener(new MessageDialog.ButtonListener() {
                                    @Override
                                    public void onCancel() {
                                        dialog.dismiss();
                                        finishAffinity();
                                    }

                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                        // Shown over this splash while it is still open; a finishing splash just
                        // closes the app.
                        if (!isFinishing() && !dialog.isShowing()) {
                            dialog.show();
                        } else {
                            finishAffinity();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        Log.d("Failure", e.toString());
                    }
                }
            });
        } else {
            // Offline, nothing is fetched, and the values stored on an earlier run stay as they
            // are.
            postLaunch();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Removing from both handlers stops a queued launch from opening MainActivity after
            // the user backs out; exceptions are ignored so back navigation still proceeds.
            delayHandler.removeCallbacks(launchRunnable);
            focusHandler.removeCallbacks(launchRunnable);
        } catch (Exception ignore) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Static flag, set on each creation of the splash before any other setup.
        PrefKeys.appLaunched = true;
        splashDone = false;
        focusGained = false;

        messageDialog = new MessageDialog(SplashActivity.this);
        adCallback = new AdCallback();
        adManager = new AdManager();
        // The ad objects and prefsEditor must exist before fetchConfig, because its HTTP callback
        // uses them.
        adManager.setup(SplashActivity.this, getApplicationContext(), adCallback);
        adLoader = new AdLoader(getApplicationContext(), this);
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The handlers and launchRunnable are created before fetchConfig because the offline
        // branch posts the launch at once. Both handlers bind to the looper of the thread running
        // onCreate, so the runnables run on the UI thread.
        delayHandler = new Handler();
        focusHandler = new Handler();
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                // Without focus, for example with a dialog on top, it skips the launch but still
                // sets splashDone, so onWindowFocusChanged launches later.
                if (focusGained) {
                    try {
                        // Ad failures are swallowed so MainActivity still opens.
                        if (AdLoader.adsEnabled) adLoader.showAd(getApplicationContext());
                    } catch (Exception e) {
                    }
                    Intent i = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
                splashDone = true;
            }
        };
        fetchConfig();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recorded on every change, so a runnable that fires while focus is lost sees false.
        this.focusGained = hasFocus;

        if (splashDone && hasFocus) {
            // Replaces launchRunnable, dropping one that an earlier focus gain queued, so the
            // main screen opens once and onBackPressed can still cancel it.
            focusHandler.removeCallbacks(launchRunnable);
            launchRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AdLoader.adsEnabled) adLoader.showAd(getApplicationContext());
                    } catch (Exception e) {
                    }
                    Intent i = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
            };
            // Example: the three seconds pass while a dialog has focus, so splashDone becomes
            // true; once focus returns, MainActivity opens one second later.
            focusHandler.postDelayed(launchRunnable, 1000);
        }

    }


}
