/*
 * Asks the connectivity service, reached through the application singleton, for the active network
 * and reports whether that network is connected.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.AppController;

/**
 * Tells whether the app's active network is connected.
 */
public class ConnectivityHelper {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the call yields null, which counts as offline here.
        return info != null && info.isConnected();
    }
}
